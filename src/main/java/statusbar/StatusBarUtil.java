/*
 * Sets the status bar colour and icon shade on API 23 and above; the other two names forward here.
 */
package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarUtil {

    /**
     * Colours the status bar; dark draws its icons and text dark, for a light colour.
     */
    public static void setStatusBar(Activity activity, boolean dark, int color) {
        // The light status bar flag needs API 23, so earlier versions are left as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light status bar bit is toggled; the other visibility flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setLightStatusBar(Activity activity, boolean dark, int color) {
        setStatusBar(activity, dark, color);
    }

    public static void setStatusBarMode(Activity activity, boolean dark, int color) {
        setStatusBar(activity, dark, color);
    }
}
