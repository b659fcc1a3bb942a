/*
 * Holds the signed-in user's state as a lazily created singleton: credentials, membership tiers,
 * exam access list, order records and profile, much of it mirrored in the application's
 * SharedPreferences. getInstance builds it and reloads membership and profile; setters write back,
 * and tier setters cascade from ten to five to three to one year. requestLogin sends credentials
 * over OkHttp asynchronously, and its callback runs parseLoginResponse, parseMembership and
 * addAllowedExams on the network thread. buildSubjectList turns the subjects string into exam
 * subject names cached in subjectList, which the other subject queries read.
 */
package exam;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import app.exam.print.OrderItem;
import app.utils.AppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSession {
    /**
     * Restored from preferences by restoreProfile (empty string when unset) and replaced by
     * saveIdentity.
     */
    public String identity = null;
    /**
     * Cache filled by buildSubjectList; getSubjectOptions reads it directly, so before a build it
     * yields only the three core subjects.
     */
    public ArrayList<String> subjectList = new ArrayList<String>();
    public int getPagerType() {
        return pagerType;
    }
    /**
     * Persists under KEY_PAGER_TYPE; apply queues an asynchronous write and commit then writes the
     * same edits synchronously on the calling thread.
     */
    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
        SharedPreferences.Editor editor = MainApplication.getInstance().getPreferences().edit();
        editor.putInt(KEY_PAGER_TYPE,pagerType);
        editor.apply();
        editor.commit();
    }
    /**
     * Default used until restoreProfile loads the stored value, which itself falls back to
     * PAGER_TYPE_TWO.
     */
    public int pagerType = PAGER_TYPE_TWO;
    /**
     * Removes duplicates in place, keeping each first occurrence: for every i the inner loop walks
     * from the end down to i+1, so a removal never shifts an index still to be checked. Example:
     * [a, b, a, c, b] becomes [a, b, c], and the same list object is returned.
     */
    public static List removeDuplicates(List lst) {
        for (int i = 0; i < lst.size() - 1; i++) {
            for (int j = lst.size() - 1; j > i; j--) {
                if (lst.get(j).equals(lst.get(i)))
                    lst.remove(j);
            }
        }
        return lst;
    }

    /**
     * Returns a new list of first occurrences in original order, leaving source untouched;
     * contains makes it quadratic. Example: [x, y, x] gives [x, y].
     */
    public static ArrayList<String> distinct(ArrayList<String> source) {
        ArrayList<String> result = new ArrayList<String>();
        for (String element : source) {
            if (!result.contains(element))
                result.add(element);
        }
        return result;
    }

    /**
     * Values are stored and read back under these exact strings, so renaming a key loses whatever
     * was saved under the old one.
     */
    public static final String KEY_ONE_YEAR = "OneYear";
    public static final String KEY_THREE_YEAR = "ThreeYear";
    public static final String KEY_FIVE_YEAR = "FiveYear";
    public static final String KEY_TEN_YEAR = "TenYear";
    public static final String KEY_PAGER_TYPE = "pager_type";
    public static final String KEY_PHONE = "HPONE";
    public static final String KEY_PASSWORD = "PASSWOED";
    public static final String KEY_OPEN_RES = "OPEN_RES";
    public static final String KEY_IDENTITY = "shenfen";
    public static final String KEY_USER_PLACE = "userPalce";
    public static final String KEY_SUBJECTS = "subjects";
    /**
     * Tier flags; the setters persist them and cascade downward, while parseMembership sets
     * exactly one without persisting.
     */
    public boolean oneYear = false;
    public boolean threeYear = false;
    public boolean fiveYear = false;
    public boolean tenYear = false;
    /**
     * showAllExam and examEnabled live only in memory: set by the login response and
     * saveCredentials, reset by clearSession, never read from preferences.
     */
    public boolean showAllExam = false;
    public boolean openRes = false;
    public boolean examEnabled = false;
    public String phone;
    public String password;
    public String userPlace;
    public String subjects;
    /**
     * Filled by addAllowedExams on every successful login response; only clearSession empties it.
     */
    public ArrayList<String> allowedExams = new ArrayList<String>();
    /**
     * Replaced as a whole by parseRecords, never merged.
     */
    public ArrayList<OrderItem> records = new ArrayList<OrderItem>();

    /**
     * Reloads tiers, credentials and openRes; absent keys yield false for flags and null for phone
     * and password, which leaves isLoggedIn false.
     */
    public final void restoreMembership() {
        oneYear = getPreferences().getBoolean(KEY_ONE_YEAR, false);
        threeYear = getPreferences().getBoolean(KEY_THREE_YEAR, false);
        fiveYear = getPreferences().getBoolean(KEY_FIVE_YEAR, false);
        tenYear = getPreferences().getBoolean(KEY_TEN_YEAR, false);
        phone = readPhone();
        password = readPassword();
        openRes = getPreferences().getBoolean(KEY_OPEN_RES, false);
    }

    public String getSubjects() {
        return subjects;
    }

    public boolean isShowAllExam() {
        return showAllExam;
    }

    public boolean isFiveYear() {
        return fiveYear;
    }

    public boolean isExamEnabled() {
        return examEnabled;
    }

    public boolean isOneYear() {
        return oneYear;
    }

    public boolean isOpenRes() {
        return openRes;
    }

    public boolean isTenYear() {
        return tenYear;
    }

    public boolean isThreeYear() {
        return threeYear;
    }

    /**
     * True only when both place and subjects are non-empty; restoreProfile's empty-string defaults
     * make a fresh install report false.
     */
    public boolean hasProfile() {
        return userPlace != null && userPlace.length() > 0 && subjects != null && subjects.length() > 0;
    }

    public void setShowAllExam(boolean showAllExam) {
        this.showAllExam = showAllExam;
    }
    /**
     * Persists the flag; true cascades to setThreeYear and then setOneYear, while false touches no
     * lower tier. Example: setFiveYear(true) leaves five, three and one set.
     */
    public void setFiveYear(boolean fiveYear) {
        this.fiveYear = fiveYear;
        getPreferences().edit().putBoolean(KEY_FIVE_YEAR, fiveYear).apply();
        if (fiveYear) {
            setThreeYear(fiveYear);
        }
    }

    public void setExamEnabled(boolean examEnabled) {
        this.examEnabled = examEnabled;

    }

    public void setOneYear(boolean oneYear) {
        this.oneYear = oneYear;
        getPreferences().edit().putBoolean(KEY_ONE_YEAR, oneYear).apply();
    }

    public void setOpenRes(boolean openRes) {
        this.openRes = openRes;
        SharedPreferences.Editor editor = MainApplication.getInstance().getPreferences().edit();
        editor.putBoolean(KEY_OPEN_RES,openRes);
        editor.apply();
        editor.commit();
    }

    @SuppressLint("NewApi")
    public final void savePassword(String password) {
        getPreferences().edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * True cascades through setFiveYear, so all four tiers end up stored as true.
     */
    public void setTenYear(boolean tenYear) {
        this.tenYear = tenYear;
        getPreferences().edit().putBoolean(KEY_TEN_YEAR, tenYear).apply();
        if (tenYear) {
            setFiveYear(tenYear);
        }
    }


    /**
     * True also turns on oneYear through setOneYear.
     */
    public void setThreeYear(boolean threeYear) {
        this.threeYear = threeYear;
        getPreferences().edit().putBoolean(KEY_THREE_YEAR, threeYear).apply();
        if (threeYear) {
            setOneYear(threeYear);
        }
    }



    /**
     * Writes credentials to memory and preferences, then enables exams on the singleton, which is
     * this object whenever it was obtained from getInstance.
     */
    public void saveCredentials(String phone, String password) {
        this.phone = phone;
        savePhone(phone);
        this.password = password;
        savePassword(password);
        UserSession.getInstance().setExamEnabled(true);
    }

    /**
     * Records change only when code is 0 and data is a non-empty array; any other reply, or
     * malformed JSON, leaves the previous records, with the exception only printed.
     */
    public void parseOrderRecords(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("code", -1) == 0) {
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    parseRecords(jsonArray);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void parseLoginResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString turns a numeric 0 into "0", so numeric and string codes both match; a
            // missing code yields "" and nothing is applied.
            if (jsonObject.optString("code").equalsIgnoreCase("0")) {
                parseMembership(jsonObject.optJSONObject("data"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resetting subjectList to an empty list makes buildSubjectList recompute from the new
     * subjects instead of returning the cached names.
     */
    public void saveIdentity(String identity, String userPlace, String subjects) {
        this.identity = identity;
        this.userPlace = userPlace;
        this.subjects = subjects;
        subjectList = new ArrayList<String>();
        buildSubjectList();
        SharedPreferences.Editor editor = MainApplication.getInstance().getPreferences().edit();
        editor.putString(KEY_IDENTITY, this.identity);
        editor.putString(KEY_USER_PLACE, this.userPlace);
        editor.putString(KEY_SUBJECTS, this.subjects);
        editor.apply();
        editor.commit();
    }

    /**
     * Creates a fresh client per call with 50-second connect and read timeouts and sends both
     * credentials Uri-encoded in the query string of a GET; nothing is returned, the result only
     * updates this session in the callback.
     */
    public void requestLogin(String phone, String password) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(50, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .build();
        String str1="username="+Uri.encode(phone);
        String str2="&password="+Uri.encode(password);
        final String url = config.AppConfig.baseUrl + "GaoKaoServlet/userLoginInfo?"+str1+str2;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so session fields are updated off the main
                // thread; the whole body is read into a string first.
                final String responseText = response.body().string();
                parseLoginResponse(responseText);
            }
        });
    }

    /**
     * Uses the credentials loaded by restoreMembership; nothing is sent unless a phone number is
     * stored.
     */
    public void autoLogin() {
        if (isLoggedIn()) {
            loginWithSaved();
        }
    }

    /**
     * The first call creates the instance and loads membership before profile; later calls return
     * the same object without reloading.
     */
    public static UserSession getInstance() {

        if(instance==null) {
            instance = new UserSession();
            instance.restoreMembership();
            instance.restoreProfile();
        }
           return instance;

    }

    public static UserSession instance = null;

    /**
     * Duplicates are kept; isAllowedExam only checks presence.
     */
    public void addAllowedExam(String exam) {
        allowedExams.add(exam);
    }

    public void loginWithSaved() {
        requestLogin(phone, password);
    }

    public boolean isAllowedExam(String exam) {
        return allowedExams.contains(exam);
    }

    public boolean isLoggedIn() {
        return phone != null && phone.length()>0;
    }

    /**
     * taocan "10", "5", "3" or "1" sets exactly that tier and clears the others, and any other
     * value clears all four; e.g. "5" leaves only fiveYear true. Unlike the setters there is no
     * cascade and nothing is persisted.
     */
    public void parseMembership(JSONObject data) {
        showAllExam = data.optString("isShowAllExam").equals("1");
        String membership = data.optString("taocan");
        tenYear = membership.equals("10");
        fiveYear = membership.equals("5");
        threeYear = membership.equals("3");
        oneYear = membership.equals("1");

        JSONArray jsonArray = data.optJSONArray("allShowExam");
        addAllowedExams(jsonArray);
    }

    /**
     * Each array entry may pack several exam names joined by "$": "A$B" adds A and B, "A" adds A
     * alone, and "A$" adds only A because split drops trailing empty strings.
     */
    public final void addAllowedExams(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            String itemData = jsonArray.optString(i);
            if (itemData.contains("$")) {
                // "$" is a regex anchor, so it has to be escaped to split on the character
                String[] datas = itemData.split("\\$");
                for (int j = 0; j < datas.length; j++) {
                    addAllowedExam(datas[j]);
                }
            } else {
                addAllowedExam(itemData);
            }
        }
    }

    /**
     * Builds items from the last array element to the first, so records hold the reverse of the
     * server order.
     */
    public final void parseRecords(JSONArray array) {
        ArrayList<OrderItem> orderItems = new ArrayList<OrderItem>();
        int count = array.length();
        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                JSONObject jsonObject = array.optJSONObject(i);
                orderItems.add(new OrderItem(jsonObject));
            }
        }
        records = orderItems;
    }

    /**
     * Missing keys fall back to empty strings and PAGER_TYPE_TWO, so subjects is non-null after
     * this runs.
     */
    public final void restoreProfile() {
        SharedPreferences preferences = MainApplication.getInstance().getPreferences();
        identity = preferences.getString(KEY_IDENTITY, "");
        userPlace = preferences.getString(KEY_USER_PLACE, "");
        subjects = preferences.getString(KEY_SUBJECTS, "");
        pagerType = preferences.getInt(KEY_PAGER_TYPE, PAGER_TYPE_TWO);
    }

    /**
     * Copies the cached list before appending the two mathematics names, so subjectList stays
     * unchanged; returns null only when subjects is null.
     */
    public ArrayList<String> getAvailableSubjects() {
        ArrayList<String> availableSubjects = buildSubjectList();
        if (availableSubjects == null) {
            return null;
        } else {
            availableSubjects = new ArrayList<String>(availableSubjects);
            availableSubjects.add("理科数学");
            availableSubjects.add("文科数学");
            return availableSubjects;
        }
    }

    /**
     * Any built list starts with seven distinct names, so once built it always exceeds three
     * entries and is reused until saveIdentity resets the cache.
     */
    public ArrayList<String> buildSubjectList() {
        if (subjects == null) {
            return null;
        } else if (subjectList != null && subjectList.size() > 3) {
            return subjectList;
        } else {
            ArrayList<String> temp = new ArrayList<String>();
            temp.add("语文");
            temp.add("数学");
            temp.add("英语");
            temp.add("一月英语");
            temp.add("六月英语");
            temp.add("文数");
            temp.add("理数");
            // This branch is checked first and matches by substring, so a subjects string naming
            // both "文科" and "理科" lands here. It pairs every prefix with every suffix, 8 × 4 = 32
            // names such as "一月地理" and "文综文综".
            if (subjects.contains("文科") || (subjects.contains("地理") && subjects.contains("历史") && subjects.contains("政治"))) {
                String prefixes[] = new String[] { "", "一月", "四月", "六月", "七月", "十月", "十一月", "文综" };
                String[] suffixes = new String[] { "文综", "地理", "政治", "历史" };
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < suffixes.length; j++) {
                        String prefix = prefixes[i];
                        temp.add(prefix + suffixes[j]);
                    }
                }
            } else if (subjects.contains("理科") || (subjects.contains("物理") && subjects.contains("化学") && subjects.contains("生物"))) {
                // Mirrors the branch above with the science suffixes, again 32 names such as
                // "理综理综".
                String prefixes[] = new String[] { "", "一月", "四月", "六月", "七月", "十月", "十一月", "理综" };
                String[] suffixes = new String[] { "理综", "物理", "化学", "生物" };
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < suffixes.length; j++) {
                        String prefix = prefixes[i];
                        temp.add(prefix + suffixes[j]);
                    }
                }
            } else {
                // Otherwise each single subject found in subjects adds nine prefixed names, and
                // the two combined subjects follow. Example: subjects "物理历史" gives 7 base + 9 + 9
                // + 2 = 27 names.
                String prefixes[] = new String[] { "", "一月", "四月", "六月", "七月", "十月", "十一月", "文综", "理综" };
                String[] suffixes = new String[] { "物理", "化学", "生物", "地理", "政治", "历史" };
                for (int i = 0; i < suffixes.length; i++) {
                    if (subjects.contains(suffixes[i])) {
                        for (int j = 0; j < 9; j++) {
                            String prefix = prefixes[j];
                            temp.add(prefix + suffixes[i]);
                        }
                    }
                }
                // 物理, 化学, 生物,地理, 政治, 历史,文综+理综
                temp.add("文综");
                temp.add("理综");
            }

            // distinct drops repeats while keeping order, and the result becomes the cache.
            return subjectList = distinct(temp);
        }
    }

    /**
     * Reads subjectList as cached without calling buildSubjectList, returning the three core
     * subjects plus whichever listed subjects the cache holds; e.g. the science branch adds 物理,
     * 化学, 生物 and 理综.
     */
    public ArrayList<String> getSubjectOptions() {
        ArrayList<String> subjectOptions = new ArrayList<String>();
        subjectOptions.add("语文");
        subjectOptions.add("数学");
        subjectOptions.add("英语");
        if (subjectList.contains("物理")) {
            subjectOptions.add("物理");
        }
        if (subjectList.contains("化学")) {
            subjectOptions.add("化学");
        }
        if (subjectList.contains("生物")) {
            subjectOptions.add("生物");
        }
        if (subjectList.contains("政治")) {
            subjectOptions.add("政治");
        }
        if (subjectList.contains("历史")) {
            subjectOptions.add("历史");
        }
        if (subjectList.contains("地理")) {
            subjectOptions.add("地理");
        }
        if (subjectList.contains("理综")) {
            subjectOptions.add("理综");
        }
        if (subjectList.contains("文综")) {
            subjectOptions.add("文综");
        }
        return subjectOptions;
    }

    /**
     * Returns those of the eight subjects absent from the built list; the last branch of
     * buildSubjectList always adds 文综 and 理综, so they are never missing there.
     */
    public ArrayList<String> getMissingSubjects() {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> currentSubjects = buildSubjectList();
        String[] allSubjects = new String[] { "文综", "理综", "物理", "化学", "生物", "地理", "历史", "政治" };
        for (int i = 0; i < allSubjects.length; i++) {
            if (!currentSubjects.contains(allSubjects[i])) {
                result.add(allSubjects[i]);
            }
        }
        return result;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserPlace() {
        return userPlace;
    }

    public ArrayList<OrderItem> getRecords() {
        return records;
    }

    /**
     * Clears memory and stored credentials, then the tier setters persist false for each tier;
     * false does not cascade, hence four calls. Profile, openRes and records are left as they are.
     */
    public void clearSession() {
        examEnabled = false;
        oneYear = false;
        threeYear = false;
        fiveYear = false;
        tenYear = false;
        showAllExam = false;
        allowedExams.clear();
        // Storing null through SharedPreferences removes the key, so readPhone and readPassword
        // return their null defaults afterwards.
        savePassword(null);
        savePhone(null);
        phone = null;
        password = null;
        setOneYear(false);
        setThreeYear(false);
        setFiveYear(false);
        setTenYear(false);
    }

    /**
     * The highest tier decides the label; showAllExam appends a space and a second label, which
     * leaves a leading space when no tier is set.
     */
    public String getMembershipLabel() {
        String emptyTip = "";
        if (isTenYear()) {
            emptyTip = AppHelper.getResString(R.string.taocan_ten_year);
        } else if (isFiveYear()) {
            emptyTip = AppHelper.getResString(R.string.taocan_five_year);
        } else if (isThreeYear()) {
            emptyTip = AppHelper.getResString(R.string.taocan_three_year);
        } else if (isOneYear()) {
            emptyTip = AppHelper.getResString(R.string.taocan_one_year);
        }
        if (isShowAllExam()) {
            emptyTip += " "+ AppHelper.getResString(R.string.taocan_look_year);
        }
        return emptyTip;
    }

    public String getDisplayName() {
        if (isLoggedIn()) {
            return phone;
        }
        return AppHelper.getResString(R.string.login_regiest);
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Picks the highest tier's text, or the non-member text when no tier is set, and prefixes the
     * singleton's phone number.
     */
    public String getMembershipDescription() {
        String extra = null;
        String tip = null;
        if (isTenYear()) {
            tip = "(您已购买下载套餐，可以查看并下载所有试卷)";
        } else if (isFiveYear()) {
            tip = "(您已购买五年套餐，可以查看2021-2025年试卷)";
        } else if (isThreeYear()) {
            tip = "(您已购买三年套餐，可以查看2023-2025年试卷)";
        } else if (isOneYear()) {
            tip = "(您已购买一年套餐，可以查看2025年试卷)";
        }
        if (tip == null || tip.length() == 0) {
            extra = "(您还不是会员，请抓紧时间购买哦！)";
        } else {
            extra = tip;
        }
        return "您已经使用账户" + getInstance().getPhone() + "登录(点击退出或注销)\n" + extra;
    }

    @SuppressLint("NewApi")
    public final void savePhone(String phone) {
        getPreferences().edit().putString(KEY_PHONE, phone).apply();
    }
    public String readPhone() {

        return getPreferences().getString(KEY_PHONE, null);
    }
    public String readPassword() {

        return getPreferences().getString(KEY_PASSWORD, null);
    }
    /**
     * All reads and writes go through the application's single preferences object.
     */
    public SharedPreferences getPreferences() {
        return MainApplication.getInstance().getPreferences();
    }

    /**
     * Values stored under KEY_PAGER_TYPE; PAGER_TYPE_TWO is the default.
     */
    public static final int PAGER_TYPE_ONE = 1;
    public static final int PAGER_TYPE_TWO = 2;

}
