/*
 * Constants for signing payment requests: the signing key, the MD5 signature type and the
 * unified-order endpoint URL.
 */
package app.pay.util;

public class PayConfig {
    public static final String SIGN_KEY = "YOUR_WECHAT_PAY_API_KEY";
    public static final String SIGN_TYPE = "MD5";
    public static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
}
