package com.galvofen.gaokao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    static WXPayEntryActivity answer(int errCode, String extData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_payresp_extdata", extData);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void payAnswerGoesToTheScreenThatPaid() {
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("cn.galvelor.gaokao.taocan");
        filter.addAction("cn.galvelor.gaokao.print");
        filter.addAction("cn.galvelor.gaokao.print_cancel");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        assertTrue(answer(-2, "VIP").isFinishing());
        answer(0, "VIP");
        answer(-2, "Print");
        answer(0, "Print");
        assertEquals("[cn.galvelor.gaokao.taocan, cn.galvelor.gaokao.print_cancel, cn.galvelor.gaokao.print]", received.toString());
    }
}
