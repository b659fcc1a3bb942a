/*
 * Exercises the registration, login and password-reset screens end to end against the test
 * backend. start redirects System.err into backendLog, where the backend's output, including SMS
 * codes and request lines, can be read; tearDown puts the original stream back. Helpers make
 * unique phone numbers, call servlet endpoints directly and register users, optionally with a
 * package paid through the Alipay callback, so screen tests begin from known accounts. waitFor
 * pumps the main looper until a condition holds and fails the test otherwise.
 */
package com.galvofen.gaokao.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.galvofen.gaokao.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.utils.Analytics;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** What the backend logs (it writes the SMS codes there). */
    public static final ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
    /**
     * Holds the stream that was System.err when the class loaded, so tearDown can restore it after
     * each redirect.
     */
    public static final PrintStream err = System.err;

    @Before
    public void setUp() {
        start();
    }

    @After
    public void tearDown() {
        System.setErr(err);
    }

    /**
     * Clears the session, makes sure the backend URL is set, empties the captured log and then
     * redirects System.err into it. The stream uses autoflush, so log lines show up in backendLog
     * as they are printed.
     */
    public static void start() {
        UserSession.instance = null;
        TestBackend.url();
        backendLog.reset();
        System.setErr(new PrintStream(backendLog, true));
    }

    /**
     * Keeps the last eight digits of nanoTime, with leading zeros, by adding 100000000 and
     * dropping the leading 1. For a remainder of 42 this gives "100000042", then "00000042", then
     * "13900000042", an 11-digit phone.
     */
    public static String newPhone() {
        return "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
    }

    /**
     * Sends a plain GET to the servlet path appended to the configured base URL and returns the
     * whole body decoded as UTF-8; try-with-resources closes the stream. Query values are not
     * encoded here, so callers pass them ready to use.
     */
    public static String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(config.AppConfig.baseUrl + "GaoKaoServlet/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A user as RegisterActivity makes one; with a package bought as a completed Alipay payment would. */
    public static String registered(String password, String payfor, String money) throws Exception {
        // Registers with the password encoded by Analytics.encodePassword, the same encoding the
        // login calls below send.
        String phone = newPhone();
        call("register?username=" + phone + "&password=" + Analytics.encodePassword(password));
        if (payfor != null) {
            // The order response is URL-decoded before the pattern searches it for the numeric
            // out_trade_no.
            String order = URLDecoder.decode(call("getTaoCanPayKey?username=" + phone + "&payfor=" + payfor
                    + "&paytype=Ali&payMoney=" + money + "&ip=1"), "UTF-8");
            // The captured order id is then sent to the Alipay callback with the same amount. The
            // login test relies on this to find the package active; "VIP_5" yields isFiveYear.
            Matcher id = Pattern.compile("out_trade_no\":\"(\\d+)").matcher(order);
            assertTrue(id.find());
            call("payTaoCanCallBackAli?username=" + phone + "&out_trade_no=" + id.group(1) + "&total_amount=" + money);
        }
        return phone;
    }

    /**
     * Sleeps before each idle, for up to 200 rounds of 20 ms. Unlike the exams test's idleUntil,
     * it asserts at the end, so a timeout fails here.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns an empty string when there is no dialog or no title view, so it can be polled inside
     * waitFor before any dialog appears.
     */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.temp_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void registerSavesTheSessionAndAnswers102ThenTheSamePhoneIsTaken() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_phone_number, phone);
        type(activity, R.id.register_password_one, "abc123");
        type(activity, R.id.register_password_two, "abc124");
        activity.findViewById(R.id.register_ok).performClick();
        // The toast is read right after the click without waiting, so the mismatch is caught on
        // the main thread with no request sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.register_password_two, "abc123");
        activity.findViewById(R.id.register_ok).performClick();
        // A successful registration finishes the activity with RESULT_REGISTER_OK and stores the
        // phone in the session.
        waitFor(activity::isFinishing);
        assertEquals(RegisterActivity.RESULT_REGISTER_OK, shadowOf(activity).getResultCode());
        assertEquals(phone, UserSession.getInstance().getPhone());
        // Logging in directly with the encoded password answers "code":0, which shows the account
        // exists on the server.
        assertTrue(call("userLoginInfo?username=" + phone + "&password=" + Analytics.encodePassword("abc123")).contains("\"code\":0"));

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.register_phone_number, phone);
        type(again, R.id.register_password_one, "x");
        type(again, R.id.register_password_two, "x");
        again.findViewById(R.id.register_ok).performClick();
        // A second registration with the same phone gets a toast saying the user already exists.
        waitFor(() -> "用户已经存在，请选择登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPhoneWithItsCountryCodeReachesTheServerAsTyped() throws Exception {
        // The "+86" prefix makes the username 14 characters long.
        String phone = "+86" + newPhone();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.register_phone_number, phone);
        type(activity, R.id.register_password_one, "pw");
        type(activity, R.id.register_password_two, "pw");
        activity.findViewById(R.id.register_ok).performClick();
        waitFor(activity::isFinishing);
        // autoLogin uses the saved credentials. The log line shows the username arriving at
        // userLoginInfo exactly as typed, along with the encoded password and a code 0 answer.
        UserSession.getInstance().autoLogin();
        // Waits only until the request appears in the log, then checks the whole line, including
        // the answer.
        waitFor(() -> backendLog.toString().contains("userLoginInfo {username=" + phone + ", password="));
        assertTrue(backendLog.toString().contains("userLoginInfo {username=" + phone + ", password="
                + Analytics.encodePassword("pw") + "} -> {\"code\":0"));
    }

    @Test
    public void loginPutsTheMembershipIntoTheSessionAndAnswers102() throws Exception {
        // Registers an account and buys package "VIP_5" for "25.00" through the Alipay callback
        // before the login screen opens.
        String phone = registered("pw1", "VIP_5", "25.00");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_phone_number, phone);
        type(activity, R.id.login_password_one, "pw1");
        activity.findViewById(R.id.login_ok).performClick();
        waitFor(activity::isFinishing);
        assertEquals(RegisterActivity.RESULT_REGISTER_OK, shadowOf(activity).getResultCode());
        assertEquals(phone, UserSession.getInstance().getPhone());
        // Login copies the membership into the session, so the five-year tier is reported.
        assertTrue(UserSession.getInstance().isFiveYear());
    }

    @Test
    public void loginTellsAShortPhoneAWrongPasswordAndAnUnknownUserApart() throws Exception {
        String phone = registered("pw1", null, null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Dropping the first digit leaves 10 digits. The toast is checked immediately, so this
        // check happens before any request.
        type(activity, R.id.login_phone_number, phone.substring(1));
        activity.findViewById(R.id.login_ok).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.login_phone_number, phone);
        type(activity, R.id.login_password_one, "pw2");
        activity.findViewById(R.id.login_ok).performClick();
        // The right phone with a wrong password shows a 密码错误 dialog. A fresh, unregistered phone,
        // still with pw2, shows 用户不存在, and the session stays logged out.
        waitFor(() -> dialogTitle().equals("密码错误"));

        type(activity, R.id.login_phone_number, newPhone());
        activity.findViewById(R.id.login_ok).performClick();
        waitFor(() -> dialogTitle().equals("用户不存在"));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void resetPasswordTakesOnlyTheCodeThatWasSent() throws Exception {
        String phone = registered("old", null, null);
        PassWordActivity activity = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        type(activity, R.id.login_phone_number, phone);
        activity.findViewById(R.id.send_code).performClick();
        // The backend logs each code as "SMS to <phone>: 验证码 <digits>", so the code can be read
        // from the log.
        Pattern sms = Pattern.compile("SMS to " + phone + ": 验证码 (\\d+)");
        waitFor(() -> sms.matcher(backendLog.toString()).find());
        // After sending, the send button stops taking clicks.
        assertFalse(activity.findViewById(R.id.send_code).isClickable());
        // Uses a new matcher on the full log; find() must run before group(1) can return the
        // digits.
        Matcher code = sms.matcher(backendLog.toString());
        code.find();

        // A code other than the one sent is rejected with a toast.
        type(activity, R.id.pwd_code, "99999");
        type(activity, R.id.pwd_1, "new");
        type(activity, R.id.pwd_2, "new");
        activity.findViewById(R.id.reset_ok).performClick();
        waitFor(() -> "验证码或手机错误".equals(ShadowToast.getTextOfLatestToast()));

        // The logged code resets the password: the 更新成功 dialog appears, and the new password then
        // logs in with code 0.
        type(activity, R.id.pwd_code, code.group(1));
        activity.findViewById(R.id.reset_ok).performClick();
        waitFor(() -> dialogTitle().equals("更新成功"));
        assertTrue(call("userLoginInfo?username=" + phone + "&password=" + Analytics.encodePassword("new")).contains("\"code\":0"));
    }
}
