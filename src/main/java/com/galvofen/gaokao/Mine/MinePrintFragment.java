/*
 * Drives the Mine tab. It shows the user name and membership labels and a summary of the first
 * order, loads ten remote detail images, and opens orders, VIP info, registration, customer
 * service, the privacy page and the two print-file pickers. The view fields are bound lazily in
 * onResume because they come from getView(). Each resume rewrites the labels and rebinds the
 * listeners. At most once per 20-second window it also asks AppConfig for order details and then
 * posts a summary update through handler. The static helpers only forward to instance methods.
 */
package com.galvofen.gaokao.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.UI.PricalyActivity;
import com.galvofen.gaokao.vip.VipInfoActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.utils.AppHelper;

import base.BaseFragment;

import app.exam.print.OrderItem;
import app.poetry.store.AppConfig;
import exam.UserSession;

/**
 * 我的
 *
 */
public class MinePrintFragment extends BaseFragment {

    public TextView userNameView = null;
    public TextView vipInfoView = null;
    public TextView kefuView = null;

    public Handler handler = new Handler();

    public TextView orderSimpleInfoView = null;
    public TextView orderDeliverView = null;

    /**
     * Time of the last completed order refresh in epoch milliseconds; 0 means never, so the first
     * refreshIfStale always fetches.
     */
    public long lastRefreshTime = 0;

    public static final long REFRESH_INTERVAL_MS = 20_000L;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root takes no layout params from
        // container.
        return inflater.inflate(R.layout.layout_mine, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Images load only when the hidden state changes to shown; onResume does not call this.
        if (hidden == false) {
            // 当Fragment重新可见时，加载详情图片
            loadDetailImages();
        }
    }

    /**
     * 加载详情图片（1-10张）
     */
    public final void loadDetailImages() {
        int[] imageIds = {R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, 
                          R.id.img_6, R.id.img_7, R.id.img_8, R.id.img_9, R.id.img_10};
        
        // Both bounds are 10, so img_1 to img_10 pair with detail_1.jpg to detail_10.jpg; for
        // example, i = 2 loads detail_3 into img_3.
        for (int i = 0; i < 10 && i < imageIds.length; i++) {
            String imageUrl = "https://www.exam-portal.example/GaoKao/printimage/detail_" + (i + 1) + ".jpg";
            
            // 检查缓存时间
            if (AppHelper.isDaysElapsed(3)) {
                Picasso.get().invalidate(imageUrl);
            }
            
            ImageView imageView = getView().findViewById(imageIds[i]);
            // Failed images are hidden and successful ones made visible, so a later successful
            // load brings back an image hidden earlier.
            Picasso.get().load(imageUrl)
                    .placeholder(R.mipmap.com_black)
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            // 加载成功，imageView已经设置了图片，恢复之前失败时隐藏的ImageView
                            imageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            // 加载失败，隐藏该ImageView
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        // initViews runs only while userNameView is unset, and it must come before
        // bindClickListeners, which dereferences these fields.
        if (userNameView == null) {
            initViews();
        }
        bindClickListeners();
        refreshIfStale();

        super.onResume();
    }

    /**
     * 数据刷新
     */
    public final void bindClickListeners() {
        // Labels and listeners are set on every resume, so a login or membership change made on
        // another screen shows on return.
        userNameView.setText(UserSession.getInstance().getDisplayName());
        vipInfoView.setText(UserSession.getInstance().getMembershipLabel());

        kefuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openServer(MinePrintFragment.this);
            }
        });

        getView().findViewById(R.id.order).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no order records the tap is ignored, and the orders screen is not opened.
                if (UserSession.getInstance().getRecords().size() == 0) {
                    return;
                }
                openOrders(MinePrintFragment.this);
            }
        });

        getView().findViewById(R.id.user_icon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Logged-in users go to VIP info; everyone else is sent to registration.
                if (UserSession.getInstance().isLoggedIn() == true) {
                    Intent intent = new Intent(getActivity(), VipInfoActivity.class);
                    startActivity(intent);
                } else {
                    openRegister(MinePrintFragment.this);
                }
            }
        });

        userNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openVipInfo(MinePrintFragment.this);
            }
        });

        vipInfoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openVipInfo(MinePrintFragment.this);
            }
        });

        getView().findViewById(R.id.print_res).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both print entries open the same picker, TYPE_LOCAL here and TYPE_REMOTE below,
                // each with the flag true.
                PrintFileSelectActivity.startPrintFileSelect(getActivity(), PrintFileSelectActivity.TYPE_LOCAL, true);
            }
        });

        getView().findViewById(R.id.print_exam).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrintFileSelectActivity.startPrintFileSelect(getActivity(), PrintFileSelectActivity.TYPE_REMOTE, true);
            }
        });
    }

    /**
     * 绑定控件
     */
    public final void initViews() {
        View rootView = getView();
        userNameView = rootView.findViewById(R.id.user_name);
        vipInfoView = rootView.findViewById(R.id.user_vipinfo);
        kefuView = rootView.findViewById(R.id.user_kefu);
        orderSimpleInfoView = rootView.findViewById(R.id.order_simple_info);
        orderDeliverView = rootView.findViewById(R.id.order_deliver);
        setupPrivacyClick();
    }

    /**
     * 绑定隐私条款
     */
    public final void setupPrivacyClick() {
        getView().findViewById(R.id.app_mine_privacy).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pricalyActivity = new Intent(getActivity(), PricalyActivity.class);
                // The page address and title are passed as the URL and title extras.
                pricalyActivity.putExtra("URL", "https://www.exam-portal.example/GaoKao/gaokao-privacy.html");
                pricalyActivity.putExtra("title", "隐私权限");
                startActivity(pricalyActivity);
            }
        });
    }

    /**
     * 获取最新订单
     */
    public final void refreshIfStale() {
        // Skips when the last refresh is at most 20000 ms old: after a refresh at T, a resume at
        // T+15000 does nothing, while one at T+25000 fetches.
        if (System.currentTimeMillis() - lastRefreshTime <= REFRESH_INTERVAL_MS) {
            return;
        }

        AppConfig.getInstance().fetchPrintOrderDetail(new AppHelper.ResultCallback() {
            public void onResult(boolean success, String body) {
                // success and body are ignored, so the timestamp is set and the summary rebuilt
                // from UserSession records even when the fetch fails; because the time is set only
                // here, resumes before the reply arrives each start a fetch.
                getHandler(MinePrintFragment.this).post(new Runnable() {
                    public void run() {
                        setLastRefreshTime(MinePrintFragment.this, System.currentTimeMillis());
                        refreshOrderSummary(MinePrintFragment.this);
                    }
                });
            }
        });
    }

    /**
     * These static forwarders let the anonymous listeners reach instance methods through an
     * explicit fragment argument.
     */
    public static void openServer(MinePrintFragment fragment) {
        fragment.startServerActivity();
    }

    public static void openOrders(MinePrintFragment fragment) {
        fragment.startOrdersActivity();
    }

    public static void openRegister(MinePrintFragment fragment) {
        fragment.startRegisterActivity();
    }

    public final void startOrdersActivity() {
        startActivity(new Intent(getActivity(), MineOrdersActivity.class));
    }

    public final void startRegisterActivity() {
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }

    public final void startServerActivity() {
        startActivity(new Intent(getActivity(), ServerActiviry.class));
    }

    public final void startVipInfoActivity() {
        startActivity(new Intent(getActivity(), VipInfoActivity.class));
    }

    /**
     * 更新订单概要
     */
    public final void updateOrderSummary() {
        // With no records, the info view ends up showing the fixed notice, which is set last, and
        // the delivery line is hidden.
        if (UserSession.getInstance().getRecords().size() == 0) {
            orderSimpleInfoView.setText(AppHelper.getResString(R.string.order_no));
            orderDeliverView.setText(AppHelper.getResString(R.string.order_to_order));
            orderSimpleInfoView.setText("打印功能改版中。");
            orderDeliverView.setVisibility(View.GONE);
            return;
        }
        // Only the first record, at index 0, is summarised.
        OrderItem item = UserSession.getInstance().getRecords().get(0);
        orderSimpleInfoView.setText(item.getPdfNamesText());
        orderDeliverView.setText(item.getViewDetailText());
    }

    public static void openVipInfo(MinePrintFragment fragment) {
        fragment.startVipInfoActivity();
    }

    /**
     * Returns the value just stored.
     */
    public static long setLastRefreshTime(MinePrintFragment fragment, long time) {
        fragment.lastRefreshTime = time;
        return fragment.lastRefreshTime;
    }

    public static void refreshOrderSummary(MinePrintFragment fragment) {
        fragment.updateOrderSummary();
    }

    public static Handler getHandler(MinePrintFragment fragment) {
        return fragment.handler;
    }
}
