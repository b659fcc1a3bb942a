/*
 * Receives the register call's OkHttp result on a background thread and forwards it to
 * RegisterActivity. A response's body is read here and posted to the activity's handler inside a
 * RegisterResultRunnable. A failure instead shows a network-error toast through runOnUiThread,
 * logs a failure event and closes loading.
 */
package com.galvofen.gaokao.Login;

import app.utils.Analytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterResponseCallback implements Callback {
    public final RegisterActivity registerActivity;
    public final String account;
    public final String password;

    public RegisterResponseCallback(RegisterActivity registerActivity, String account, String password) {
        this.registerActivity = registerActivity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        this.registerActivity.dismissLoading();

        // The whole body is read on this OkHttp thread so the posted runnable receives a plain
        // string.
        final String body = response.body().string();
        this.registerActivity.handler.post(new RegisterResultRunnable(this, body));
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        // Toasts need the UI thread, so the message is routed through runOnUiThread rather than
        // shown here.
        this.registerActivity.runOnUiThread(new NetworkErrorToastRunnable(this));
        Analytics.logEventWithParam("User_Register_Failed", "file_kley", "net error");
        this.registerActivity.dismissLoading();
        exception.printStackTrace();
    }
}
