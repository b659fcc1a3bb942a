/*
 * Applies a login response on loginHandler's thread. Code 0 saves the callback's account and
 * password, enables exam access and starts fetchVipInfo, which later closes a LoginActivity. Codes
 * 3 and 1 show wrong-password and unknown-user toasts, and anything else shows a generic failure
 * toast.
 */
package com.galvofen.gaokao.Login;

import android.widget.Toast;

import com.galvofen.gaokao.R;

import app.utils.Analytics;

import exam.UserSession;

public class LoginResultRunnable implements Runnable {
    public final LoginResponseCallback callback;
    public final String body;

    public LoginResultRunnable(LoginResponseCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        // The checks run in this order and at most one branch fires per response.
        if (Analytics.isCode(body, 0)){
            UserSession.getInstance().saveCredentials(callback.account,callback.password);
            Toast.makeText(callback.loginActivity, R.string.login_success, Toast.LENGTH_LONG).show();
            UserSession.getInstance().setExamEnabled(true);
            callback.loginActivity.fetchVipInfo();
        } else if (Analytics.isCode(body, 3)) {
            Toast.makeText(callback.loginActivity, "登录密码错误", Toast.LENGTH_LONG).show();
        } else if (Analytics.isCode(body,1)){
            Toast.makeText(callback.loginActivity, "用户不存在，请先注册", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(callback.loginActivity, R.string.login_faile, Toast.LENGTH_LONG).show();
        }
    }
}
