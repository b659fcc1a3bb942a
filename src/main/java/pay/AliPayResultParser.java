/*
 * Turns a payment SDK result map into an AliPayResult holding the app id, the order number and the
 * total amount, but only when the status is "9000". PayResult splits the map into a status and a
 * result string. The result string is parsed as JSON, and the three fields are read from its
 * alipay_trade_app_pay_response object. Any other status, a null map or a parse failure gives
 * null.
 */
package pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

import pay.PayResult;

import org.json.JSONObject;

public class AliPayResultParser {

    public static AliPayResult parse(Map<String, String> result) {
        if (result == null) {
            return null;
        }
        PayResult payResult = new PayResult(result);
        String resultJson = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            try {
                // optString yields an empty string for a missing key. If the response object is
                // absent, opr is null, and the resulting exception is caught below, so null is
                // returned.
                JSONObject opr = new JSONObject(resultJson).optJSONObject("alipay_trade_app_pay_response");
                String outTradeNo = opr.optString("out_trade_no");
                String appId = opr.optString("app_id");
                String totalMount = opr.optString("total_amount");
                AliPayResult alipayResult = new AliPayResult(appId, outTradeNo, totalMount);
                return alipayResult;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Plain value holder whose constructor takes the app id first, then the order number, then the
     * amount.
     */
    public static class AliPayResult {
        public String outTradeNo;
        public String appId;
        public String totalAmount;

        public AliPayResult(String appId, String outTradeNo, String totalAmount) {
            this.outTradeNo = outTradeNo;
            this.appId = appId;
            this.totalAmount = totalAmount;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getAppId() {
            return appId;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        @NonNull
        @Override
        public String toString() {
            return "APPID: " + appId + " , OUT_TRAD_NO: " + outTradeNo + " , TOTAL_MOUNT: " + totalAmount;
        }
    }


}
