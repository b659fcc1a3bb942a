/*
 * Lets every open print screen be closed with one call. Each instance registers a local broadcast
 * receiver for FINISH_ACTION in onCreate and unregisters it in onDestroy. sendFinishBroadcast
 * sends that action, so every live instance, including the sender, calls finish.
 */
package com.galvofen.gaokao.Print;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvofen.gaokao.Base.BaseActivity;

public class AbsBasePrintActivity extends BaseActivity {

    /**
     * Action shared by the sender and all receivers; with LocalBroadcastManager it is delivered
     * only inside this app's process.
     */
    public static final String FINISH_ACTION = "com.galvelor.finish.print";

    /**
     * Set in registerFinishReceiver and reused by subclasses in their own onDestroy to unregister
     * receivers.
     */
    public LocalBroadcastManager broadcastManager;

    private FinishReceiver finishReceiver;


    public final void registerFinishReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ACTION);
        finishReceiver = new FinishReceiver();
        broadcastManager.registerReceiver(finishReceiver, filter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerFinishReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, so the manager keeps no reference to a
        // destroyed activity.
        broadcastManager.unregisterReceiver(finishReceiver);

    }

    public void sendFinishBroadcast() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction(FINISH_ACTION);
        // The sending activity is registered too, so it also receives this and finishes.
        manager.sendBroadcast(intent);
    }

    // 收到结束广播时关闭当前打印页面
    public class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
