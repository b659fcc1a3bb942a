package com.galvofen.gaokao.Login;

public class RegisterResultRunnable implements Runnable {
    public final RegisterResponseCallback callback;
    public final String body;

    public RegisterResultRunnable(RegisterResponseCallback callback, String body) {
        this.callback = callback;
        this.body = body;
    }

    @Override
    public void run() {
        RegisterResponseCallback outerCallback = this.callback;
        outerCallback.registerActivity.handleRegisterResult(body, outerCallback.account, outerCallback.password);
        outerCallback.registerActivity.showRegisterResult(body);
    }
}
