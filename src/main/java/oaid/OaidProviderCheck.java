/*
 * Returns DeviceIdHelper's OAID when the context is non-null and the helper reports support,
 * otherwise null, and support is checked again on every call.
 */
package oaid;

import android.content.Context;

import deviceid.DeviceIdHelper;
import provider.OaidProvider;
import debug.DebugLog;

public class OaidProviderCheck implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        boolean supported = DeviceIdHelper.isSupported(context);
        DebugLog.d("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return DeviceIdHelper.getOaid(context);
    }
}
