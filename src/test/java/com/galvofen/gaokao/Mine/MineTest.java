/*
 * Checks the order screens against orders created directly on the backend: the order tab of
 * PrintIntroduceActivity, MineOrdersActivity with cancellation, and the mine tab of MainActivity.
 * It also checks the status and logistics text of OrderItem. Helpers are reused from
 * PrintFlowTest: get calls the servlet, login registers and keeps a new user, idleUntil pumps the
 * main looper, and dialogText reads the latest dialog. setUp resets the session, saves an identity
 * and logs in before each test, so every order belongs to a fresh phone with no earlier history.
 */
package com.galvofen.gaokao.Mine;

import static com.galvofen.gaokao.Print.PrintFlowTest.dialogText;
import static com.galvofen.gaokao.Print.PrintFlowTest.get;
import static com.galvofen.gaokao.Print.PrintFlowTest.idleUntil;
import static com.galvofen.gaokao.Print.PrintFlowTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvofen.gaokao.MainActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.Print.PrintIntroduceActivity;
import com.galvofen.gaokao.R;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import app.exam.print.OrderItem;
import app.poetry.store.AppConfig;
import exam.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Holds the phone of the user logged in by setUp; the order helpers use it as the username.
     */
    String phone;

    /**
     * Places a print order for 11.8 with a count of 2, where the names in pdfs are joined by "-".
     * It then reads the user's order list, whose last entry is the order just placed, and takes
     * its id. When paid is true, it sends that id as the key to printAliPay for the same amount.
     */
    void order(String pdfs, boolean paid) throws Exception {
        get("GaoKaoServlet/printPayOrder?username=" + phone + "&printUser=" + URLEncoder.encode("张三", "UTF-8")
                + "&printNumber=13800000000&printAddress=" + URLEncoder.encode("北京市朝阳区", "UTF-8")
                + "&printMoney=11.8&printCount=2&payType=AliPay&printPdfs=" + URLEncoder.encode(pdfs, "UTF-8"));
        // The raw order list runs oldest first; the cancel test below finds its first-placed order
        // at index 0 here.
        JSONArray orders = new JSONObject(get("GaoKaoServlet/userPrintOrderDetail?username=" + phone)).getJSONArray("data");
        long id = orders.getJSONObject(orders.length() - 1).getLong("order_id");
        if (paid) {
            get("GaoKaoServlet/printAliPay?username=" + phone + "&key=" + id + "&totalmount=11.8");
        }
    }

    /**
     * fetchPrintOrderDetail answers through a callback, so a one-element array serves as a flag
     * the lambda can set. The wait ends once the callback runs, whatever its success value.
     */
    void fetchOrders() throws Exception {
        final boolean[] done = {false};
        AppConfig.getInstance().fetchPrintOrderDetail((success, body) -> done[0] = true);
        idleUntil(() -> done[0]);
    }

    @Before
    public void setUp() throws Exception {
        UserSession.instance = null;
        UserSession.getInstance().saveIdentity("理科", "河南", "理科");
        phone = login();
    }

    @Test
    public void orderTabListsTheUsersOrdersAndCardsExpand() throws Exception {
        // Places one unpaid order with three files. appMessage is set before the screen opens so
        // that the card shows its app message.
        order("a.pdf-b.pdf-c.pdf", false);
        MainApplication.appMessage = "春节期间暂停发货";
        PrintIntroduceActivity a = Robolectric.buildActivity(PrintIntroduceActivity.class).setup().get();
        ListView list = (ListView) a.fragments.get(1).getView().findViewById(R.id.order_list);
        // The orders fragment loads its list in the background; once the one order arrives, the
        // empty-state view is INVISIBLE.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.INVISIBLE, a.fragments.get(1).getView().findViewById(R.id.order_none).getVisibility());
        View card = list.getAdapter().getView(0, null, list);
        assertEquals("未支付", ((TextView) card.findViewById(R.id.order_id)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.app_msg).getVisibility());
        TextView files = card.findViewById(R.id.order_print_list);
        // A collapsed card lists the first two files and then the 打印详情>>> link.
        assertEquals("a.pdf\nb.pdf\n打印详情>>>", files.getText().toString());
        files.performClick();
        // After the click, rebuilding the row with the same card as the view to reuse shows all
        // three files, one per line.
        card = list.getAdapter().getView(0, card, list);
        assertEquals("a.pdf\nb.pdf\nc.pdf", ((TextView) card.findViewById(R.id.order_print_list)).getText().toString());
    }

    @Test
    public void anOrderBeingPrintedIsCancelledWithAReason() throws Exception {
        // Places a paid order and then an unpaid one. Orders are fetched before the activity is
        // built, so it starts with the loaded list.
        order("a.pdf", true);
        order("b.pdf", false);
        fetchOrders();
        MineOrdersActivity a = Robolectric.buildActivity(MineOrdersActivity.class).setup().get();
        ListView list = a.findViewById(R.id.order_list);
        // MineOrdersActivity shows the unpaid order at index 0 with no cancel button, and the paid
        // order at index 1 with one.
        assertEquals(View.GONE, a.findViewById(R.id.order_none).getVisibility());
        View unpaid = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, unpaid.findViewById(R.id.order_cancel).getVisibility());
        View cancel = list.getAdapter().getView(1, null, list).findViewById(R.id.order_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Picking item 3 of the reason list leaves the order at status_pay.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("status_pay", a.orders.get(1).status);
        cancel.performClick();
        // Picking item 1 cancels the order: a 退款成功 dialog appears, the local item reads 已取消, and
        // the backend's first order becomes status_cancel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> "退款成功".equals(dialogText(R.id.temp_title)));
        assertEquals("已取消", a.orders.get(1).getStatusText());
        assertEquals("status_cancel", new JSONObject(get("GaoKaoServlet/userPrintOrderDetail?username=" + phone))
                .getJSONArray("data").getJSONObject(0).getString("order_status"));
    }

    @Test
    public void mineTabShowsTheUserAndTheLatestOrder() throws Exception {
        order("a.pdf-b.pdf", false);
        // Registers Picasso's content provider before MainActivity starts, since the mine tab
        // loads images through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Clears intents started by the tab switch so the next two checks see only the order and
        // customer-service clicks.
        shadowOf(main).clearNextStartedActivities();
        View mine = main.tabs[2].getView();
        // The mine tab fills in the latest order's file names, one per line, once its background
        // load returns.
        idleUntil(() -> ((TextView) mine.findViewById(R.id.order_simple_info)).getText().toString().equals("a.pdf\nb.pdf"));
        assertEquals(phone, ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        // An unpaid order shows its status together with the details link.
        assertEquals("未支付 查看详情 >>", ((TextView) mine.findViewById(R.id.order_deliver)).getText().toString());
        idleUntil(() -> mine.findViewById(R.id.img_1).getVisibility() == View.GONE);
        mine.findViewById(R.id.order).performClick();
        assertEquals(MineOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.user_kefu).performClick();
        assertEquals(ServerActiviry.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServicePageOpens() {
        // The customer-service screen loads the service page into its WebView when it is created.
        ServerActiviry a = Robolectric.buildActivity(ServerActiviry.class).setup().get();
        WebView web = a.findViewById(R.id.webview);
        assertEquals("https://www.exam-portal.example/GaoKao/gaokao-service.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void orderStatesAndDeliveryText() throws Exception {
        // For each status, checks the status text, that only status_pay and status_print count as
        // printing, and the logistics line. Unpaid, paid and printing orders show the waiting
        // text, and cancelled orders show the refund line.
        String wait = "更新中，请稍后...", sent = "已揽收 物流详情>>>";
        String[][] states = {{"status_unpay", "未支付", wait}, {"status_pay", "打印中", wait}, {"status_print", "打印中", wait},
                {"status_deliver", "已发货", sent}, {"status_taken", "已签收", sent}, {"status_cancel", "已取消", "订单已取消,已退款,无物流信息"}};
        for (String[] s : states) {
            // With deliver_msg "[已揽收 update 运输中]", shipped and signed orders show "已揽收 物流详情>>>".
            OrderItem item = new OrderItem(new JSONObject().put("order_status", s[0]).put("deliver",
                    new JSONObject().put("deliver_msg", "[已揽收 update 运输中]").put("deliver_name", "顺丰").put("deliver_no", "SF1")));
            assertEquals(s[1], item.getStatusText());
            assertEquals(s[0].equals("status_pay") || s[0].equals("status_print"), item.isPrinting());
            assertEquals(s[2], item.buildLogisticsText().toString());
        }
        // With "update 到达" the summary is " 到达物流详情>>>". In deliver mode it becomes the carrier,
        // "单号:" and the number, a blank line, then " 到达".
        OrderItem shipped = new OrderItem(new JSONObject().put("order_status", "status_deliver")
                .put("deliver", new JSONObject().put("deliver_msg", "update 到达").put("deliver_name", "顺丰").put("deliver_no", "SF1")));
        assertEquals(" 到达物流详情>>>", shipped.buildLogisticsText().toString());
        shipped.setDeliverMode(true);
        assertEquals("顺丰 单号:SF1\n\n 到达", shipped.buildLogisticsText().toString());
    }
}
