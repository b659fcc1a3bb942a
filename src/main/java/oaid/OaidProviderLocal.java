/*
 * Returns OaidLocalUtil's OAID after calling its init once per provider instance, before the first
 * support check. Null comes back for a null context or when support is reported false.
 */
package oaid;

import android.content.Context;

import oaidlocal.OaidLocalUtil;
import provider.OaidProvider;
import debug.DebugLog;

public class OaidProviderLocal implements OaidProvider {
    public boolean initialized = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        // This flag is per instance, so each new provider calls init again.
        if (!initialized) {
            OaidLocalUtil.init(context);
            initialized = true;
        }

        boolean supported = OaidLocalUtil.isSupported();
        DebugLog.d("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        return OaidLocalUtil.getOaid(context);
    }
}
