/*
 * Shows the signed-in user's print orders in a list, with an empty-state view and a button that
 * opens ServerActiviry. Every onResume rebuilds the order list and adapter, looks up the views,
 * binds them and then refreshes. If more than 20 seconds have passed since the last load, it asks
 * AppConfig to fetch order details and reloads on the handler's thread once the callback fires.
 * Otherwise it reloads straight from UserSession's records. Each row's three detail texts carry
 * their OrderItem as a tag, so one shared listener per text can flip a display flag on that item
 * and redraw the list.
 */
package com.galvofen.gaokao.Print.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.exam.print.OrderItem;
import app.poetry.store.AppConfig;
import app.utils.AppHelper;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.Mine.ServerActiviry;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;
import exam.UserSession;
import base.BaseFragment;

import java.util.ArrayList;

public class PrintOrderListFragment extends BaseFragment {
    private ListView orderList = null;
    private View noOrderView = null;
    private View printButton = null;
    /**
     * Minimum gap, in milliseconds (20 seconds), between server fetches; a resume inside this
     * window reuses the records UserSession already holds.
     */
    private static final long REFRESH_INTERVAL = 20000L;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment;
     * refreshOrders uses it to run loadOrders back on that thread after the fetch callback.
     */
    private Handler handler = new Handler();
    private ArrayList<OrderItem> orders = new ArrayList<>();
    private BaseAdapter adapter = null;
    /**
     * Starts at 0, so the first refresh after the fragment is created always fetches; onResume
     * does not reset it, so the 20-second window carries across resumes.
     */
    private long lastRefreshTime = 0;

    // 打印查看
    View.OnClickListener printClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            OrderItem item = (OrderItem) view.getTag();
            // The tag was set to this row's OrderItem in getView; flipping the flag and notifying
            // the adapter makes getView rebuild the row texts from the changed item.
            item.setMultiLine(!item.isMultiLine());
            adapter.notifyDataSetChanged();
        }
    };

    // 配送查看
    View.OnClickListener deliverClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            OrderItem item = (OrderItem) view.getTag();
            // Same tag pattern as the print list, toggling the deliver-mode flag instead.
            item.setDeliverMode(!item.isDeliverMode());
            adapter.notifyDataSetChanged();
        }
    };

    // 购买留言
    View.OnClickListener tipClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            OrderItem item = (OrderItem) view.getTag();
            // Same tag pattern again, toggling the plain-address flag shown in the buyer message
            // text.
            item.setPlainAddress(!item.isPlainAddress());
            adapter.notifyDataSetChanged();
        }
    };

    private void initData() {
        // A fresh list and adapter are made on every resume; the adapter reads the fragment's
        // orders field, so it always sees whichever list is current.
        orders = new ArrayList<>();
        adapter = new OrderAdapter();
    }

    private void bindAdapter() {
        orderList.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; findViews later reaches child views through getView(), which
        // returns this view only after it has been handed back here.
        return inflater.inflate(R.layout.print_order_list_layout, null);
    }

    @Override
    public void onResume() {
        // The order below matters: the adapter must exist before it is bound, and the views must
        // be found before the button listener and the empty-view update touch them.
        super.onResume();

        // 初始化数据
        initData();

        // 查找对应名字的控件
        findViews();

        // 绑定适配器
        bindAdapter();

        // 设置打印订单按钮
        setupOrderButton();

        // 刷新数据
        refreshOrders();
    }

    private void setupPrintButton() {
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintFileSelectActivity.startPrintFileSelect(getActivity(), PrintFileSelectActivity.TYPE_LOCAL, true);
            }
        });
    }

    private void findViews() {
        orderList = getView().findViewById(R.id.order_list);
        noOrderView = getView().findViewById(R.id.order_none);
        printButton = getView().findViewById(R.id.print);
    }

    // 设置打印订单按钮
    private void setupOrderButton() {
        // Replaces any listener the button already had; a tap opens ServerActiviry.
        printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ServerActiviry.class);
                startActivity(intent);
            }
        });
    }

    private void loadOrders() {
        // Stamped at the start of every load, including the direct path, so a load from cached
        // records also restarts the 20-second window.
        lastRefreshTime = System.currentTimeMillis();
        orders.clear();
        // Copies the session records into the list the adapter reads; clearing first keeps
        // repeated loads from duplicating rows.
        orders.addAll(UserSession.getInstance().getRecords());
        updateEmptyView();
        adapter.notifyDataSetChanged();
    }

    // 加载打印纪录列表
    private void refreshOrders() {
        // Example: on first run lastRefreshTime is 0, the difference is huge and a fetch happens;
        // a resume 5000 ms after a load gives 5000, not over 20000, so cached records are shown.
        if ((System.currentTimeMillis() - lastRefreshTime) > REFRESH_INTERVAL) {
            AppConfig.getInstance().fetchPrintOrderDetail(new AppHelper.ResultCallback() {
                @Override
                public void onResult(boolean success, String error) {
                    // The callback's success flag and error text are not checked; loadOrders runs
                    // either way and shows whatever records UserSession now holds. Posting keeps
                    // the list and view updates on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadOrders();
                        }
                    });
                }
            });
        } else {
            loadOrders();
        }
    }

    private void updateEmptyView() {
        // INVISIBLE rather than GONE keeps the empty view's space in the layout while orders are
        // shown.
        noOrderView.setVisibility(orders.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The ListView recycles rows; a null convertView means a new row must be inflated
                // from order_item_layout.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.order_item_layout, null);
            }

            // 订单数据
            OrderItem item = orders.get(position);

            // 编号+状态
            TextView statusView = convertView.findViewById(R.id.order_id);
            statusView.setText(item.getStatusText());

            // 打印信息
            TextView infoTv = convertView.findViewById(R.id.order_status);
            infoTv.setText(item.getSummaryText());

            // 打印列表
            TextView listTv = convertView.findViewById(R.id.order_print_list);
            listTv.setText(item.buildPdfNamesSpan());
            // Tags and listeners are set on every bind, so a recycled row always points at the
            // item it now shows.
            listTv.setTag(item);
            listTv.setOnClickListener(printClickListener);

            // 配送信息
            TextView deliverTv = convertView.findViewById(R.id.order_deliver_detail);
            deliverTv.setText(item.buildLogisticsText());
            deliverTv.setTag(item);
            deliverTv.setOnClickListener(deliverClickListener);

            // 买家留言
            TextView tipTv = convertView.findViewById(R.id.order_tip_detail);
            tipTv.setText(item.buildReceiverSpan());
            tipTv.setTag(item);
            tipTv.setOnClickListener(tipClickListener);

            // 程序通知
            TextView msgTv = convertView.findViewById(R.id.app_msg);
            msgTv.setText(MainApplication.appMessage);
            // The app-wide message appears in every row only when it is non-null and longer than
            // five characters; a 5-character message stays hidden, a 6-character one is shown.
            msgTv.setVisibility((null == MainApplication.appMessage || MainApplication.appMessage.length() <= 5) ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
