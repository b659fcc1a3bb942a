/*
 * Runnable that shows a long network-error toast on the callback's activity when the register
 * request fails, posted through runOnUiThread.
 */
package com.galvofen.gaokao.login;

import android.widget.Toast;

public class NetworkErrorToast implements Runnable {
    public final RegisterResultCallback callback;

    public NetworkErrorToast(RegisterResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(this.callback.activity, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
    }
}
