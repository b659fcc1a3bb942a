/*
 * Checks that WXPayEntryActivity turns a pay answer into a local broadcast chosen by its extData
 * tag and result code, and that it finishes itself. answer builds the activity and calls onResp
 * with a PayResp made by the test.
 */
package com.galvofen.gaokao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /** WeChat's answer, given by the test: no WeChat here, so the stand-in never answers. */
    static WXPayEntryActivity answer(int errCode, String extData) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void payAnswerGoesToTheScreenThatPaid() {
        final List<String> received = new ArrayList<>();
        // One receiver listens for all three actions, so the list records which broadcasts were
        // sent and in what order.
        IntentFilter filter = new IntentFilter("cn.galvelor.gaokao.taocan");
        filter.addAction("cn.galvelor.gaokao.print");
        filter.addAction("cn.galvelor.gaokao.print_cancel");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);

        // A cancelled answer (-2) still finishes the activity.
        assertTrue(answer(-2, "VIP").isFinishing());
        // The expected list shows that a cancelled VIP answer sends nothing, while VIP success
        // sends taocan, a cancelled Print answer sends print_cancel, and Print success sends
        // print.
        answer(0, "VIP");
        answer(-2, "Print");
        answer(0, "Print");
        // Local broadcasts are delivered through the main looper, so it is run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cn.galvelor.gaokao.taocan, cn.galvelor.gaokao.print_cancel, cn.galvelor.gaokao.print]", received.toString());
    }
}
