/*
 * Exercises the membership screen and account deletion against the backend that AccountTest
 * starts, with its helpers for registering users, calling the backend, reading its log and
 * polling. The first test shows package prices for a user who holds one package and forces an
 * order that is rejected for a stale price. It then sends the order again and captures the pay
 * answer by wrapping the activity's payHandler, checking that an unpaid order leaves the
 * membership unchanged on both the device and the backend. Other tests check that logout clears
 * only the device session and that deletion, after one failed attempt, removes the user.
 */
package com.galvofen.gaokao.vip;

import static com.galvofen.gaokao.Login.AccountTest.backendLog;
import static com.galvofen.gaokao.Login.AccountTest.call;
import static com.galvofen.gaokao.Login.AccountTest.registered;
import static com.galvofen.gaokao.Login.AccountTest.type;
import static com.galvofen.gaokao.Login.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.galvofen.gaokao.Login.AccountTest;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.utils.Analytics;
import exam.UserSession;
import pay.PriceConfig;

@RunWith(RobolectricTestRunner.class)
public class VipInfoActivityTest {

    @Before
    public void setUp() {
        AccountTest.start();
    }

    @After
    public void tearDown() {
        // Puts back the error stream kept in AccountTest.err, so later tests write to the usual
        // stream.
        System.setErr(AccountTest.err);
        // Resets the package config that a test run may have changed.
        MainApplication.resetTaoCanConfig();
    }

    static String text(VipInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a package button and then the dialog's cancel button; after cancel the flow goes on
     * to the order call, as the first test's log shows.
     */
    static void payWithAli(VipInfoActivity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
    }

    @Test
    public void vipPageShowsFivePackagesAndAnUnpaidPurchaseLeavesTheMembership() throws Exception {
        // The user holds package VIP_3, paid 15.00.
        String phone = registered("pw", "VIP_3", "15.00");
        UserSession.getInstance().saveCredentials(phone, Analytics.encodePassword("pw"));
        PriceConfig.vipPrice2 = "20.00"; // an old price: the order call answers 13 with the current ones
        VipInfoActivity activity = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        waitFor(() -> UserSession.getInstance().isThreeYear());
        // The 10- and 5-year buttons and the look button show prices; the 3- and 1-year buttons
        // show as bought.
        assertEquals("￥45.00 ￥20.00 已购买 已购买 ￥5.00", text(activity, R.id.btn_taocan_10) + " " + text(activity, R.id.btn_taocan_5)
                + " " + text(activity, R.id.btn_taocan_3) + " " + text(activity, R.id.btn_taocan_1) + " " + text(activity, R.id.btn_taocan_look));

        // The order sent with the stale 20.00 is rejected; the button then shows the current 25.00
        // and a re-order dialog appears.
        payWithAli(activity, R.id.btn_taocan_5);
        waitFor(() -> text(activity, R.id.btn_taocan_5).equals("￥25.00"));
        assertEquals("重新下单", AccountTest.dialogTitle());

        // Each message is copied into payAnswer and then passed to the app's handler, so the test
        // sees the answer while the screen still handles it.
        final Handler appHandler = activity.payHandler;
        final Map<String, String> payAnswer = new HashMap<>();
        activity.payHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                payAnswer.putAll((Map<String, String>) msg.obj);
                appHandler.handleMessage(msg);
            }
        };
        // Clearing the log leaves only the backend traffic of the second order.
        backendLog.reset();
        payWithAli(activity, R.id.btn_taocan_5);
        waitFor(() -> !payAnswer.isEmpty());
        // The backend answered code 0 with the order string, and no pay callback followed, since
        // nothing was paid.
        assertTrue(backendLog.toString().contains("{\"code\":0,\"data\":\"app_id="));
        assertFalse(backendLog.toString().contains("payTaoCanCallBackAli"));
        assertTrue(UserSession.getInstance().isThreeYear() && !UserSession.getInstance().isFiveYear());
        // The backend still reports package 3 for this user.
        assertTrue(call("userLoginInfo?username=" + phone + "&password=" + Analytics.encodePassword("pw")).contains("\"taocan\":\"3\""));
    }

    @Test
    public void logoutClearsTheSessionOnTheDeviceOnly() throws Exception {
        String phone = registered("pw", null, null);
        UserSession.getInstance().saveCredentials(phone, Analytics.encodePassword("pw"));
        VipInfoActivity activity = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        // Tapping the login info asks to log out, and sure confirms it.
        activity.findViewById(R.id.login_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(activity.getString(R.string.nulogin), text(activity, R.id.login_info));
        // The backend login still answers code 0, so only the device session was cleared.
        assertTrue(call("userLoginInfo?username=" + phone + "&password=" + Analytics.encodePassword("pw")).contains("\"code\":0"));
    }

    @Test
    public void deleteAccountRemovesTheUserAndClearsTheSession() throws Exception {
        String phone = registered("pw", null, null);
        UserSession.getInstance().saveCredentials(phone, Analytics.encodePassword("pw"));
        UserDeleteActivity activity = Robolectric.buildActivity(UserDeleteActivity.class).setup().get();
        type(activity, R.id.delete_account_edit, phone);
        type(activity, R.id.delete_pwd_edit, "pw");
        // An unreachable base URL makes the first delete fail with 注销失败.
        config.AppConfig.baseUrl = "http://127.0.0.1:1/";
        activity.findViewById(R.id.delete_user).performClick();
        waitFor(() -> AccountTest.dialogTitle().equals("注销失败"));
        // Starting the backend again points the app back at it, so the second delete goes through
        // and finishes the screen.
        AccountTest.start();
        activity.findViewById(R.id.delete_user).performClick();
        waitFor(activity::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The backend answers code 6 once the user has been deleted.
        assertTrue(call("userLoginInfo?username=" + phone + "&password=" + Analytics.encodePassword("pw")).contains("\"code\":6"));
    }
}
