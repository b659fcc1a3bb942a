/*
 * Robolectric tests for the exam detail screen against the test backend. Setup opens a free
 * latest-year paper that has two PDFs and waits for the first one to download. The download test
 * walks the whole flow: not logged in leads to registration, then a package is bought directly on
 * the backend, then a local save, then two mail requests. Only one mail may arrive for the two
 * requests.
 */
package com.galvofen.gaokao.ExamDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galvofen.gaokao.Exams.YearsExamsPagersFragmentTest.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.poetry.store.PoemRepository;
import app.utils.AppHelper;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ExamDetailActivityTest {
    ExamDetailActivity activity;

    @Before
    public void openPaper() throws Exception {
        // Runs before any request so the backend is ready when the activity downloads.
        TestBackend.url();
        // Sets the latest year to the paper's year, so the paper counts as open to everyone.
        PoemRepository.latestYear = 2025;
        // A fresh session, so the user starts logged out.
        UserSession.instance = new UserSession();
        String name = "GaoKaoPdf/2025-北京卷-数学-";
        AYearAPlaceASubjectExamData exam = new AYearAPlaceASubjectExamData(new JSONObject().put("subject", "数学")
                .put("pathOrigin", name + "原卷.pdf").put("pathDeatil", name + "解析.pdf"), "2025", "北京卷");
        Intent intent = new Intent().putExtra("EXAMDATA", exam);
        activity = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
        // The tests need the first PDF on disk, so setup blocks until it is recorded.
        idleUntil(() -> activity.downloadedMap.containsKey(activity.fileName));
    }

    @Test
    public void theFirstPageLoadsItsPdfIntoTheView() {
        // An origin and a detail PDF give two pages, so the first shows "1/2".
        assertEquals("1/2", ((TextView) activity.pageViews.get(0).findViewById(R.id.pager)).getText().toString());
    }

    @Test
    public void downloadGoesToThePhoneOrOnceByMailWithinHalfAnHour() throws Exception {
        // nanoTime keeps the phone number unique across runs, so registration does not clash with
        // earlier users.
        String phone = "139" + System.nanoTime() % 100000000, email = phone + "@example.com";
        activity.findViewById(R.id.fab).performClick();
        // Logged out, so the button must open registration instead of downloading.
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        get("register?password=1&username=" + phone);
        JSONObject key = get("getTaoCanPayKey?payfor=VIP&paytype=Ali&payMoney=45.00&ip=1&username=" + phone);
        // Reads out_trade_no from the URL-encoded biz_content field of the order string, so the
        // callback below can mark that order paid.
        String tradeNo = new JSONObject(java.net.URLDecoder.decode(key.getString("data").replaceAll(".*biz_content=([^&]*).*", "$1"), "UTF-8")).getString("out_trade_no");
        get("payTaoCanCallBackAli?total_amount=45.00&out_trade_no=" + tradeNo + "&username=" + phone);
        // The session is set by hand, as if the user had logged in with the purchased package.
        UserSession.getInstance().phone = phone;
        UserSession.getInstance().tenYear = true;

        activity.findViewById(R.id.fab).performClick();
        // Cancel on the choice dialog saves the PDF on the phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(activity.pdfLoader.finalFile.length() > 0);

        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.fab).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_text)).setText(email);
            ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
            // On the second pass the first mail already exists, so this returns at once.
            idleUntil(() -> mails(email) > 0);
        }
        // Gives time for any second mail to be written before counting.
        Thread.sleep(500);
        assertEquals(1, mails(email));
    }

    static JSONObject get(String path) throws Exception {
        // Calls the servlet directly and parses the body as JSON.
        return new JSONObject(AppHelper.newCall(config.AppConfig.baseUrl + "GaoKaoServlet/" + path).execute().body().string());
    }

    static long mails(String email) {
        File[] files = new File(System.getProperty("java.io.tmpdir"), "backend-outbox").listFiles();
        long count = 0;
        // listFiles gives null when the outbox folder does not exist yet, which counts as zero.
        for (File file : files == null ? new File[0] : files) {
            try {
                count += new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("To: " + email) ? 1 : 0;
            } catch (Exception e) {
                // a mail still being written is counted on the next look
            }
        }
        return count;
    }
}
