/*
 * Drives the phone-and-password login screen. The login button checks for an 11-character phone,
 * passes the password through Analytics.encodePassword and calls sendLoginRequest, which uses the
 * inherited httpGet on the userLoginInfo endpoint. handleLoginResult then maps the JSON code field
 * to success, a dialog or a failure toast. On success the credentials and membership data go into
 * UserSession and RESULT_REGISTER_OK is returned to the caller. The register and forgot-password
 * buttons open RegisterActivity and PassWordActivity.
 */
package com.galvofen.gaokao.Login;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;
import com.galvofen.gaokao.R;

import app.utils.Analytics;

import org.json.JSONObject;

import statusbar.StatusBarUtil;

import exam.UserSession;

public class LoginActivity extends BaseLoginActivity {

    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phoneNumber = readInputText(R.id.login_phone_number);
            // readInputText strips all spaces first, so '138 0000 0000' counts as 11 characters
            // and passes; any other length stops here with a toast.
            if (phoneNumber.length() != 11) {//表示有错误的号码

                Toast.makeText(LoginActivity.this, getString(R.string.login_error_phone), Toast.LENGTH_LONG).show();
                return;
            }
            // Only the encoded form of the password leaves this screen; it is what
            // sendLoginRequest sends and what handleLoginResult saves.
            String password = Analytics.encodePassword(readInputText(R.id.login_password_one));
            sendLoginRequest(phoneNumber, password);
        }
    };

    public View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's pending result target to
            // RegisterActivity, so its RESULT_REGISTER_OK reaches whoever started the login
            // screen, which then finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            LoginActivity.this.finish();
        }
    };

    public final void handleLoginResult(String responseBody, final String phone, final String password) {
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            // A missing code field matches none of the branches below and ends at the failure
            // toast.
            String code = responseJson.optString("code");

            if (code.equalsIgnoreCase("0")) {
                // Passed to parseMembership as is, which may be null when the response has no data
                // object.
                JSONObject vipData = responseJson.optJSONObject("data");
                UserSession.getInstance().saveCredentials(phone, password);
                UserSession.getInstance().setExamEnabled(true);
                UserSession.getInstance().parseMembership(vipData);
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                // The same result code RegisterActivity sets on success, so a caller checks one
                // value for either path.
                setResult(RegisterActivity.RESULT_REGISTER_OK);
                finish();
                // Returning skips the generic failure toast at the end, as do the two dialog
                // branches.
                return;
            }
            if (code.equalsIgnoreCase("6")) {
                showMessageDialog("用户不存在", "请先前往注册");
                return;
            }
            if (code.equalsIgnoreCase("8")) {
                showMessageDialog("密码错误", "请先找回密码");
                return;
            }
            if (code.equalsIgnoreCase("1")) {

            }
        } catch (Exception e) {
            // Malformed JSON is only logged; control then reaches the failure toast.
            e.printStackTrace();
        }
        // Reached for code 1, any unlisted code, a missing code or a parse error.
        Toast.makeText(LoginActivity.this, R.string.login_faile, Toast.LENGTH_LONG).show();
    }

    public final void sendLoginRequest(final String phone, final String password) {
        showLoadingMessage("登录中...");
        // A different endpoint from BaseLoginActivity.buildLoginUrl; both values are URL-encoded
        // here too.
        String url = config.AppConfig.baseUrl + "GaoKaoServlet/userLoginInfo?username=" + Uri.encode(phone) + "&password=" + Uri.encode(password);
        httpGet(url, new BaseGaoKaoFragmentActivity.ResultCallback() {
            @Override
            public void onResult(String responseBody) {
                // Closes the loading message shown at the start of the request before the result
                // is handled.
                dismissLoading();
                handleLoginResult(responseBody, phone, password);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);

        findViewById(R.id.login_ok).setOnClickListener(loginClickListener);
        findViewById(R.id.login_regist).setOnClickListener(registerClickListener);

        bindForgetPasswordListener();
    }

    public final String readInputText(int editTextId) {
        EditText editText = findViewById(editTextId);
        // trim then replace removes end whitespace and every inner space, so ' 138 0000 0000 '
        // becomes '13800000000'.
        return editText.getText().toString().trim().replace(" ", "");
    }

    public final void bindForgetPasswordListener() {
        findViewById(R.id.forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, PassWordActivity.class);
                startActivity(intent);
            }
        });
    }
}
