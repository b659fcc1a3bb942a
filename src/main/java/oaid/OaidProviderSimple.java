/*
 * Returns SimpleOaidHelper's OAID when the context is non-null and the helper reports support,
 * otherwise null, and support is checked again on every call.
 */
package oaid;

import android.content.Context;

import simpleoaid.SimpleOaidHelper;
import provider.OaidProvider;
import debug.DebugLog;

public class OaidProviderSimple implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean supported = SimpleOaidHelper.isSupported();
        DebugLog.d("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return SimpleOaidHelper.getOaid(context);
    }
}
