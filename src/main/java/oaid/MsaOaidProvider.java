/*
 * Fetches an OAID through MsaHelper. The first call with a non-null context creates and
 * initializes the helper once and caches whether init returned SUPPORTED_CODE. Later calls reuse
 * that cached answer without initializing again. Null comes back for a null context, an
 * unsupported result or a helper that is not ready.
 */
package oaid;

import android.content.Context;

import msa.MsaHelper;
import provider.OaidProvider;
import debug.DebugLog;

public class MsaOaidProvider  implements OaidProvider{
    // result code of MsaHelper.init when the SDK is supported
    public static final int SUPPORTED_CODE = 1;
    public MsaHelper msaHelper;
    public boolean initialized = false;
    public boolean supported = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }

        if (!initialized) {
            msaHelper = new MsaHelper();
            int result = msaHelper.init(context, null);
            if (result == SUPPORTED_CODE) {
                supported = true;
            } else {
                supported = false;
            }
            initialized = true;
        }

        DebugLog.d("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }

        if (!msaHelper.isReady()) {
            return null;
        }

        return msaHelper.getOaid();
    }
}
