/*
 * Handles the OkHttp result of BaseLoginActivity.login on a background thread. It closes loading,
 * reads the body and posts a LoginResultRunnable to the activity's loginHandler; a failure only
 * closes loading, with no message.
 */
package com.galvofen.gaokao.Login;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginResponseCallback implements Callback {
    public final BaseLoginActivity loginActivity;
    public final String account;
    public final String password;

    public LoginResponseCallback(BaseLoginActivity loginActivity,String account,String password){
        this.loginActivity = loginActivity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        this.loginActivity.dismissLoading();

        // The whole body is read on this OkHttp thread so the posted runnable receives a finished
        // string.
        final String body = response.body().string();
        this.loginActivity.loginHandler.post(new LoginResultRunnable(this, body));
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        this.loginActivity.dismissLoading();
    }
}
