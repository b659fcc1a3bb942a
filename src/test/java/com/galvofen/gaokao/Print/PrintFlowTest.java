/*
 * Walks through the print-ordering flow: the intro screen, picking materials or grouped papers,
 * the order input screen with address and payment, postage prompts, and the selection rules behind
 * counts and totals. get, idleUntil, login and dialogText are static so other test classes reuse
 * them. Selections and settings live in singletons such as SelectionManager, ChoiceManager,
 * LocalPrintFileManager, PoemRepository and UserSession, so state set on one screen is read on the
 * next. setUp drops the session, repository and file-manager instances and clears the choice
 * selection before each test.
 */
package com.galvofen.gaokao.Print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.choice.ChoiceManager;
import app.exam.print.ExamSubject;
import app.exam.print.RemoteExamItem;
import app.exam.print.SelectionGroup;
import app.exam.print.SelectionManager;
import app.material.LocalPrintFileManager;
import app.material.PdfInfo;
import app.poetry.store.AppConfig;
import app.poetry.store.PoemRepository;
import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import exam.UserSession;
import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class PrintFlowTest {
    /**
     * Prefixes the path with TestBackend.url() and returns the whole response body decoded as
     * UTF-8.
     */
    public static String get(String path) throws Exception {
        return new String(new URL(TestBackend.url() + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Each round sleeps 10 ms and then moves the main looper clock ahead 50 ms, so delayed posts
     * such as countdowns run too. It stops after 300 rounds and asserts at the end.
     */
    public static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Registers a new user on the backend and keeps it as the logged-in user. */
    public static String login() throws Exception {
        // Adds eight digits of nanoTime to 13900000000, giving an 11-digit 139 number. The servlet
        // registers it with the plain password "pw", and saveCredentials then makes that user the
        // logged-in one.
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        get("GaoKaoServlet/register?username=" + phone + "&password=pw");
        UserSession.getInstance().saveCredentials(phone, "pw");
        return phone;
    }

    /**
     * Returns an empty string when the view with that id in the latest dialog is not a TextView.
     */
    public static String dialogText(int id) {
        View text = ShadowDialog.getLatestDialog().findViewById(id);
        return text instanceof TextView ? ((TextView) text).getText().toString() : "";
    }

    /**
     * Wraps a filename and a money string in PdfInfo and RemoteExamItem, then sets the copy count.
     */
    static RemoteExamItem material(String name, String money, int count) throws Exception {
        RemoteExamItem item = new RemoteExamItem(new PdfInfo(new JSONObject().put("filename", name).put("money", money)));
        item.setCount(count);
        return item;
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.url();
        UserSession.instance = null;
        UserSession.getInstance().saveIdentity("理科", "河南", "理科");
        PoemRepository.instance = null;
        LocalPrintFileManager.instance = null;
        ChoiceManager.getInstance().clearSelection();
    }

    @Test
    public void printButtonAsksForLoginFirstThenOpensGroupSelect() throws Exception {
        // The info button opens a dialog that mentions a QQ group. Before login, the print button
        // routes to RegisterActivity.
        PrintIntroduceActivity a = Robolectric.buildActivity(PrintIntroduceActivity.class).setup().get();
        assertEquals("我的订单", a.pagerAdapter.getPageTitle(1));
        a.findViewById(R.id.infos).performClick();
        assertTrue(dialogText(R.id.title).contains("QQ群"));
        a.findViewById(R.id.print).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        a.findViewById(R.id.print).performClick();
        // After login, print opens GroupPdfSelectActivity with FIRST_SHOW_SELECT set to true.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupPdfSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(GroupPdfSelectActivity.FIRST_SHOW_SELECT, false));
        // A fresh intro screen for this new user, who has no orders, shows the empty-orders view
        // once its load finishes.
        PrintIntroduceActivity noOrders = Robolectric.buildActivity(PrintIntroduceActivity.class).setup().get();
        idleUntil(() -> noOrders.fragments.get(1).getView().findViewById(R.id.order_none).getVisibility() == View.VISIBLE);
    }

    @Test
    public void materialsPickedWithCopiesGoToTheOrderScreen() throws Exception {
        // Fills LocalPrintFileManager from the respdf response before the screen opens in local
        // mode with EXTRA_FILE_NEW set.
        LocalPrintFileManager.getInstance().reload(get("GaoKaoServlet/respdf?vCode=3&os=Android"));
        Intent intent = new Intent().putExtra(PrintFileSelectActivity.EXTRA_FILE_TYPE, PrintFileSelectActivity.TYPE_LOCAL)
                .putExtra(PrintFileSelectActivity.EXTRA_FILE_NEW, true);
        PrintFileSelectActivity a = Robolectric.buildActivity(PrintFileSelectActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_list);
        idleUntil(() -> list.getChildCount() > 3);
        // A click selects the first material with one copy. A long click on the next material
        // opens the copies dialog, where item 3 sets three copies.
        list.getChildAt(1).performClick();
        assertTrue(list.getChildAt(2).performLongClick());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        a.findViewById(R.id.add_res).performClick();
        // joinNames joins the chosen names with "-" and appends "(3份)" only to the item with three
        // copies.
        assertEquals("高考必背古诗文.pdf-作文素材精选.pdf(3份)", SelectionManager.getInstance().joinNames());
        assertEquals(PrintOrderInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void groupSelectionReachesTheOrderScreen() throws Exception {
        // Logs in and fills the paper catalogue from the filePdf response before the group screen
        // opens.
        login();
        AppConfig.getInstance().refreshPoems(get("GaoKaoServlet/filePdf?"));
        GroupPdfSelectActivity a = Robolectric.buildActivity(GroupPdfSelectActivity.class).setup().get();
        // Picking year 2025 and subject 语文 makes one set (套), and submitting opens the order
        // screen.
        check(a, R.id.select_year, "2025");
        check(a, R.id.select_project, "语文");
        assertEquals("加入打印列表(1套)", ((TextView) a.findViewById(R.id.pdf_submint)).getText().toString());
        a.findViewById(R.id.pdf_submint).performClick();
        assertEquals(PrintOrderInputActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A separately built order screen still lists the paper, because the choice lives in the
        // shared selection. The row shows year, paper and subject with one copy.
        Activity order = Robolectric.buildActivity(PrintOrderInputActivity.class).setup().get();
        assertEquals("订单详情(1套)", ((TextView) order.findViewById(R.id.detail)).getText().toString());
        ListView rows = order.findViewById(R.id.pdf_list_view);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("2025年新课标I卷语文(1份)", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void chosenPapersOutliveTheListScreensRecreationAndAClosedPayScreenHearsNoPayAnswer() throws Exception {
        ActivityController<PrintListActivity> list = Robolectric.buildActivity(PrintListActivity.class).setup();
        // Adds an entry straight into the singleton's selectedEntries while the list screen is
        // alive. After recreate(), the button still counts one set.
        ChoiceManager.getInstance().selectedEntries.add(new ExamSubject(new AYearAPlaceASubjectExamData(new JSONObject()
                .put("subject", "语文").put("pathOrigin", "GaoKaoPdf/2025-新课标I卷-语文-原卷.pdf"), "2025", "新课标I卷"), "河南"));
        list.recreate();
        assertEquals("第二步:下单打印(1套)", ((TextView) list.get().findViewById(R.id.to_order_print)).getText().toString());

        ActivityController<PrintOrderInputActivity> pay = Robolectric.buildActivity(PrintOrderInputActivity.class).setup();
        // Takes the pay screen through pause, stop and destroy before the print broadcast is sent
        // on the local broadcast manager. payPending is expected to stay false.
        pay.pause().stop().destroy();
        LocalBroadcastManager.getInstance(pay.get()).sendBroadcast(new Intent("cn.galvelor.gaokao.print"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.get().payPending);
    }

    /**
     * Sets every checkbox in the group: only the one whose text equals label ends up checked, so
     * any earlier pick in that group is cleared.
     */
    static void check(Activity a, int layout, String label) {
        ViewGroup boxes = a.findViewById(layout);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) boxes.getChildAt(i)).setChecked(((CheckBox) boxes.getChildAt(i)).getText().equals(label));
        }
    }

    @Test
    public void anOrderIsPlacedAndStaysUnpaidWhenPaymentFails() throws Exception {
        String phone = login();
        // Two materials at 6.8 and 5.0. Deleting row 1 and confirming leaves one set.
        // GroupPdfSelectActivity is opened here only so the check at the end can see that it
        // closes too.
        SelectionManager.getInstance().addItem(material("甲", "6.8", 1));
        SelectionManager.getInstance().addItem(material("乙", "5.0", 1));
        PrintOrderInputActivity a = Robolectric.buildActivity(PrintOrderInputActivity.class).setup().get();
        GroupPdfSelectActivity other = Robolectric.buildActivity(GroupPdfSelectActivity.class).setup().get();
        ListView rows = a.findViewById(R.id.pdf_list_view);
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.delete_pdf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("订单详情(1套)", ((TextView) a.findViewById(R.id.detail)).getText().toString());

        ((TextView) a.findViewById(R.id.input_name)).setText("张三");
        ((TextView) a.findViewById(R.id.input_phone)).setText("13800000000");
        // The send-code click fills a.verifyCode, which is then typed into the code field, so no
        // SMS needs to be read.
        a.findViewById(R.id.send_code_btn).performClick();
        ((TextView) a.findViewById(R.id.phone_code_input)).setText(a.verifyCode);
        // Choosing a city opens three list dialogs in a row. Picks 0, 0 and 2 save "北京市北京市朝阳区" as
        // the printer city, as checked below.
        a.findViewById(R.id.select_city).performClick();
        for (int pick : new int[]{0, 0, 2}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        }
        ((TextView) a.findViewById(R.id.input_place_detail)).setText("幸福路1号");
        // A total of 6.8 is under 25, so the pay button first shows the 满25包邮 prompt. Confirming
        // it places the order, and the test expects the payment to end in 支付失败.
        a.findViewById(R.id.btn_pay_ali).performClick();
        assertEquals("满25包邮", dialogText(R.id.temp_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idleUntil(() -> "支付失败".equals(dialogText(R.id.temp_title)));

        assertEquals("北京市北京市朝阳区", AppConfig.getInstance().getPrinterCity());
        JSONArray orders = new JSONObject(get("GaoKaoServlet/userPrintOrderDetail?username=" + phone)).getJSONArray("data");
        // The backend holds one unpaid order at 11.8, which is the 6.8 material plus 5 postage.
        assertEquals(1, orders.length());
        assertEquals("status_unpay", orders.getJSONObject(0).getString("order_status"));
        assertEquals("11.8", orders.getJSONObject(0).getString("print_money"));
        // Cancelling payment finishes both the order screen and the group screen opened earlier.
        a.findViewById(R.id.cancel_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing() && other.isFinishing());
    }

    @Test
    public void postageIsFiveUnderTwentyFiveAndEighteenForXinjiangOrTibet() throws Exception {
        login();
        // 24.9 shows the free-postage prompt and 25 shows no new dialog. 30 to 西藏 shows 温馨提示 with
        // a body mentioning 18元运费.
        assertEquals("满25包邮", payDialogTitle("24.9", "北京市北京市朝阳区"));
        assertEquals(null, payDialogTitle("25", "北京市北京市朝阳区"));
        assertTrue(payDialogTitle("30", "西藏自治区拉萨市城关区").equals("温馨提示")
                && dialogText(R.id.title).contains("18元运费"));
    }

    /**
     * Replaces the selection with one material at the given price and saves the address so the
     * form is complete. Setting verifyCode and the typed code to the same value gets past the code
     * check. Returns null when the latest dialog is unchanged after the click, and otherwise the
     * new dialog's title.
     */
    String payDialogTitle(String price, String city) throws Exception {
        SelectionManager.getInstance().clearAll();
        SelectionManager.getInstance().addItem(material("甲", price, 1));
        AppConfig.getInstance().savePrinterInfo("张三", "13800000000", city, "幸福路1号");
        PrintOrderInputActivity a = Robolectric.buildActivity(PrintOrderInputActivity.class).setup().get();
        a.verifyCode = "1234";
        ((TextView) a.findViewById(R.id.phone_code_input)).setText("1234");
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_pay_ali).performClick();
        return ShadowDialog.getLatestDialog() == before ? null : dialogText(R.id.temp_title);
    }

    @Test
    public void selectionRulesCountCopiesGroupsAndTheGroupScreensChoice() throws Exception {
        // Material a starts with three copies and b with none.
        RemoteExamItem a = material("甲", "6.8", 3);
        RemoteExamItem b = material("乙", "5.0", 0);
        SelectionGroup group = new SelectionGroup("语文");
        group.addItem(a);
        group.addItem(b);
        // toggleAll selects both items. a keeps its three copies, and b counts as one copy.
        group.toggleAll();
        assertTrue(a.isSelected() && b.isSelected());
        assertEquals("3份", a.getCountText());
        SelectionManager.getInstance().addItem(a);
        SelectionManager.getInstance().addItem(b);
        // Worked total: 3 × 6.8 + 1 × 5.0 = 25.4. In the joined names, ".pdf" is added and only
        // the three-copy item carries a count.
        assertEquals(25.4f, SelectionManager.getInstance().getTotalPrice(), 0.001f);
        assertEquals("甲.pdf(3份)-乙.pdf", SelectionManager.getInstance().joinNames());
        // A second toggleAll deselects both items, which sets a's count to 0 and its text to 未选择.
        group.toggleAll();
        assertEquals("未选择", a.getCountText());
        assertEquals(0, a.getCount());

        SelectionManager.getInstance().clearAll();
        ArrayList<ExamSubject> chosen = new ArrayList<>();
        chosen.add(new ExamSubject(new AYearAPlaceASubjectExamData(new JSONObject()
                .put("subject", "语文").put("pathOrigin", "GaoKaoPdf/2025-新课标I卷-语文-原卷.pdf"), "2025", "新课标I卷"), "河南"));
        // Selects a single paper through ChoiceManager. Calling selectAll twice still leaves one
        // item in SelectionManager, carrying the place 河南 as its remark.
        ChoiceManager.getInstance().allEntries = chosen;
        ChoiceManager.getInstance().selectAll(chosen);
        ChoiceManager.getInstance().selectAll(chosen);
        assertEquals(1, SelectionManager.getInstance().getTotalCount());
        assertEquals("河南", SelectionManager.getInstance().getItems().get(0).getRemark());
        // Clearing the choice selection also empties SelectionManager's items.
        ChoiceManager.getInstance().clearSelection();
        assertEquals(0, SelectionManager.getInstance().getItems().size());
    }
}
