/*
 * Runs an Alipay checkout on a worker thread and returns the SDK result to a main-thread handler,
 * which parses it and reports it to the backend. startAliPay starts a thread that blocks in
 * PayTask.payV2 and then posts MSG_PAY_RESULT. payHandler dismisses the loading indicator, parses
 * the result map and calls handlePayResult. A non-null parsed result goes to notifyPaySuccess.
 * That method logs analytics from the inherited payMoney and taoCanName fields and calls the
 * backend callback. Once the backend replies, verifyPayResult refreshes membership state.
 */
package com.galvofen.gaokao.vip;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;

import app.utils.Analytics;

import pay.AliPayResultParser;
import pay.AliPayResultParser.AliPayResult;
import pay.PriceConfig;

import exam.UserSession;

import java.util.Map;

public class AliPayActivity extends WeChatPayActivity {
    public static final int MSG_PAY_RESULT = 3;

    public static final int CODE_TYPE_ONE = 1;
    public static final int CODE_TYPE_TWO = 2;

    /**
     * The handler is created during field initialization, so it uses the looper of the thread that
     * builds the activity. For an activity that is the main thread, which lets dismissLoading and
     * the UI work here run safely.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    dismissLoading();
                    // The cast depends on startAliPay putting the map returned by payV2 into
                    // msg.obj.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    AliPayResult aliPayResult = AliPayResultParser.parse(resultMap);
                    handlePayResult(aliPayResult);
                    break;
                default:
                    break;
            }
        };
    };

    public void startAliPay(String orderInfo) {
        // VipInfoActivity.parsePayKey returns null for bad JSON or any code other than 0, so those
        // replies stop here and the SDK is never started.
        if (orderInfo == null) {
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AliPayActivity.this);
                // payV2 blocks until the user finishes or leaves the Alipay flow, which is why it
                // runs on its own thread rather than the UI thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public final void notifyPaySuccess(AliPayResult payresult) {
        Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), "ALiPaySuccessMoney_" + payMoney);
        Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), "ALiPaySuccessTaoCan_" + taoCanName);

        // out_trade_no, appId and total_amount come from the parsed SDK result, and username is
        // the session's phone.
        String url = config.AppConfig.baseUrl + "GaoKaoServlet/payTaoCanCallBackAli?username="
                + UserSession.getInstance().getPhone() + "&out_trade_no="
                + payresult.getOutTradeNo() + "&appId=" + payresult.getAppId() +"&total_amount=" + payresult.getTotalAmount();

        httpGet(url, new BaseGaoKaoFragmentActivity.ResultCallback() {

            @Override
            public void onResult(String result) {
                // The reply body is ignored. verifyPayResult logs in again with the stored account
                // and redraws whatever the callback returned.
                verifyPayResult();
            }
        });

    }

    public final void handlePayResult(AliPayResult result) {
        if(result != null){
            notifyPaySuccess(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
