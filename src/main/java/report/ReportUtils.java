/*
 * Static entry points that return null for a null context and otherwise hand the context and
 * productId on to ReportService or ReportClientFactory.
 */
package report;

import android.content.Context;

import client.ReportClient;
import client.ReportClientFactory;

public class ReportUtils {
    public static Reporter getService(Context context, String productId){
        if(context == null)
            return null;

        return ReportService.getService(context, productId);
    }
    public static ReportClient getClient(Context context, String productId){
        if(context == null)
            return null;
        return ReportClientFactory.create(context, productId);
    }

    public static String getEmptyValue(){
        return null;
    }
}
