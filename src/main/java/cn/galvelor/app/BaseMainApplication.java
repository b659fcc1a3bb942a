/*
 * Abstract Application base that, during onCreate, stores itself and app-wide values in static
 * fields: the package name, a files directory path and a first-open flag. Subclasses supply the
 * host name, base URL and channel. initCacheConfig copies the first two into AppConfig, and
 * initAnalytics passes the channel to UMeng, but onCreate here calls neither. The order in
 * onCreate matters: packageName must be set before getPreferences uses it as the file name, and
 * the flag must be read before markFirstOpenDone writes false.
 */
package cn.galvelor.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import config.AppConfig;

public abstract class BaseMainApplication extends Application {
    public static final String FIRST_OPEN_KEY = "FirstOpen";
    /**
     * True only in the run where the stored flag was absent or still true.
     */
    public static boolean firstOpen;
    public static String packageName = null;
    public static String filesDirPath = null;
    /**
     * Null until onCreate runs.
     */
    public static BaseMainApplication instance = null;

    public static String getDiskCacheDir(Context context) {
        String cachePath = null;

        // Uses external cache when storage is mounted or built-in and that cache is there, otherwise
        // internal cache.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return  cachePath;

    }

    public abstract String getHostName();

    public abstract String getBaseUrl();

    public abstract String getChannel();

    public static BaseMainApplication getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        // Depends on initPackageName having already run, because packageName names the preferences
        // file.
        return this.getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPackageName();
        initFilesDirPath();
        loadFirstOpenFlag();
        markFirstOpenDone();
    }

    public final void initCacheConfig() {
        AppConfig.hostName = this.getHostName();
        AppConfig.baseUrl = this.getBaseUrl();
    }

    public final void initFilesDirPath() {
        filesDirPath = resolveFilesDir();
    }

    public final String resolveFilesDir() {
        // App-specific external Downloads directory. When it is null, the path falls back to the
        // cache directory chosen by getDiskCacheDir.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            return dir.getAbsolutePath();
        } else {
            return getDiskCacheDir(this);
        }
    }

    public final void loadFirstOpenFlag() {
        // Defaults to true when the key has never been written, as on the first launch.
        firstOpen = this.getPreferences().getBoolean(FIRST_OPEN_KEY, true);
    }

    public final void initPackageName() {
        packageName = this.getPackageName();
    }

    public void initAnalytics() {
        // 初始化友盟
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, getChannel());
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public final void markFirstOpenDone() {
        SharedPreferences.Editor editor = this.getPreferences().edit();
        editor.putBoolean(FIRST_OPEN_KEY, false);
        // apply writes to disk in the background, but the in-memory preferences already return
        // false.
        editor.apply();
    }


}
