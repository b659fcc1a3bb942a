/*
 * Drives the membership screen: login status, the VIP package buttons with their prices, and links
 * to printing, the user agreement, the privacy policy and account deletion. Every resume re-reads
 * the session, logs in again with the stored account and redraws the package buttons, so purchases
 * and logouts made elsewhere appear. Tapping an unpurchased package while logged in opens a
 * channel dialog. The chosen channel drives requestPayKey, whose reply is parsed into an Alipay
 * order string for startAliPay or a WeChat data object for sendWeChatPayRequest. A reply code of
 * 13 instead reloads the package configuration and asks the user to order again.
 */
package com.galvofen.gaokao.vip;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;
import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.UI.PricalyActivity;

import app.utils.AppHelper;
import app.utils.Analytics;
import app.utils.NetworkUtil;

import org.json.JSONObject;

import statusbar.StatusBarUtil;

import config.PrintConfig;
import pay.PriceConfig;
import exam.UserSession;

public class VipInfoActivity extends AliPayActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_vipinfo);
        StatusBarUtil.setLightStatusBar(this,true, Color.WHITE);

        bindPrintLink();
        bindUserAgreementLink();
        bindPrivacyLink();
        bindDeleteLink();

        Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), "Open");
    }

    @Override
    public void onResume() {
        // The views are redrawn from UserSession straight away, before super.onResume().
        // refreshVipState's network reply redraws them again later through onVipInfoReceived.
        refreshLoginInfo();
        refreshVipState();
        initView();
        super.onResume();
        bindBackButtonToBackPress();
    }

    private void bindBackButtonToBackPress() {
        findViewById(R.id.back_to_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Clearing the session comes first, so both redraws read the logged-out state.
     */
    public final void logoutAndRefresh() {
        UserSession userSession = UserSession.getInstance();
        userSession.clearSession();
        refreshLoginInfo();
        initView();
    }

    /**
     * Returns the data string only when code is 0. Bad JSON returns null at once, and code 13
     * reloads the package config before returning null. Any other code returns null silently.
     * optInt yields 0 when code is absent or not numeric, so such a reply is also taken as code 0.
     */
    public final String parsePayKey(String result) {
        JSONObject res;
        int code;
        try {
            res = new JSONObject(result);
            code = res.optInt("code");
            if (code == 0) {
                return res.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (code == 13) {
            // 套餐已更新，刷新后提示重新下单
            try {
                // For code 13, the data field carries the new package configuration. The old
                // config is reset and the new one loaded, and onVipInfoReceived redraws the prices
                // before the dialog asks for a new order. Exceptions in this step are swallowed
                // and null is still returned.
                JSONObject data = res.optJSONObject("data");
                MainApplication.resetTaoCanConfig();
                MainApplication.loadTaoCanConfig(data);
                onVipInfoReceived();
                showMessageDialog("重新下单", AppHelper.getResString(R.string.update_taocan));
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * channel is "Ali" or "WeChat", as set by showPayChannelDialog. Any other value still shows
     * loading and sends the request, but starts no payment.
     */
    public final void requestPayKey(String taoCanName, final String channel, String payMoney) {
        Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), channel);
        showLoading();
        // Only the phone number is URI-encoded. The package name, channel and price are appended
        // as given, for example payfor=VIP_5 with the value of PriceConfig.vipPrice2.
        httpGet(config.AppConfig.baseUrl + "GaoKaoServlet/getTaoCanPayKey?username=" + Uri.encode(UserSession.getInstance().getPhone())
                + "&payfor=" + taoCanName + "&paytype=" + channel + "&payMoney=" + payMoney
                + "&ip=" + NetworkUtil.getIpAddress(this), new BaseGaoKaoFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                dismissLoading();
                if (channel.equals("Ali")) {
                    String orderInfo = parsePayKey(result);
                    startAliPay(orderInfo);
                } else if (channel.equals("WeChat")) {
                    JSONObject data = parseWeChatPayData(result);
                    sendWeChatPayRequest(data);
                }
            }
        });
    }

    /**
     * Follows the same reply rules as parsePayKey but returns data as an object. optJSONObject
     * gives null when data is missing or not an object, and sendWeChatPayRequest ignores a null.
     */
    public final JSONObject parseWeChatPayData(String result) {
        JSONObject res;
        int code;
        try {
            res = new JSONObject(result);
            code = res.optInt("code");
            if (code == 0) {
                return res.optJSONObject("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (code == 13) {
            // 套餐已更新，刷新后提示重新下单
            try {
                JSONObject data = res.optJSONObject("data");
                MainApplication.resetTaoCanConfig();
                MainApplication.loadTaoCanConfig(data);
                onVipInfoReceived();
                showMessageDialog("重新下单", AppHelper.getResString(R.string.update_taocan));
            } catch (Exception e) {}
        }
        return null;
    }

    public final void bindPrintLink() {
        TextView printLink = findViewById(R.id.print);
        printLink.setText(PrintConfig.getInstance().getDefaultText());
        printLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintFileSelectActivity.startPrintFileSelect(VipInfoActivity.this,PrintFileSelectActivity.TYPE_LOCAL,true);
            }
        });
    }

    public final void bindUserAgreementLink() {
        findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PricalyActivity receives the page address under the "URL" extra and the screen
                // title under "title".
                Intent intent = new Intent(VipInfoActivity.this,
                        PricalyActivity.class);
                intent.putExtra("URL","https://www.gaokao-app.example/GaoKao/gaokao-user.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    public final void bindPrivacyLink() {
        findViewById(R.id.app_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VipInfoActivity.this, PricalyActivity.class);
                intent.putExtra("URL","https://www.gaokao-app.example/GaoKao/gaokao-privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
    }

    public final void bindDeleteLink() {
        findViewById(R.id.app_user_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion requires a logged-in session here, because UserDeleteActivity itself
                // only checks the phone length.
                boolean isLogin = UserSession.getInstance().isLoggedIn();
                if (isLogin) {
                    Intent intent = new Intent(VipInfoActivity.this,UserDeleteActivity.class);
                    startActivity(intent);
                } else {
                    showMessageDialog("无法注销","您尚未有账户登录，无法注销。");
                }
            }
        });
    }

    public final void refreshLoginInfo() {
        TextView loginInfo = findViewById(R.id.login_info);
        UserSession userSession = UserSession.getInstance();
        // Each branch sets the label and its tap action together. Logged out, a tap asks for
        // login; logged in, a tap offers logout.
        if (!userSession.isLoggedIn()) {
            loginInfo.setText(R.string.nulogin);
            loginInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // go to login activity
                    requireLoginForResult(RegisterActivity.REQUEST_REGISTER);
                }
            });
        } else {
            String desc = userSession.getMembershipDescription();
            loginInfo.setText(desc);
            loginInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open logout dialog
                    showLogoutDialog();
                }
            });
        }
    }

    public final void refreshVipState() {
        // The reply string is not used. Any reply simply triggers a redraw through
        // onVipInfoReceived.
        loginWithStoredAccount(new BaseGaoKaoFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String result) {
                onVipInfoReceived();
            }
        });
    }

    /**
     * 退出账户提示框
     */
    public final void showLogoutDialog() {
        // Logout happens only when the user confirms. Dismissing the dialog leaves the session
        // untouched.
        DialogView dialogView = DialogView.createWithMessage(VipInfoActivity.this,
                "1:如需退出账户，请点击下方的确定按钮！\n\n2:注销账户将删除用户所有信息，如需注销请下拉到页面底部，点击\"注销账户\"按钮");
        dialogView.setSureText("确定退出");
        dialogView.show();
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                logoutAndRefresh();
            }
        });
    }

    /**
     * Shared by all five package buttons. The view id selects the package name and price, and an
     * unknown id falls back to "VIP" with vipPrice1.
     */
    public View.OnClickListener taocanClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 已登录
            if (UserSession.getInstance().isLoggedIn()) {
                String taoCanName = "VIP";
                String payMoney = PriceConfig.vipPrice1;
                // For example, a tap on btn_taocan_3 gives taoCanName "VIP_3" and payMoney
                // PriceConfig.vipPrice3.
                if (v.getId() == R.id.btn_taocan_10) {
                    taoCanName = "VIP";
                    payMoney = PriceConfig.vipPrice1;
                } else if (v.getId() == R.id.btn_taocan_5) {
                    taoCanName = "VIP_5";
                    payMoney = PriceConfig.vipPrice2;
                } else if (v.getId() == R.id.btn_taocan_3) {
                    taoCanName = "VIP_3";
                    payMoney = PriceConfig.vipPrice3;
                } else if (v.getId() == R.id.btn_taocan_1) {
                    taoCanName = "VIP_1";
                    payMoney = PriceConfig.vipPrice4;
                }else if(v.getId() == R.id.btn_taocan_look){
                    taoCanName = "LOOK";
                    payMoney = PriceConfig.vipPrice5;
                }

                showPayChannelDialog(payMoney,taoCanName);
            } else {
                // 跳转登录界面
                requireLoginForResult(RegisterActivity.REQUEST_REGISTER);
            }

        }
    };

    public final void showPayChannelDialog(final String payMoney, final String taoCanName) {
        // The choice is stored in the inherited fields before payment starts, so the Alipay and
        // WeChat success analytics report this package and price.
        this.taoCanName = taoCanName;
        this.payMoney = payMoney;

        // 埋点
        Analytics.trackEvent(TAO_CAN_TAG, PriceConfig.describePrices(), taoCanName);

        final DialogView dialogView = DialogView.createWithTitleAndButtons(VipInfoActivity.this,
                AppHelper.getResString(R.string.buy_channel),
                AppHelper.getResString(R.string.buy_channel_detail),
                AppHelper.getResString(R.string.buy_ali),
                AppHelper.getResString(R.string.buy_wechat));
        // The cancel action starts Alipay and the sure action starts WeChat. payChannel records
        // which one was chosen.
        dialogView.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                payChannel = "Ali";
                requestPayKey(taoCanName, payChannel, payMoney);
            }
        });
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                payChannel = "WeChat";
                requestPayKey(taoCanName, payChannel, payMoney);
            }
        });
        dialogView.show();
    }

    /**
     * A package button shows its price and gets taocanClick unless the session owns that package
     * or a longer one. In that case it reads 已购买 and loses its listener. For example, isTenYear
     * marks the 10, 5, 3 and 1 buttons, while isThreeYear marks only 3 and 1. The LOOK button
     * depends only on isShowAllExam.
     */
    public final void initView() {
        Button btn1 = this.findViewById(R.id.btn_taocan_look);
        // 已买了所有考试
        if (UserSession.getInstance().isShowAllExam() ) {
            btn1.setText("已购买");
            btn1.setOnClickListener(null);
        } else {
            btn1.setText("￥" + PriceConfig.vipPrice5);
            btn1.setOnClickListener(taocanClick);
        }

        btn1 = this.findViewById(R.id.btn_taocan_10);

        if (UserSession.getInstance().isTenYear()) {
            btn1.setText("已购买");
            btn1.setOnClickListener(null);
        } else {
            btn1.setText("￥" + PriceConfig.vipPrice1);
            btn1.setOnClickListener(taocanClick);
        }

        btn1 = this.findViewById(R.id.btn_taocan_5);
        if (UserSession.getInstance().isFiveYear() || UserSession.getInstance().isTenYear()) {
            btn1.setText("已购买");
            btn1.setOnClickListener(null);
        } else {
            btn1.setText("￥" + PriceConfig.vipPrice2);
            btn1.setOnClickListener(taocanClick);
        }

        btn1 = this.findViewById(R.id.btn_taocan_3);
        if (UserSession.getInstance().isThreeYear() || UserSession.getInstance().isFiveYear()
                || UserSession.getInstance().isTenYear()) {
            btn1.setText("已购买");
            btn1.setOnClickListener(null);
        } else {
            btn1.setText("￥" + PriceConfig.vipPrice3);
            btn1.setOnClickListener(taocanClick);
        }

        btn1 = this.findViewById(R.id.btn_taocan_1);
        if (UserSession.getInstance().isOneYear() || UserSession.getInstance().isThreeYear()
                || UserSession.getInstance().isFiveYear() || UserSession.getInstance().isTenYear()) {
            btn1.setText("已购买");
            btn1.setOnClickListener(null);
        } else {
            btn1.setText("￥" + PriceConfig.vipPrice4);
            btn1.setOnClickListener(taocanClick);
        }

    }

    /**
     * Redraws the package buttons before calling the base implementation. This override runs after
     * a stored-account login, after a WeChat success broadcast, and after a code 13 config reload.
     */
    @Override
    public void onVipInfoReceived() {
        initView();
        super.onVipInfoReceived();
    }
}
