package scratchprint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galvofen.gaokao.Print.*;
import com.galvofen.gaokao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.material.LocalPrintFileManager;
import exam.UserSession;

@RunWith(RobolectricTestRunner.class)
public class OpenScratchTest {
    @Test
    public void t() throws Exception {
        testsupport.TestBackend.url();
        UserSession.getInstance().saveIdentity("理科", "河南", "理科");
        LocalPrintFileManager.getInstance().reload(com.galvofen.gaokao.Print.PrintFlowTest.get("GaoKaoServlet/respdf?vCode=3&os=Android"));
        PrintListActivity a = Robolectric.buildActivity(PrintListActivity.class).setup().get();
        a.findViewById(R.id.add_free_pdf).performClick();
        a.findViewById(R.id.to_order_print).performClick();
        PrintResSelectActivity b = Robolectric.buildActivity(PrintResSelectActivity.class).setup().get();
        ListView l = b.findViewById(R.id.res_pdf_list);
        System.err.println("RES rows " + l.getAdapter().getCount());
        l.getAdapter().getView(0, null, l).performClick();
        b.findViewById(R.id.add_res).performClick();
        Robolectric.buildActivity(PrintOrderListActivity.class).setup().get();
        Robolectric.buildActivity(GroupPdfSelectActivity.class, new android.content.Intent().putExtra(GroupPdfSelectActivity.FIRST_SHOW_SELECT, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        GroupPdfSelectActivity g = (GroupPdfSelectActivity) org.robolectric.shadows.ShadowDialog.getLatestDialog().getOwnerActivity();
        System.err.println("OPEN OK");
        String phone = com.galvofen.gaokao.Print.PrintFlowTest.login();
        app.exam.print.SelectionManager.getInstance().clearAll();
        app.exam.print.SelectionManager.getInstance().addItem(new app.exam.print.RemoteExamItem(new app.material.PdfInfo(new org.json.JSONObject().put("filename","x").put("money","30"))));
        app.exam.print.SelectionManager.getInstance().getItems().get(0).setSelected(true);
        app.poetry.store.AppConfig.getInstance().savePrinterInfo("张三", "13800000000", "北京市", "幸福路1号");
        PrintOrderInputActivity o = Robolectric.buildActivity(PrintOrderInputActivity.class).setup().get();
        o.verifyCode = "1";
        ((android.widget.TextView) o.findViewById(R.id.phone_code_input)).setText("1");
        o.findViewById(R.id.btn_pay_wechat).performClick();
        for (int i = 0; i < 50; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.err.println("WX " + com.galvofen.gaokao.Print.PrintFlowTest.get("GaoKaoServlet/userPrintOrderDetail?username=" + phone));
        android.content.Intent i = new android.content.Intent(); i.putExtra("_wxapi_command_type", 5); i.putExtra("_wxapi_baseresp_errcode", -2); i.putExtra("_wxapi_payresp_extdata", "Print");
        Robolectric.buildActivity(com.galvofen.gaokao.wxapi.WXPayEntryActivity.class, i).setup();
        for (int k = 0; k < 5; k++) { shadowOf(Looper.getMainLooper()).idle(); }
        android.view.View t = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.temp_title);
        System.err.println("WXDIALOG " + (t == null ? null : ((android.widget.TextView) t).getText()));
    }
}
