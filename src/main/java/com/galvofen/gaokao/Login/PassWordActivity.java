/*
 * Runs the forgot-password flow in two requests. The send-code button checks for an 11-character
 * phone, shows loading and starts a thread that enqueues the sendcode request, while
 * ResendCodeTimer counts down on that button. The reset button validates phone, code and matching
 * passwords into the phoneNumber, verifyCode and newPassword fields, then requestResetPassword
 * sends them to resetpwd. OkHttp callbacks close loading and post their result handling through
 * handler; a success shows a dialog whose confirm button closes the screen.
 */
package com.galvofen.gaokao.Login;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

import ui.ResendCodeTimer;

import app.utils.Analytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PassWordActivity extends BaseActivity {

    /**
     * Refilled by readPhoneNumber on each send-code or reset click; null means the last read
     * failed.
     */
    public String phoneNumber = null;
    /**
     * verifyCode and newPassword are set by validateInputs and only used after it returns true.
     */
    public String verifyCode = null;
    public String newPassword = null;
    /**
     * Created in bindSendCodeButton, so it stays null until onCreate has bound the buttons.
     */
    public ResendCodeTimer countDownTimer;
    public Button sendCodeButton = null;
    /**
     * Bound to the creating thread so response handling posted from OkHttp threads can show toasts
     * and dialogs.
     */
    public Handler handler = new Handler();

    /**
     * Returns null when the two fields differ or the first is empty, otherwise the encoded
     * password; no trimming is done, so 'abc' and 'abc ' count as different.
     */
    public final String readConfirmedPassword() {
        EditText passwordEdit1 = findViewById(R.id.pwd_1);
        EditText passwordEdit2 = findViewById(R.id.pwd_2);
        String pwd1 = passwordEdit1.getText().toString();
        String pwd2 = passwordEdit2.getText().toString();

        if (!pwd1.equals(pwd2)) {
            return null;
        }
        // Checked after the equality test, so two empty fields still fail here.
        if (pwd1.length() <= 0) {
            return null;
        }
        return Analytics.encodePassword(pwd1);
    }

    public final void bindSendCodeButton() {
        sendCodeButton = findViewById(R.id.send_code);
        // 60 * 1000 ms in total with 1 * 1000 ms ticks, giving sixty one-second steps.
        countDownTimer = new ResendCodeTimer(sendCodeButton, 60 * 1000, 1 * 1000);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = readPhoneNumber();
                if (phoneNumber == null) {
                    Toast.makeText(PassWordActivity.this, "手机号码错误", Toast.LENGTH_LONG).show();
                    return;
                }

                // The countdown starts right after the request is launched, without waiting for
                // the server's reply.
                sendCodeInBackground(phoneNumber);
                countDownTimer.start();
            }
        });
    }

    public final void bindResetButton() {
        findViewById(R.id.reset_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetPassword();
            }
        });
    }

    /**
     * Called from the thread started by sendCodeInBackground; enqueue then hands the call to
     * OkHttp's own threads.
     */
    public final void requestSendCode(String phone) {
        String path = "sendcode?username=" + Uri.encode(phone);
        String sendCodeUrl = config.AppConfig.baseUrl + "GaoKaoServlet/" + path;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(sendCodeUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Loading closes as soon as any response arrives, whatever code it carries.
                dismissLoading();
                final String body = response.body().string();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only codes 0, 3 and 1 show a toast; any other code leaves the screen
                        // without a message.
                        if (Analytics.isCode(body, 0)) {
                            Toast.makeText(PassWordActivity.this, "发送中", Toast.LENGTH_LONG).show();
                        } else if (Analytics.isCode(body, 3)) {
                            Toast.makeText(PassWordActivity.this, "登录密码错误", Toast.LENGTH_LONG).show();
                        } else if (Analytics.isCode(body, 1)) {
                            Toast.makeText(PassWordActivity.this, "用户不存在，请先注册", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                // A network failure only closes loading; no message is shown and the countdown
                // keeps running.
                dismissLoading();
            }
        });
    }

    /**
     * Shows loading before the thread starts, and the OkHttp callbacks in requestSendCode close
     * it.
     */
    public final void sendCodeInBackground(final String phone) {
        showLoading();
        new Thread() {
            @Override
            public void run() {
                requestSendCode(phone);
            }
        }.start();
    }

    /**
     * Reads nothing from the views; callers pass values already checked by validateInputs.
     */
    public final void requestResetPassword(final String phone, String code, String password) {
        showLoading();
        String path = "resetpwd?username=" + Uri.encode(phone) + "&code=" + Uri.encode(code) + "&pwd=" + Uri.encode(password);
        String resetUrl = config.AppConfig.baseUrl + "GaoKaoServlet/" + path;

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(resetUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoading();
                final String body = response.body().string();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 shows the success dialog and code 1008 a wrong-code-or-phone
                        // toast; other codes produce nothing.
                        if (Analytics.isCode(body, 0)) {
                            showResetSuccessDialog();
                            return;
                        }

                        if (Analytics.isCode(body, 1008)) {
                            Toast.makeText(PassWordActivity.this, "验证码或手机错误", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                dismissLoading();
            }
        });
    }

    public final void submitResetPassword() {
        // validateInputs both checks and stores the three values, so the fields passed next are
        // the ones just read.
        if (!validateInputs()) {
            return;
        }
        requestResetPassword(phoneNumber, verifyCode, newPassword);
    }

    public final void showResetSuccessDialog() {
        // The screen closes only when the user confirms this dialog.
        showMessageDialog("更新成功", "您可以使用新密码进行登录")
                .setSureListener(new DialogView.SureListener() {
                    @Override
                    public void onSure() {
                        PassWordActivity.this.finish();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_forget_layout);

        bindSendCodeButton();
        bindResetButton();
    }

    /**
     * Checks phone, then code, then passwords, and stops at the first failure with its own toast,
     * leaving later fields at their previous values.
     */
    public final boolean validateInputs() {
        phoneNumber = readPhoneNumber();
        if (phoneNumber == null) {
            Toast.makeText(PassWordActivity.this, "手机号码错误", Toast.LENGTH_LONG).show();
            return false;
        }
        verifyCode = readVerifyCode();

        if (verifyCode == null) {
            Toast.makeText(PassWordActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
            return false;
        }

        newPassword = readConfirmedPassword();

        if (newPassword == null) {
            Toast.makeText(PassWordActivity.this, "检查两次输入密码是否相同", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public final String readVerifyCode() {
        String code = ((EditText)findViewById(R.id.pwd_code)).getText().toString();
        // Any code of two or more characters passes; a single character or empty input returns
        // null.
        return code.length() > 1 ? code : null;
    }

    public final String readPhoneNumber() {
        String phone = ((EditText)findViewById(R.id.login_phone_number)).getText().toString().trim();
        // Trimmed at the ends only, so '138 0000 0000' is 13 characters and rejected, unlike the
        // login screen's space stripping.
        return phone.length() == 11 ? phone : null;
    }
}
