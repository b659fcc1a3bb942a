/*
 * Collects device and app details into a single shared instance and posts them, alone or with
 * payment fields, as form parameters to server endpoints on background threads. getInstance
 * creates the instance and fills it through init from the application context. buildParams turns
 * the fields into a query string that each report method posts via HttpUtil. A boolean in the
 * application's shared preferences, read with a default of true, lets checkNewUser report a new
 * user only until the flag is written false.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galvofen.gaokao.MainApplication;

import java.util.Locale;

/**
 * App前端数据收集
 */
public class AppInfo {
    public
    static AppInfo INSTANCE;

    public static final String BASE_URL = "UtilsWeb/";
    // 新用户启动记录
    public static final String NEW_USER_KEY = "IS_NEW_USER";

    /**
     * app相关，不用设置，自动获取
     */
    public static final String APP_NAME = "GKZT";
    public static final String APP_OS = "A";
    public String versionCode;
    public String channel;
    public String phoneModel;
    public String screen;
    public String platform;
    public String language;
    public static final String PACKAGE_NAME = "com.example.app.bundle";

    /**
     * The instance is built lazily on the first call; fields are only valid after init, since
     * buildParams concatenates them and an unset one appears as the text null.
     */
    public static AppInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppInfo();
            INSTANCE.init(MainApplication.getInstance());
        }
        return INSTANCE;
    }

    /**
     * Each field comes from a static getter; versionCode actually holds the version name string
     * and is null if the package lookup threw.
     */
    public final void init(Context context) {
        this.versionCode = getVersionName(context);
        this.phoneModel = getModel();
        this.channel = getChannel(context);
        this.platform = getOsVersion();
        this.screen = getScreenSize(context);
        this.language = getLanguage();
    }

    /**
     * 仅在首次启动时上报新用户
     */
    public void checkNewUser() {
        // The report runs on its own thread, so the flag is written false without waiting for the
        // post to finish.
        if (isNewUser()) {
            reportNewUser();
            markNotNewUser();
        }
    }

    public void reportRegister() {
        // The endpoint is the configured base URL, then BASE_URL, then the endpoint name and a
        // trailing question mark; the body is the device parameters only.
        final String url = config.AppConfig.baseUrl + BASE_URL + "appRegister" + "?";
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpUtil.doPost(url, getParams(AppInfo.this));
                super.run();
            }
        };
        thread.start();
    }

    /**
     * 上报支付记录
     */
    public void reportPayment(String payType, String productId, String oderId, String money) {
        final String url = config.AppConfig.baseUrl + BASE_URL + "appPayRedcorder" + "?";
        // Parameters are built on the calling thread, so the posted values are those present when
        // reportPayment is called.
        String params = buildPayParams(payType, productId, oderId, money);
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpUtil.doPost(url, params);
                super.run();
            }
        };
        thread.start();
    }

    public static final String PAY_WECHAT = "WeChatPay";
    public static final String PAY_ALIPAY = "AliPay";

    /**
     * A missing key counts as new, so a fresh install reports once.
     */
    public final boolean isNewUser() {
        return MainApplication.getInstance().getPreferences().getBoolean(NEW_USER_KEY, true);
    }

    public final void markNotNewUser() {
        SharedPreferences preferences = MainApplication.getInstance().getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(NEW_USER_KEY, false);
        editor.commit();
        editor.apply();
    }

    public final void reportNewUser() {
        final String url = config.AppConfig.baseUrl + BASE_URL + "appNewUserRecorder" + "?";
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpUtil.doPost(url, getParams(AppInfo.this));
                super.run();
            }
        };
        thread.start();
    }

    public final String buildParams() {
        // With versionCode 1.0 and screen 1080*1920 the result starts
        // AppName=GKZT&AppOS=A&AppVersionCode=1.0& and ends PhoneLanguage=zh; values are joined as
        // they are, with no encoding.
        String params = "AppName=" + APP_NAME + "&";
        params += "AppOS=" + APP_OS + "&";
        params += "AppVersionCode=" + versionCode + "&";
        params += "AppChannel=" + channel + "&";
        params += "PhoneModel=" + phoneModel + "&";
        params += "PhoneScreen=" + screen + "&";
        params += "PhonePlantform=" + platform + "&";
        params += "PhoneLanguage=" + language;
        return params;
    }

    public final String buildPayParams(String payType, String productId, String oderId, String money) {
        // An ampersand joins the device parameters to the four payment fields.
        String params = buildParams() + "&";
        params += "AppPayType=" + payType + "&";
        params += "AppProductId=" + productId + "&";
        params += "AppPayOderId=" + oderId + "&";
        params += "AppPayMenoy=" + money;
        return params;
    }

    public static String getParams(AppInfo appInfo) {
        return appInfo.buildParams();
    }

    /**
     * app相关，不用设置，自动获取
     */
    public static String getScreenSize(Context context) {
        // Gives width*height in pixels as the display metrics report them, for example 1080*1920.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth + "*" + screenHeight;
    }

    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVersionName(Context context) {
        String versionName;
        try {
            // Flag 0 asks for no extra package details; any failure yields null instead of an
            // exception.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName;
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A null metaData throws a NullPointerException, which is caught so UnKnow is
            // returned; an absent key makes Bundle.getString return null, and that null is
            // returned.
            return info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UnKnow";
    }
}
