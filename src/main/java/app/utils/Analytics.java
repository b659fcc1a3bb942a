/*
 * Static entry points for event tracking, hashing, server result codes, the channel and the store
 * rating page. The tracking and hashing methods are aliases that all forward to AppHelper, so one
 * call path serves callers that use different names.
 */
package app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvofen.gaokao.MainApplication;

import org.json.JSONObject;

/**
 * 友盟埋点 (through AppHelper), the app's hash and the server's result codes.
 */
public class Analytics {

    /**
     * All three one-argument names send the same event through AppHelper.trackEvent.
     */
    public static void onEvent(String id) {
        AppHelper.trackEvent(id);
    }

    public static void logEvent(String id) {
        AppHelper.trackEvent(id);
    }

    public static void trackEvent(String id) {
        AppHelper.trackEvent(id);
    }

    /**
     * These seven three-argument names all forward to AppHelper.trackEventWithParam unchanged.
     */
    public static void logEvent(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    public static void logEventWithParam(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    public static void trackEvent(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    public static void trackEventValue(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    public static void trackEventWithParam(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    public static void onEventValue(String id, String param, String value) {
        AppHelper.trackEventWithParam(id, param, value);
    }

    /**
     * Uses AppHelper.md5; getCacheKey, encodePassword and hashPassword all go through here, so
     * each name yields the same digest for the same text.
     */
    public static String hash(String text) {
        return AppHelper.md5(text);
    }

    public static String getCacheKey(String fileName) {
        return hash(fileName);
    }

    /**
     * Passwords go to the server and into the preferences only as this hash.
     */
    public static String encodePassword(String password) {
        return hash(password);
    }

    public static String hashPassword(String password) {
        return hash(password);
    }

    /**
     * Whether the server answered the code: the whole body ("0" or "\"0\"") or its JSON "code".
     */
    public static boolean isCode(String body, int code) {
        if (body == null) {
            return false;
        }
        // Trimming lets a body with surrounding whitespace or a newline still match. For example,
        // " {\"code\":0} " is parsed and "0" is compared, while a plain "0" is compared directly.
        String value = body.trim();
        if (value.startsWith("{")) {
            try {
                value = new JSONObject(value).optString("code");
            } catch (Exception e) {
                // Text that starts with a brace but is not valid JSON counts as no match.
                return false;
            }
        }
        return AppHelper.matchesInt(value, code);
    }

    public static String getChannel() {
        return MainApplication.getInstance().getChannel();
    }

    public static void openRatePage(Activity activity) {
        try {
            // The market scheme opens the app's own page in a store app; if nothing can handle it,
            // startActivity throws and a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppHelper.showToast("未找到应用市场");
        }
    }
}
