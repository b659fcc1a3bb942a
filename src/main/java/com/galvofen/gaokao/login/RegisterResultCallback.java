/*
 * OkHttp callback for the register request that keeps the activity and entered credentials and
 * moves each outcome onto the activity's thread. A failure posts an error toast, logs an analytics
 * event and dismisses loading. A response has its body read on the callback thread and then posted
 * as a RegisterResponseTask.
 */
package com.galvofen.gaokao.login;

import com.galvofen.gaokao.Login.RegisterActivity;

import app.utils.Analytics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class RegisterResultCallback implements Callback {
    public final RegisterActivity activity;
    public final String username;
    public final String password;

    public RegisterResultCallback(RegisterActivity registerActivity, String username, String password) {
        this.activity = registerActivity;
        this.username = username;
        this.password = password;

    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        this.activity.runOnUiThread(new NetworkErrorToast(this));
        Analytics.logEventWithParam("User_Register_Failed", "file_kley", "net error");
        this.activity.dismissLoading();
        exception.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Loading is dismissed before the body is read, so it closes even if reading throws.
        this.activity.dismissLoading();
        // Reads the whole body into a string, which can be done only once, and an IOException
        // propagates to OkHttp.
        String body = response.body().string();
        this.activity.handler.post(new RegisterResponseTask(this, body));
    }
}
