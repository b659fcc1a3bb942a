/*
 * Runs on the registration screen's handler thread: it handles the response first, then logs the
 * analytics event for the same body.
 */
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
        callback.registerActivity.handleRegisterResult(body, callback.account, callback.password);
        callback.registerActivity.showRegisterResult(body);
    }
}
