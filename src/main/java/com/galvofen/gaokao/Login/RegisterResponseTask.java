package com.galvofen.gaokao.login;

public class RegisterResponseTask implements Runnable {

    public final RegisterResultCallback callback;
    public final String response;

    public RegisterResponseTask(RegisterResultCallback registerResultCallback, String response) {

        this.callback = registerResultCallback;
        this.response = response;
    }

    @Override
    public void run() {
         RegisterActivity.processRegisterResult(this.callback.activity, this.response, this.callback.username, this.callback.password);
         RegisterActivity.reportRegisterResult(this.callback.activity, this.response);
    }
}
