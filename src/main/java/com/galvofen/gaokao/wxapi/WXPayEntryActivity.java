/*
 * The WeChat payment callback screen: it hands its intent to the WeChat API, turns a pay response
 * into a local broadcast, and then closes. extData picks which purchase flow is told: print orders
 * hear about success and failure, package purchases hear only about success.
 */
package com.galvofen.gaokao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.PriceConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static String appId;
    public static String mchId;
    public static String nonceStr;
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with the app id kept in PriceConfig before the first handleIntent.
        wxApi = WXAPIFactory.createWXAPI(this, PriceConfig.wechatAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as paid; a cancel or error falls to the other branches.
            boolean paid = resp.errCode == BaseResp.ErrCode.ERR_OK;
            String action = null;
            // extData is "Print" for print orders (AbsPrintPayActivity), "VIP" for packages (WeChatPayActivity)
            if ("Print".equals(((PayResp) resp).extData)) {
                action = paid ? "cn.galvelor.gaokao.print" : "cn.galvelor.gaokao.print_cancel";
            } else if (paid) {
                // A failed or cancelled package payment sends no broadcast.
                action = "cn.galvelor.gaokao.taocan";
            }
            if (action != null) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
            }
        }
        // Finishes for every response, including non-pay types.
        finish();
    }
}
