/*
 * Declares an Android service that has no binding interface, and that hands any non-empty refresh
 * token to sendTokenToServer.
 */
package com.galvofen.gaokao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 华为推送消息
 */
public class HuaWeiPushMessageService  extends Service {
    public void handleRefreshToken(String refreshToken, Bundle bundle) {
        new StringBuilder().append("have received refresh token ") . append(refreshToken);
        // TextUtils.isEmpty rejects both null and "", so sendTokenToServer only ever gets a token
        // with at least one character.
        if (!TextUtils.isEmpty(refreshToken)) {
            sendTokenToServer(refreshToken);
        }
    }

    public final void sendTokenToServer(String token) {
        new StringBuilder() . append("sending token to server. token:") . append(token);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a client that binds to this service gets no interface to call.
        return null;
    }
}
