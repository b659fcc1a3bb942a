/*
 * Runs payment for a print order on top of the shared finish broadcast. A caller builds a query
 * string with buildAliPayParams or buildWeChatPayParams and passes it to requestAliPayOrder or
 * requestWxPay, which ask the server's printPayOrder endpoint for an order. Alipay order data goes
 * to PayTask on a worker thread, and the result comes back through handler to handleAliPayResult.
 * WeChat order data becomes a PayReq sent through wxApi. payPending, set and cleared by two local
 * broadcasts, lets onResume show the success dialog, which closes all print screens on confirm. A
 * phone verification code with a countdown button is handled alongside.
 */
package com.galvofen.gaokao.Print;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvofen.gaokao.ui.DialogView;

import com.alipay.sdk.app.PayTask;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.utils.HttpUtil;
import pay.PayResult;
import app.poetry.store.AppConfig;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.NetworkUtil;
import app.utils.NoOpLogger;
import app.utils.PdfDownloader;
import exam.UserSession;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AbsPrintPayActivity extends AbsBasePrintActivity {

    /**
     * True only between a start broadcast and the next onResume or cancel broadcast; onResume is
     * its only reader.
     */
    public boolean payPending = false;

    public class PrintStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks a payment as started, so the next onResume shows the success dialog.
            payPending = true;
        }
    }

    public class PrintCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag here keeps a later onResume from reporting success after a cancel.
            payPending = false;
            hideLoading();
            onPayFailed();
        }
    }

    /**
     * Kept in fields so the same instances can be unregistered in onDestroy.
     */
    private PrintStartReceiver printStartReceiver = new PrintStartReceiver();

    private PrintCancelReceiver printCancelReceiver = new PrintCancelReceiver();

    private void registerPrintReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.galvelor.gaokao.print");
        manager.registerReceiver(printStartReceiver, filter);

        // A separate filter per action, so each receiver sees only its own broadcast.
        IntentFilter filter_2 = new IntentFilter();
        filter_2.addAction("cn.galvelor.gaokao.print_cancel");
        manager.registerReceiver(printCancelReceiver, filter_2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerPrintReceivers();
        initWxApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastManager was set by the base class during super.onCreate, and it is the same
        // LocalBroadcastManager singleton used in registerPrintReceivers.
        broadcastManager.unregisterReceiver(printStartReceiver);
        broadcastManager.unregisterReceiver(printCancelReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payPending) {
            showOrderSuccess();
        }
        // Reset whether or not it was set, so one start broadcast yields at most one success
        // dialog.
        payPending = false;
    }

    public void bindCloseButton(int id) {
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the other registered print screens through the broadcast; finish closes
                // this one directly.
                sendFinishBroadcast();
                finish();
            }
        });
    }

    public void bindFileSelectButton(int id) {
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens remote file selection and then finishes, so the selection screen replaces
                // this one.
                PrintFileSelectActivity.startPrintFileSelect(AbsPrintPayActivity.this, PrintFileSelectActivity.TYPE_REMOTE, false);
                finish();
            }
        });
    }

    // 可选的文件选择按钮，视图不存在时跳过
    public void bindOptionalFileSelectButton(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike bindFileSelectButton, this uses TYPE_LOCAL and leaves this screen
                    // open.
                    PrintFileSelectActivity.startPrintFileSelect(AbsPrintPayActivity.this, PrintFileSelectActivity.TYPE_LOCAL, false);
                }
            });
        }
    }


    /**
     * Returns a query string without a leading '?', to be appended after the printPayOrder URL in
     * requestWxPay. person, phone, address and urls are URL-encoded, but name, count and price go
     * in unchanged, so they must already be URL-safe. It differs from buildAliPayParams only in
     * vCode and payType.
     */
    public String buildWeChatPayParams(String name, String person, String phone, String address, String count, String price, String
            urls) {

        String personStr = PdfDownloader.urlEncode(person);
        String addressStr = PdfDownloader.urlEncode(address);
        String urlsStr = PdfDownloader.urlEncode(urls);

        StringBuilder sb = new StringBuilder();
        sb.append("channel=").append(Analytics.getChannel()).append("&");
        sb.append("OS=Android").append("&");
        sb.append("vCode=3").append("&");
        sb.append("username=").append(name).append("&");
        sb.append("printUser=").append(personStr).append("&");
        sb.append("printNumber=").append(PdfDownloader.urlEncode(phone)).append("&");
        sb.append("printAddress=").append(addressStr).append("&");
        sb.append("printMoney=").append(price).append("&");
        sb.append("printCount=").append(count).append("&");
        sb.append("printPdfs=").append(urlsStr).append("&");
        sb.append("payType=WeChatPay").append("&");
        sb.append("printSubject=").append(AppConfig.getScreenScale()).append("&");
        sb.append("printMultSubject=").append(AppConfig.getFontScale()).append("&");
        // The last pair gets no trailing '&'.
        sb.append("ip=").append(NetworkUtil.getIpAddress(this));


        return sb.toString();
    }

    public boolean wxInstalled = false;

    public boolean wxRegistered = false;

    public IWXAPI wxApi;

    /**
     * Called from onCreate, so wxApi exists before launchWxPay uses it. The registerApp result
     * goes to wxRegistered and the install check to wxInstalled.
     */
    public final void initWxApi() {
        String appId = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxRegistered = wxApi.registerApp(appId);
        wxInstalled = wxApi.isWXAppInstalled();

        String valueStr = wxInstalled ? "安装" : "未安装";
        NoOpLogger.log("微信APP是否安装：" + valueStr);
    }

    /**
     * Counts down on a button. Each tick disables the button and shows the remaining seconds, and
     * onFinish re-enables it with a retry label.
     */
    public static class CodeCountDownTimer extends CountDownTimer {

        public Button button;

        public CodeCountDownTimer(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.button = button;
        }

        /**
         * Only the text and clickability are written to the button.
         */
        public final void setButtonState(String msg, String bgColor, boolean clickable) {
            button.setText(msg);
            button.setClickable(clickable);
        }

        @Override
        public void onFinish() {
            setButtonState("重新获取", "#f95353", true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors, so 59999 ms shows as 59.
            long timer = millisUntilFinished / 1000;
            String msg = timer + "秒后重试";
            setButtonState(msg, "#c1c1c1", false);
        }
    }

    /**
     * Holds the last generated code; null until the first successful send, and replaced on each
     * later one.
     */
    public String verifyCode;

    public void bindSendCodeButton(int id) {
        final Button button = findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads R.id.input_phone from the current layout, so any layout using this button
                // needs that view.
                EditText phoneInput = findViewById(R.id.input_phone);
                String phoneStr = phoneInput.getText().toString().trim();
                boolean result = sendVerificationCode(phoneStr);
                if (result) {
                    // Starts only after a successful send: 60 000 ms, ticking every 1 ms. The text
                    // changes only when the whole second changes.
                    CodeCountDownTimer timer = new CodeCountDownTimer(button, 60 * 1000, 1);
                    timer.start();
                }
            }
        });
    }

    /**
     * Validates by length alone: after trimming in the caller, exactly 11 characters pass, and a
     * 10-character number shows the error dialog and returns false. The code is generated locally,
     * stored in verifyCode, then handed to AppHelper.sendPhoneCode, and true is returned whatever
     * that call does.
     */
    public final boolean sendVerificationCode(String phone) {
        if (phone == null || phone.length() != 11) {
            String msg = "您输入的号码有误，无法接收到验证码";
            showDialog("手机号码错误", msg);
            return false;
        }
        verifyCode = AppHelper.randomCode();
        AppHelper.sendPhoneCode(phone, verifyCode);
        Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Posts the Alipay result on a new thread, because Android forbids network calls on the main
     * thread. Nothing waits for or checks the reply. username is sent without URL encoding.
     */
    public final void uploadAliPayResult(final String username, final String outTradeNo, final String appId, final String totalAmount) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String params = "username=" + username + "&key=" + PdfDownloader.urlEncode(outTradeNo)
                        + "&appid=" + PdfDownloader.urlEncode(appId) + "&totalmount=" + PdfDownloader.urlEncode(totalAmount);
                // The fully qualified config.AppConfig is a different class from the imported
                // app.poetry.store.AppConfig.
                String url = config.AppConfig.baseUrl + "GaoKaoServlet/printAliPay";
                HttpUtil.doPost(url, params);
            }
        };

        new Thread(runnable).start();
    }

    /**
     * orderInfo is the Alipay result string and is read as JSON holding an
     * alipay_trade_app_pay_response object. Any exception is printed and swallowed, which skips
     * the upload and the analytics event while the caller still shows success.
     */
    public final void recordAliPayOrder(String orderInfo) {
        try {
            JSONObject orderInfoJson = new JSONObject(orderInfo);
            JSONObject payReponss = orderInfoJson.optJSONObject("alipay_trade_app_pay_response");
            String outTradeNo = payReponss.optString("out_trade_no");
            String appId = payReponss.optString("app_id");
            String totalAmount = payReponss.optString("total_amount");

            uploadAliPayResult(UserSession.getInstance().getPhone(), outTradeNo, appId, totalAmount);

            Analytics.logEvent("PrintSuccessPayType", "PayType", "AliPay");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void handleAliPayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // Only status "9000" takes the success path; any other value, including null, goes to
        // onPayFailed.
        if (TextUtils.equals(resultStatus, "9000")) {
            recordAliPayOrder(resultInfo);
            showOrderSuccess();
        } else {
            onPayFailed();
        }
    }

    /**
     * Reached from a non-success Alipay status and from the cancel broadcast. It is public and not
     * final, so subclasses can replace the message.
     */
    public void onPayFailed() {
        String msg = "您可以重新选择您需要打印的文件。";
        showDialog("支付失败", msg);
    }


    /**
     * what code that handler uses to recognise an Alipay result posted from the worker thread.
     */
    public static final int MSG_PAY_RESULT = 102;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread, so handleMessage can touch the UI after payV2 returns.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    hideLoading();
                    // obj is the map returned by payV2 in payWithAliPay.
                    handleAliPayResult((Map<String, String>) msg.obj);

                    break;
            }
        }
    };


    public void showOrderSuccess() {
        String title = "下单成功";
        String msg = "您已经下单成功，我们将尽快为您发货.您可以返回继续下单，或前往[主界面]-[我的]-[我的订单]查看订单状态。";
        // On confirm it logs the success, closes every registered print screen through the
        // broadcast, and then closes this one.
        showDialog(title, msg).setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Analytics.logEvent("PrintSuccess", "Channel", Analytics.getChannel());
                sendFinishBroadcast();
                finish();
            }
        });
    }

    /**
     * payV2 blocks until the payment ends, so it runs on a new thread. Its result is sent back as
     * MSG_PAY_RESULT, and the progress shown here is hidden in handleMessage.
     */
    public final void payWithAliPay(final String orderInfo) {

        showProgress("支付中...");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(AbsPrintPayActivity.this);
                Map<String, String> payResult = payTask.payV2(orderInfo, true);
                Message message = new Message();
                message.what = MSG_PAY_RESULT;
                message.obj = payResult;
                handler.sendMessage(message);
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
    }

    // 解析订单号
    public final String extractOrderData(Response response) {
        try {
            String json = response.body().string();
            JSONObject object = new JSONObject(json);
            String codeStr = object.optString("code", "");
            if (codeStr.equals("0")) {

                return object.optString("data");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // 请求阿里支付订单
    public void requestAliPayOrder(String params) {

        showLoading("支付中...");

        // params is the string from buildAliPayParams and is appended straight after the '?'.
        String urlStr = config.AppConfig.baseUrl + "GaoKaoServlet/printPayOrder?";
        String pathStr = urlStr + params;

        Call call = AppHelper.newCall(pathStr);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                hideLoading();
                String msg = "网络错误，请检查网络后重试";
                showErrorDialog("网络异常", msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoading();
                String data = extractOrderData(response);
                if (data == null) {
                    String errTip = "下单错误，请检查信息填写是否完整。(错误码1003)";
                    showErrorDialog("下单错误", errTip);
                } else {
                    // The server's data string is passed unchanged as the orderInfo for payV2.
                    payWithAliPay(data);
                }
            }
        });
    }

    /**
     * Builds the same fields as buildWeChatPayParams, but with vCode=4 and payType=AliPay.
     */
    public String buildAliPayParams(String name, String person, String phone, String address, String count, String price, String
            urls) {

        String personStr = PdfDownloader.urlEncode(person);
        String addressStr = PdfDownloader.urlEncode(address);
        String urlsStr = PdfDownloader.urlEncode(urls);

        StringBuilder sb = new StringBuilder();
        sb.append("channel=").append(Analytics.getChannel()).append("&");
        sb.append("OS=Android").append("&");
        sb.append("vCode=4").append("&");
        sb.append("username=").append(name).append("&");
        sb.append("printUser=").append(personStr).append("&");
        sb.append("printNumber=").append(PdfDownloader.urlEncode(phone)).append("&");
        sb.append("printAddress=").append(addressStr).append("&");
        sb.append("printMoney=").append(price).append("&");
        sb.append("printCount=").append(count).append("&");
        sb.append("printPdfs=").append(urlsStr).append("&");
        sb.append("payType=AliPay").append("&");
        sb.append("printSubject=").append(AppConfig.getScreenScale()).append("&");
        sb.append("printMultSubject=").append(AppConfig.getFontScale()).append("&");
        sb.append("ip=").append(NetworkUtil.getIpAddress(this));

        return sb.toString();
    }


    /**
     * Code "0" passes the data object to launchWxPay. Any other code shows error 1004, and a body
     * read or JSON exception shows 1005. A missing data object reaches launchWxPay as null, where
     * its catch hides the loading.
     */
    public final void parseWxOrderResponse(Response response) {

        try {
            String json = response.body().string();
            JSONObject object = new JSONObject(json);
            String codeStr = object.optString("code", "");
            if (codeStr.equals("0")) {

                JSONObject data = object.optJSONObject("data");
                launchWxPay(data);
            } else {
                String errTip = "下单错误，请检查信息填写是否完整。(错误码1004)";
                showErrorDialog("下单错误", errTip);
            }
        } catch (Exception ex) {
            String errTip = "下单错误，请检查信息填写是否完整。(错误码1005)";
            showErrorDialog("下单错误", errTip);
        }
    }

    /**
     * Copies the signed fields from the server into a PayReq. packageValue is fixed to
     * "Sign=WXPay" and extData tags the request as "Print". Nothing here waits for the outcome;
     * this screen learns of it only through payPending and the cancel broadcast.
     */
    public final void launchWxPay(JSONObject data) {
        showProgress("支付中...");
        PayReq request = new PayReq();
        try {
            request.appId = data.optString("appId");
            request.partnerId = data.optString("partnerId");
            request.prepayId = data.optString("prepayId");
            request.nonceStr = data.optString("nonceStr");
            request.timeStamp = data.optString("timeStamp");
            request.packageValue = "Sign=WXPay";
            request.sign = data.optString("sign");
            request.extData = "Print";
            wxApi.sendReq(request);

        } catch (Exception ex) {
            ex.printStackTrace();
            hideLoading();
        }
    }

    // 请求微信订单
    public void requestWxPay(String params) {

        showLoading("支付中...");

        String urlStr = config.AppConfig.baseUrl + "GaoKaoServlet/printPayOrder?";
        String pathStr = urlStr + params;

        Call call = AppHelper.newCall(pathStr);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                hideLoading();
                String msg = "网络错误，请检查网络后重试";
                showErrorDialog("网络错误", msg);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                hideLoading();
                // Posts to handler so the body is read and parseWxOrderResponse and launchWxPay
                // run on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        parseWxOrderResponse(response);
                    }
                });
            }
        });
    }
}
