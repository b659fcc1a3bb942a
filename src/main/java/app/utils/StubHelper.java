/*
 * Fixed defaults that ignore their arguments: false, zero and the empty string.
 */
package app.utils;

import android.content.Context;

import pay.PriceConfig;

public class StubHelper {
    public static boolean defaultFlag(PriceConfig config, int flag) {
        return false;
    }
    public static int getDefaultInt(Context ctx) { return 0; }
    public static String getDefaultString(Context ctx) { return ""; }
}
