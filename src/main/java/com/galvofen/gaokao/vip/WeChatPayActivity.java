/*
 * Base for the pay screens. It sets up the WeChat SDK, sends server-prepared pay requests to it,
 * and listens for a local broadcast that it treats as a completed WeChat payment. onCreate creates
 * and registers the API object and the receiver before calling super. sendWeChatPayRequest copies
 * the server fields into a PayReq and shares a few of them through WXPayEntryActivity's static
 * fields. The receiver and verifyPayResult both end in onVipInfoReceived so subclasses can redraw.
 * payMoney, taoCanName and payChannel are set by subclasses and read by the analytics here.
 */
package com.galvofen.gaokao.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;
import com.galvofen.gaokao.Login.BaseLoginActivity;
import com.galvofen.gaokao.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.utils.Analytics;

import org.json.JSONObject;

import pay.PriceConfig;

public class WeChatPayActivity extends BaseLoginActivity {
    public String payMoney = null;
    public IWXAPI wxApi;
    public static final String TAO_CAN_TAG = "TaoCan";
    public LocalBroadcastManager localBroadcastManager;
    public String payChannel;
    public String taoCanName;

    /**
     * As an inner class it reads the outer fields at receive time. The analytics therefore report
     * whichever package and price were chosen last.
     */
    public class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), "WeChatPaySuccessMoney_" + payMoney);
            Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), "WeChatPaySuccessTaoCan_" + taoCanName);
            onVipInfoReceived();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initWxApi();
        registerPayReceiver();
        super.onCreate(savedInstanceState);
    }

    public final void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void sendWeChatPayRequest(JSONObject data) {
        // VipInfoActivity.parseWeChatPayData returns null for failures, so in that case no request
        // reaches the SDK.
        if (data == null) {
            return;
        }

        PayReq request = new PayReq();

        try {
            // optString returns an empty string for any missing key, so a partial data object
            // still builds a request instead of throwing.
            request.appId = data.optString("appId");
            request.partnerId = data.optString("partnerId");
            request.prepayId = data.optString("prepayId");
            request.nonceStr = data.optString("nonceStr");
            request.timeStamp = data.optString("timeStamp");
            // packageValue and extData are constants. Every other field comes from the server
            // data.
            request.packageValue = "Sign=WXPay";
            request.sign = data.optString("sign");
            request.extData = "VIP";

            // These are copied into static fields before sendReq. Because they are static, a later
            // request overwrites the earlier values.
            WXPayEntryActivity.appId = request.appId;
            WXPayEntryActivity.mchId = request.partnerId;
            WXPayEntryActivity.nonceStr = request.nonceStr;
            wxApi.sendReq(request);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AliPayActivity calls this after the backend callback. It logs in again with the stored
     * account and redraws on any reply.
     */
    public void verifyPayResult() {
        loginWithStoredAccount(new BaseGaoKaoFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                onVipInfoReceived();
            }
        });
    }

    public final void registerPayReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach the receiver. Since it is registered through
        // LocalBroadcastManager, only broadcasts sent within this app's process are delivered.
        intentFilter.addAction("cn.galvelor.gaokao.taocan");
        PaySuccessReceiver mBroadcastReceiver = new PaySuccessReceiver();
        localBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
