/*
 * Holds app-wide settings in a singleton: static directory paths and display scales, two poem
 * lists parsed from plist assets, and printer details kept in the application's SharedPreferences.
 * getInstance builds the instance and runs init, which sets the picture and download paths before
 * loading the lists. The download methods call AppHelper.getAsync. On success they hand the
 * response to PoemRepository and ChoiceManager, LocalPrintFileManager or UserSession, and only
 * then pass it to the caller's callback. Screen and download open counts are persisted under fixed
 * preference keys.
 */
package app.poetry.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import app.choice.ChoiceManager;
import app.material.LocalPrintFileManager;
import app.plist.PListParser;
import app.utils.AppHelper;
import app.utils.FileUtil;
import app.utils.NoOpLogger;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.ShiCi.Data.ShiCiData;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PArray;

import exam.UserSession;

import java.io.File;
import java.util.ArrayList;

public class AppConfig {

    /**
     * Shared instance. getInstance replaces it whenever it or picturesPath is null.
     */
    public static AppConfig instance;//单例
    /**
     * Set by initDirectories. It stays at its previous value, null at first, when every directory
     * lookup there returns null.
     */
    public static String picturesPath;
    public static String downloadsPath;
    public static final String DATA_DIR_NAME = "AppData";
    /**
     * parsePoems appends to this list and never clears it, so each extra loadLists on the same
     * instance adds the plist entries again.
     */
    public ArrayList<ShiCiData> shiCiList = new ArrayList<ShiCiData>();
    public ArrayList<ShiCiData> wenYanWenList = new ArrayList<ShiCiData>();
    public static boolean initialized;
    /**
     * Process-wide defaults that the static setters change for all callers.
     */
    public static float screenScale = 1.0f, fontScale = 2.5f;
    public static final String PRINT_NAME_KEY = "PRINT_NAME";
    public static final String PRINTER_PHONE_KEY = "PRINTER_PHONE_NO";
    public static final String PRINTER_CITY_KEY = "PRINTER_CITY";
    public static final String PRINTER_PLACE_KEY = "PRINTER_DETAIL_PLACE";
    public static final String SCREEN_COUNT_KEY = "ScreenCount";
    /**
     * checkFirstDownload clears the download cache on its first run only when the installed
     * version code equals this value.
     */
    public static final int REQUIRED_VERSION_CODE = 65;


    /**
     * Also rebuilds when picturesPath is null, so every call retries init until a directory is
     * found. init runs on the calling thread, including the plist parsing.
     */
    public synchronized static AppConfig getInstance() {
        if (instance == null || picturesPath == null) {
            instance = new AppConfig();
            instance.init(MainApplication.getInstance());
        }
        return instance;
    }

    public static float getFontScale() {
        return fontScale;
    }

    public static float getScreenScale() {
        return screenScale;
    }

    /**
     * Returns 0 when the package lookup throws, so callers comparing against a real version code
     * get no match.
     */
    public synchronized static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void setFontScale(float fontScale) {
        AppConfig.fontScale = fontScale;
    }

    public static void setScreenScale(float screenScale) {
        AppConfig.screenScale = screenScale;
    }

    /**
     * Reads the stored count, adds one and writes it back: starting from 0, the first call stores
     * 1. Both commit and apply are called on the same editor.
     */
    public void incrementScreenCount() {
        int count = getScreenCount();
        count++;
        SharedPreferences.Editor e = MainApplication.getInstance().getPreferences().edit();
        e.putInt(SCREEN_COUNT_KEY, count);
        e.commit();
        e.apply();
    }

    /**
     * The "DownloadOpenCount" flag is 0 until this method first runs and 1 afterwards. So the
     * cache is cleared at most once per preference store, and only if that first run happens on
     * version code 65.
     */
    public void checkFirstDownload(){
        int openCount = MainApplication.getInstance().getPreferences().getInt("DownloadOpenCount", 0);
        int versionCode = getVersionCode(MainApplication.getInstance());
        if (openCount == 0 && versionCode == REQUIRED_VERSION_CODE){
            clearDownloadCache();
        }
        SharedPreferences.Editor e = MainApplication.getInstance().getPreferences().edit();
        e.putInt("DownloadOpenCount", 1);
        e.apply();
        e.commit();
    }

    public ArrayList<ShiCiData> getShiCiList() {
        return shiCiList;
    }

    public ArrayList<ShiCiData> getWenYanWenList() {
        return wenYanWenList;
    }

    /**
     * This getter and the three below return null until savePrinterInfo has stored a value.
     */
    public String getPrinterCity() {
        return MainApplication.getInstance().getPreferences().getString(AppConfig.PRINTER_CITY_KEY, null);
    }

    public String getPrintName() {
        return MainApplication.getInstance().getPreferences().getString(AppConfig.PRINT_NAME_KEY, null);
    }

    public String getPrinterPhoneNo() {
        return MainApplication.getInstance().getPreferences().getString(AppConfig.PRINTER_PHONE_KEY, null);
    }

    public String getPrinterDetailPlace() {
        return MainApplication.getInstance().getPreferences().getString(AppConfig.PRINTER_PLACE_KEY, null);
    }

    public int getScreenCount() {

        int count = MainApplication.getInstance().getPreferences().getInt(SCREEN_COUNT_KEY, 0);
        return count;
    }

    /**
     * Each asset is a plist resource; see parsePoems for the expected layout.
     */
    public void loadLists() {
        parsePoems(R.string.file_shici, shiCiList);
        parsePoems(R.string.file_wenyanwen, wenYanWenList);
    }

    /**
     * Directories are set before the lists are loaded.
     */
    public synchronized void init(Context context) {
        initDirectories(context);
        loadLists();
    }


    /**
     * Wraps the caller's callback so the response is loaded into PoemRepository and ChoiceManager
     * before the caller sees it. On failure the caller gets false and null, not the raw result. A
     * null callback is allowed.
     */
    public void downloadPdf(final AppHelper.ResultCallback callback) {
        AppHelper.ResultCallback newCallback = new AppHelper.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                if (isSuccess){
                    refreshPoems(result);
                    if (callback != null){
                        callback.onResult(true, result);
                    }
                }else{
                    if (callback != null){
                        callback.onResult(false, null);
                    }
                }
            }
        };
        // config.AppConfig is a different class with the same simple name, which is why it is
        // fully qualified.
        AppHelper.getAsync(config.AppConfig.baseUrl + "GaoKaoServlet/filePdf?", newCallback);
    }

    /**
     * On success the raw response is stored through LocalPrintFileManager before the caller's
     * callback runs.
     */
    public void downloadResourcePdf(final AppHelper.ResultCallback callback){
        AppHelper.ResultCallback newCallback = new AppHelper.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                NoOpLogger.log("isSuccess : " + isSuccess + " , " + result);
                if (isSuccess){
                    LocalPrintFileManager.getInstance().save(result);
                    if (callback != null){
                        callback.onResult(true, result);
                    }
                }else{
                    if (callback != null){
                        callback.onResult(false, null);
                    }
                }
            }
        };
        AppHelper.getAsync(config.AppConfig.baseUrl + "GaoKaoServlet/respdf?vCode=3&os=Android", newCallback);

    }

    /**
     * Order matters: ChoiceManager reads the shi-ci list that PoemRepository has just rebuilt from
     * this JSON.
     */
    public final void refreshPoems(String pdfJson){
        PoemRepository.getInstance().loadJson(pdfJson);
        ChoiceManager.getInstance().loadFromGroups(PoemRepository.getInstance().getShiCiPoems());
    }


    /**
     * Expects the root to be a Dict holding a "ShiCi" array of Dicts, each turned into one
     * ShiCiData. An IllegalStateException while parsing is printed and execution continues to the
     * handler.
     */
    public final void parsePoems(int id, ArrayList<ShiCiData> list) {
        PListParser parser = new PListParser();
        parser.setHandler(new PListXMLHandler());
        try {
            parser.parse(FileUtil.readAssetByResId(id));
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        PListXMLHandler handler = (PListXMLHandler) parser.getHandler();

        PArray dataSet = ((Dict) handler.getPlist().getRootElement()).getConfigurationArray("ShiCi");
        for (int i = 0, len = dataSet.size(); i < len; i++) {
            Dict data = (Dict) dataSet.get(i);
            list.add(new ShiCiData(data));
        }
    }

    /**
     * 获取印卷详情
     */
    public void fetchPrintOrderDetail(final AppHelper.ResultCallback callback){
        // When no user is logged in, the method returns without calling the callback, so the
        // caller gets no result at all.
        if (!UserSession.getInstance().isLoggedIn()){
            return;
        }
        AppHelper.ResultCallback newCallback = new AppHelper.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String result) {
                if (isSuccess){
                    // Order records are stored in UserSession before the callback, so the callback
                    // can read the updated records.
                    UserSession.getInstance().parseOrderRecords(result);
                    if (callback != null){
                        callback.onResult(true, result);
                    }
                }else{
                    if (callback != null){
                        callback.onResult(false, null);
                    }
                }
            }
        };
        // The username query parameter is the session's phone value.
        String url = config.AppConfig.baseUrl + "GaoKaoServlet/userPrintOrderDetail?username=" + UserSession.getInstance().getPhone();
        AppHelper.getAsync(url, newCallback);
    }


    /**
     * Each path is tried in this order: the app-specific external directory, then internal files,
     * then the external storage root. The first non-null one wins.
     */
    public final void initDirectories(Context context) {
        File externalFilesDir = context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (externalFilesDir != null) {
            picturesPath = externalFilesDir.toString();
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                picturesPath = filesDir.toString();
            } else {
                File externalStorage = Environment.getExternalStorageDirectory();
                if (externalStorage != null) {
                    picturesPath = externalStorage.toString();
                }
            }
        }

        // Same fallback chain as for pictures, starting from the external downloads directory.
        externalFilesDir = context
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (externalFilesDir != null) {
            downloadsPath = externalFilesDir.toString();
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                downloadsPath = filesDir.toString();
            } else {
                File externalStorage = Environment.getExternalStorageDirectory();
                if (externalStorage != null) {
                    downloadsPath = externalStorage.toString();
                }
            }
        }
    }

    public final void clearDownloadCache(){
        // Works on MainApplication.downloadDir, not on downloadsPath.
        File[] cacheFiles = new File(MainApplication.downloadDir).listFiles();
        // listFiles() returns null when the directory is missing or unreadable
        if (cacheFiles == null){
            return;
        }
        // Only top-level entries are deleted, and failed deletes are ignored. File.delete fails on
        // a non-empty subdirectory, so such folders remain.
        for (File file : cacheFiles){
            file.delete();
        }
    }

    /**
     * All four values go through one editor and are read back by the printer getters above.
     */
    public void savePrinterInfo(String print_name, String print_phone_no, String print_city, String print_detail_place) {
        SharedPreferences.Editor e = MainApplication.getInstance().getPreferences().edit();
        e.putString(AppConfig.PRINT_NAME_KEY, print_name);
        e.putString(AppConfig.PRINTER_PHONE_KEY, print_phone_no);
        e.putString(AppConfig.PRINTER_CITY_KEY, print_city);
        e.putString(AppConfig.PRINTER_PLACE_KEY, print_detail_place);
        e.commit();
        e.apply();
    }
}
