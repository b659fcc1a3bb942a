/*
 * Shows a long network-error toast on the registration screen; RegisterResponseCallback runs it on
 * the UI thread when registration fails.
 */
package com.galvofen.gaokao.Login;

import android.widget.Toast;

public class NetworkErrorToastRunnable implements Runnable {
    public final RegisterResponseCallback callback;

    public NetworkErrorToastRunnable(RegisterResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.registerActivity, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
    }
}
