/*
 * Runnable that carries the register response body to the activity's handler, so the activity can
 * process and display it on the handler's thread using the credentials captured in the callback.
 */
package com.galvofen.gaokao.login;

import com.galvofen.gaokao.Login.RegisterActivity;

public class RegisterResponseTask implements Runnable {

    public final RegisterResultCallback callback;
    public final String response;

    public RegisterResponseTask(RegisterResultCallback registerResultCallback, String response) {

        this.callback = registerResultCallback;
        this.response = response;
    }

    @Override
    public void run() {
         // Handling runs before the result is shown.
         this.callback.activity.handleRegisterResult(this.response, this.callback.username, this.callback.password);
         this.callback.activity.showRegisterResult(this.response);
    }
}
