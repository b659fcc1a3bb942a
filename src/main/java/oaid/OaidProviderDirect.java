/*
 * Returns OaidUtil's OAID for a non-null context when OaidUtil reports support, otherwise null,
 * and support is rechecked on every call.
 */
package oaid;

import android.content.Context;

import oaidutil.OaidUtil;
import provider.OaidProvider;
import debug.DebugLog;

public class OaidProviderDirect implements OaidProvider {

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean supported = OaidUtil.isSupported();
        DebugLog.d("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return OaidUtil.getOaid(context);
    }
}
