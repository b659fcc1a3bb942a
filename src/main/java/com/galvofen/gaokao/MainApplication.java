/*
 * The application object sets up download folders, cache config, the first exam download and auto
 * login when the process starts. Tracking starts only after the privacy check passes. It also
 * gives the server address and channel to the base class, and holds the package prices in
 * PriceConfig. resetTaoCanConfig writes fixed defaults, and loadTaoCanConfig overlays whatever the
 * server sent.
 */
package com.galvofen.gaokao;

import android.net.Uri;
import android.os.Environment;

import org.json.JSONObject;

import app.poetry.store.AppConfig;
import app.utils.AppHelper;
import app.utils.AppInfo;
import cn.galvelor.app.BaseMainApplication;
import exam.UserSession;
import pay.PriceConfig;

public class MainApplication extends BaseMainApplication {
    /**
     * App-private storage, taken from the base class's filesDirPath.
     */
    public static String downloadDir;
    /**
     * The shared public Downloads folder on external storage.
     */
    public static String publicDownloadDir;
    public static String appMessage;

    public static MainApplication getInstance() {
        return (MainApplication) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both folders are set before initCacheConfig and the first download run, which may use
        // them.
        downloadDir = filesDirPath;
        publicDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        initCacheConfig();
        AppConfig.getInstance().checkFirstDownload();
        UserSession.getInstance().autoLogin();
        // 友盟统计与新用户上报在用户同意隐私政策之后才开始
        if (AppHelper.isPrivacyAgreed()) {
            initAnalytics();
        }
    }

    @Override
    public void initAnalytics() {
        // The base tracking setup runs first, then the new-user check is reported.
        super.initAnalytics();
        AppInfo.getInstance().checkNewUser();
    }

    @Override
    public String getHostName() {
        return Uri.parse(getBaseUrl()).getHost();
    }

    @Override
    public String getBaseUrl() {
        return getString(R.string.server_url);
    }

    @Override
    public String getChannel() {
        return AppInfo.getChannel(this);
    }

    public static void resetTaoCanConfig() {
        PriceConfig.vipPrice1 = "45.00";
        PriceConfig.vipPrice2 = "25.00";
        PriceConfig.vipPrice3 = "15.00";
        PriceConfig.vipPrice4 = "5.00";
        PriceConfig.vipPrice5 = "5.00";
    }

    public static void loadTaoCanConfig(JSONObject data) {
        // A missing key keeps the current price, so calling resetTaoCanConfig first makes the
        // defaults the fallback.
        PriceConfig.vipPrice1 = data.optString("vipPrice1", PriceConfig.vipPrice1);
        PriceConfig.vipPrice2 = data.optString("vipPrice2", PriceConfig.vipPrice2);
        PriceConfig.vipPrice3 = data.optString("vipPrice3", PriceConfig.vipPrice3);
        PriceConfig.vipPrice4 = data.optString("vipPrice4", PriceConfig.vipPrice4);
        PriceConfig.vipPrice5 = data.optString("vipPrice5", PriceConfig.vipPrice5);
    }
}
