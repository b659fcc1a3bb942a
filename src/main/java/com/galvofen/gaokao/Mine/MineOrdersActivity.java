/*
 * Shows the signed-in user's orders from UserSession in a ListView and lets an order that is still
 * printing be cancelled through a server request. onCreate binds the views, builds the adapter,
 * copies the session records into orders, then wires the customer-service button. The adapter
 * reads the orders field each time it renders a row. Each row view carries its OrderItem as a tag,
 * so the shared click listeners can find their order, flip a display flag or open the cancel
 * dialog, and then redraw the list. Server replies are posted through handler before any view is
 * touched.
 */
package com.galvofen.gaokao.Mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import app.utils.AppHelper;
import app.utils.PdfDownloader;
import app.utils.ResponseParser;

import java.util.ArrayList;

import exam.UserSession;

import app.exam.print.OrderItem;

/**
 * 我的--订单列表
 *
 */
public class MineOrdersActivity extends BaseActivity {

    public ListView orderListView = null;
    public TextView serverButton = null;

    /**
     * Replaced by initAdapter and refilled by loadOrders; the adapter reads this field on each
     * call, so it always sees whichever list is current.
     */
    public ArrayList<OrderItem> orders = new ArrayList<OrderItem>();

    public BaseAdapter adapter = null;

    public Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_order_list_layout);
        // Order matters: initAdapter needs orderListView from initViews, and loadOrders calls
        // notifyDataSetChanged on an adapter that is null until initAdapter runs.
        initViews();
        initAdapter();
        loadOrders();
        bindServerButton();
    }

    /**
     * 加载订单
     *
     */
    public final void loadOrders() {
        // Clearing first means a second call replaces the rows instead of duplicating them; rows
        // added to the session later appear only after another call.
        orders.clear();
        // 使用UserSession管理订单数据
        orders.addAll(UserSession.getInstance().getRecords());
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化ListView
     */
    public final void initViews() {
        orderListView = findViewById(R.id.order_list);
        serverButton = findViewById(R.id.btn_server);
    }

    /**
     * 适配
     */
    public final void initAdapter() {
        // Starts from an empty list, so the list shows no rows until loadOrders fills it.
        orders = new ArrayList<OrderItem>();
        adapter = new OrderAdapter();
        orderListView.setAdapter(adapter);
    }

    /**
     * 显示取消订单弹框
     */
    public final void showCancelDialog(final OrderItem item){
        final String[] reasons = new String[]{
                "下单错误，重新下单", "不想要了", "疫情原因，无法收货", "不取消了",
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择取消订单的原因");
        builder.setItems(reasons, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The last of the four entries means keep the order, so only choices 0 to 2 send a
                // cancel request; picking entry 3 just closes the dialog.
                if (which < reasons.length - 1) {
                    String reason = reasons[which];
                    cancelOrder(item, reason);
                }
            }
        });
        builder.show();
    }

    /**
     * 取消订单
     */
    public final void cancelOrder(final OrderItem order, String reason){
        showLoading();
        // The reason is free text placed in a query string, so it is encoded; the phone and order
        // id are appended as they are.
        reason = PdfDownloader.urlEncode(reason);
        String url = config.AppConfig.baseUrl + "GaoKaoServlet/cancelOrder?" +
                "username=" + UserSession.getInstance().getPhone() + "&" +
                "order_id=" + order.getOrderId() + "&" +
                "reason=" + reason;
        // The thread the callback runs on is left to AppHelper, so the UI work is posted to
        // handler, which belongs to the thread that created the activity.
        AppHelper.getAsync(url, new AppHelper.ResultCallback() {
            public void onResult(final boolean success, final String body) {
                handler.post(new Runnable() {
                    public void run() {
                        dismissLoading();
                        if (success == true) {
                            ResponseParser parser = new ResponseParser(body);
                            // The order is marked cancelled only when the reply arrived and parses
                            // to code 0; any other code shows the refund-refused message.
                            if (parser.getCode() == 0) {
                                order.markCancelled();
                                adapter.notifyDataSetChanged();

                                showAlertDialog("退款成功", "退款成功，退款将在5分钟内到账,请前往支付宝或微信查看。");
                            } else {
                                showAlertDialog("退款失败", "已发货订单不支持退款，如有其他问题请私信客服。");
                            }
                        } else {
                            // On a transport failure, the same check-network string is used as
                            // both the title and the message.
                            showAlertDialog(AppHelper.getResString(R.string.check_network), AppHelper.getResString(R.string.check_network));
                        }
                    }
                });
            }
        });
    }

    /**
     * 绑定客服
     */
    public final void bindServerButton(){
        serverButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MineOrdersActivity.this, ServerActiviry.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 适配类
     */
    public class OrderAdapter extends BaseAdapter {
        public int getCount() {
            return orders.size();
        }

        /**
         * getItem and getItemId return fixed values; getView binds rows by index, and the
         * listeners take their order from view tags.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; because rows are reused,
            // every text, visibility and tag below is set on each call, so no stale order stays in
            // a row.
            if (convertView == null) {
                convertView = LayoutInflater.from(MineOrdersActivity.this).inflate(R.layout.order_item_layout, null);
            }

            OrderItem item = orders.get(position);
            TextView orderIDView = convertView.findViewById(R.id.order_id);
            orderIDView.setText(item.getStatusText());
            TextView statusView = convertView.findViewById(R.id.order_status);
            statusView.setText(item.getSummaryText());

            TextView printListView = convertView.findViewById(R.id.order_print_list);
            printListView.setText(item.buildPdfNamesSpan());
            printListView.setTag(item);
            printListView.setOnClickListener(printToggleListener);

            TextView deliverView = convertView.findViewById(R.id.order_deliver_detail);
            deliverView.setText(item.buildLogisticsText());
            deliverView.setTag(item);
            deliverView.setOnClickListener(deliverToggleListener);

            TextView tipView = convertView.findViewById(R.id.order_tip_detail);
            tipView.setText(item.buildReceiverSpan());
            tipView.setTag(item);
            tipView.setOnClickListener(tipToggleListener);

            TextView appmsgView = convertView.findViewById(R.id.app_msg);
            appmsgView.setText(MainApplication.appMessage);
            // The app message is shown only when it is longer than five characters; null or
            // shorter text hides it.
            if (MainApplication.appMessage != null && MainApplication.appMessage.length() > 5){
                appmsgView.setVisibility(View.VISIBLE);
            } else {
                appmsgView.setVisibility(View.GONE);
            }

            // 订单是否可以退款/取消
            TextView cancelButton = convertView.findViewById(R.id.order_cancel);
            // Cancel is offered only while isPrinting reports true; the tag lets
            // cancelClickListener pass this row's order to the dialog.
            if (item.isPrinting() == true) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            cancelButton.setTag(item);
            cancelButton.setOnClickListener(cancelClickListener);

            return convertView;
        }
    }

    /**
     * 切换打印清单的显示方式
     */
    public View.OnClickListener printToggleListener = new View.OnClickListener() {
        public void onClick(View v) {
            OrderItem item = (OrderItem) v.getTag();
            // Each toggle listener flips one display flag on the tagged order and redraws the
            // list, so getView rebuilds that row's text.
            item.setMultiLine(!item.isMultiLine());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 切换物流详情的显示方式
     */
    public View.OnClickListener deliverToggleListener = new View.OnClickListener() {
        public void onClick(View v) {
            OrderItem item = (OrderItem) v.getTag();
            item.setDeliverMode(!item.isDeliverMode());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 切换提示信息的显示方式
     */
    public View.OnClickListener tipToggleListener = new View.OnClickListener() {
        public void onClick(View v) {
            OrderItem item = (OrderItem) v.getTag();
            item.setPlainAddress(!item.isPlainAddress());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 取消订单关联
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            showCancelDialog((OrderItem) v.getTag());
        }
    };
}
