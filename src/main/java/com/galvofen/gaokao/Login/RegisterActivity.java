/*
 * Drives the registration screen. submitRegistration checks phone length and the two password
 * fields, encodes the password and calls sendRegisterRequest, which enqueues the register request
 * with a RegisterResponseCallback. That callback posts a RegisterResultRunnable to handler. The
 * runnable calls handleRegisterResult, which on success saves the session and finishes with
 * RESULT_REGISTER_OK, then showRegisterResult to log a success or failure event. The screen also
 * links to LoginActivity and to two web pages opened in PricalyActivity.
 */
package com.galvofen.gaokao.Login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.UI.PricalyActivity;

import app.utils.AppInfo;
import app.utils.Analytics;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import statusbar.StatusBarUtil;

import exam.UserSession;

public class RegisterActivity extends BaseActivity {

    // 常量定义
    public static final int REQUEST_REGISTER = 101;
    /**
     * Set on success here and by LoginActivity, so a caller that started either screen checks this
     * one value.
     */
    public static final int RESULT_REGISTER_OK = 102;
    /**
     * Target of RegisterResponseCallback's posts; bound to the thread that creates the activity.
     */
    public Handler handler = new Handler();

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // register_login swaps to LoginActivity and register_ok submits the form; other views
            // never reach this listener.
            switch (v.getId()) {
                case R.id.register_login: {
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    // FLAG_ACTIVITY_FORWARD_RESULT passes this screen's result target on to
                    // LoginActivity before this one finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }
                break;
                case R.id.register_ok: {
                    submitRegistration();
                }
            }
        }
    };

    /**
     * Only logs an analytics event; the user-visible outcome comes from handleRegisterResult,
     * which RegisterResultRunnable calls first.
     */
    public final void showRegisterResult(String body) {
        String eventName = Analytics.isCode(body, 0) ? "Register_Success" : "Register_Faile";
        Analytics.logEvent(eventName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_register);
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);

        findViewById(R.id.register_login).setOnClickListener(clickListener);
        findViewById(R.id.register_ok).setOnClickListener(clickListener);
        bindPrivacyLink();
        bindUserAgreementLink();
    }

    /**
     * On API 23 and above it asks for READ_PHONE_STATE with request code 1 only if not yet
     * granted; below 23 it does nothing.
     */
    public void requestPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) != (PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }
        }
    }

    public final String readInputText(int editId) {
        EditText editText = findViewById(editId);
        // Removes end whitespace and every inner space, the same rule as
        // LoginActivity.readInputText.
        return editText.getText().toString().trim().replace(" ", "");
    }

    public final void bindPrivacyLink() {
        findViewById(R.id.app_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address goes in the URL extra and the heading in the title extra for
                // PricalyActivity to read.
                Intent intent = new Intent(RegisterActivity.this, PricalyActivity.class);
                intent.putExtra("URL", "https://www.appsite.example/Exam/exam-privacy.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
    }

    public final void bindUserAgreementLink() {
        findViewById(R.id.user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the privacy link, pointing at the user agreement page.
                Intent intent = new Intent(RegisterActivity.this, PricalyActivity.class);

                intent.putExtra("URL", "https://www.appsite.example/Exam/exam-user.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    public final void submitRegistration() {
        // 检查手机码是否有错误
        // 检查手机号是否有错
        String phoneNumber = readInputText(R.id.register_phone_number);
        // Only lengths under 10 are rejected, so 10, 11 or 12 characters all pass, unlike the
        // exact 11 on the login screen.
        if (phoneNumber.length() < 10) {
            //表示有错误的号码
            Toast.makeText(this, getString(R.string.login_phone_error), Toast.LENGTH_LONG).show();
            return;
        }

        String password = readInputText(R.id.register_password_one);
        String password2 = readInputText(R.id.register_password_two);

        // An empty first field stops here; an empty second field alone fails the match check below
        // instead.
        if (password.length() <= 0) {
            Toast.makeText(this, getString(R.string.login_password_error), Toast.LENGTH_LONG).show();
            return;
        }
        if (!password.equals(password2)) {
            Toast.makeText(this, getString(R.string.login_password_not_same), Toast.LENGTH_LONG).show();
            return;
        }

        // 提交注册
        Toast.makeText(this, getString(R.string.regiest_ing), Toast.LENGTH_LONG).show();
        // Only the encoded password is sent and later stored by handleRegisterResult.
        sendRegisterRequest(phoneNumber, Analytics.encodePassword(password));
    }

    /**
     * Code 0 saves the credentials, enables exam access, logs and reports the registration, then
     * returns RESULT_REGISTER_OK with an empty intent and finishes. Codes 2 and 1002 show their
     * own toasts and log a failure, and any other code falls through to the generic toast.
     */
    public final void handleRegisterResult(String responseBody, String phone, String password) {
        if (Analytics.isCode(responseBody, 0)) {
            Toast.makeText(this, "注册成功", Toast.LENGTH_LONG).show();
            UserSession.getInstance().saveCredentials(phone, password);
            UserSession.getInstance().setExamEnabled(true);
            Analytics.logEventWithParam("User_Register_Success", "regiest", phone);
            AppInfo.getInstance().reportRegister();

            Intent intent = new Intent();
            setResult(RESULT_REGISTER_OK, intent);
            finish();
            return;
        }

        if (Analytics.isCode(responseBody, 2)) {
            Toast.makeText(this, "用户已经存在，请选择登录", Toast.LENGTH_LONG).show();
            Analytics.logEventWithParam("User_Register_Failed", "file_kley", "1");
            return;
        }

        if (Analytics.isCode(responseBody, 1002)) {
            Analytics.logEventWithParam("User_Register_Failed", "file_kley", "else");
            Toast.makeText(this, "数据库服务器错误，请稍后重试", Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, "登录错误，请联系管理员，获取帮助", Toast.LENGTH_LONG).show();
    }

    public final void sendRegisterRequest(final String phone, final String password) {
        showLoadingMessage("注册中...");

        // A default client, so the library's default timeouts apply rather than the 50 or 100
        // second timeouts used by the other requests.
        OkHttpClient client = new OkHttpClient();
        // 构建注册的接口URL
        String path = "register?";
        String phoneParameter = "username=" + Uri.encode(phone);
        String passwordParameter = "&password=" + Uri.encode(password);
        String registerUrl = config.AppConfig.baseUrl + "GaoKaoServlet/" + path + phoneParameter + passwordParameter;

        Request request = new Request.Builder()
                .url(registerUrl)
                .build();
        // The callback keeps the phone and encoded password so a success can store them.
        client.newCall(request).enqueue(new RegisterResponseCallback(this, phone, password));
    }
}
