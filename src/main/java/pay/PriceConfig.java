/*
 * Static settings for purchase types, payment channel names, price strings, key parts, server URLs
 * and a UI color. Most values are final constants, but the five VIP price fields are mutable
 * statics. The first use of this class runs MainApplication.getInstance().getResources(), so that
 * call must succeed at that moment.
 */
package pay;

import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PriceConfig {

    public static final String TYPE_VIP = "VIP";
    public static final String TYPE_VIP_5 = "VIP_5";
    /**
     * These price strings are not final, so code elsewhere can change them at runtime, and
     * describePrices reads whatever they hold at the time.
     */
    public static String vipPrice5 = "5.00";
    public static final String TYPE_VIP_1 = "VIP_1";
    public static String vipPrice1 = "45.00";
    public static final String TYPE_VIP_3 = "VIP_3";
    public static String vipPrice3 = "15.00";
    public static String vipPrice2 = "25.00";
    public static String vipPrice4 = "5.00";
    public static final String TYPE_LOOK = "LOOK";
    public static final String TYPE_EXAMS = "EXAMS";

    public static final String PAY_TYPE_ALI = "Ali";
    public static final String PAY_TYPE_WECHAT = "WeChat";//微信

    public static final String testPrice = "0.50";

    public static final String qqAppId = "YOUR_QQ_APP_ID";//qq
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";//微信

    public static final String tempFileName = "dehdkfaejhfeiuh.temp";

    /**
     * Built during class initialization from a prefix and getDesSuffix, so it is not a
     * compile-time constant.
     */
    public static final String desKey = "DES_KEY_PREFIX" + getDesSuffix();
    public static final String getDesSuffix() {
        return "DES_KEY_SUFFIX";
    }
    public static final String SIGN_SUFFIX = "SIGN_KEY_SUFFIX";

    /**
     * Appends the servlet path to AppConfig.baseUrl, and apiBaseUrl holds the same string.
     */
    public final static String serverUrl = config.AppConfig.baseUrl + "GaoKaoServlet/";
    public static final String apiBaseUrl = serverUrl;

    /**
     * A new formatter on each call keeps one SimpleDateFormat from being shared across threads.
     * The output uses the default time zone and locale.
     */
    public final static String getCurrentTime() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Joins the prices in the order 5, 1, 2, 3, 4 with hyphens, which gives
     * 5.00-45.00-25.00-15.00-5.00 for the starting values.
     */
    public final static String describePrices() {
        return vipPrice5 + "-" + vipPrice1 + "-" + vipPrice2 + "-" + vipPrice3 + "-" + vipPrice4;
    }

    public final static int slidingSelectColor = MainApplication.getInstance().getResources().getColor(R.color.sliding_select_colord_default);
}
