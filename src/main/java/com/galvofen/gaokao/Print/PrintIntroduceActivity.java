/*
 * Hosts two tabs, a print introduction and the user's order list, and starts the print flow from
 * the print button. A logged-in user gets a cleared ChoiceManager selection and then
 * GroupPdfSelectActivity with its recommend flag set. Otherwise a login is requested and the flow
 * is not opened.
 */
package com.galvofen.gaokao.Print;

import app.print.PrintIntroFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.choice.ChoiceManager;

import app.utils.Analytics;

import com.flyco.tablayout.SlidingTabLayout;
import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.Print.Fragment.PrintOrderListFragment;
import com.galvofen.gaokao.R;

import exam.UserSession;

import java.util.ArrayList;

import statusbar.StatusBarUtil;

public class PrintIntroduceActivity extends BaseActivity {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public PrintPagerAdapter pagerAdapter;
    /**
     * Created once in initTabs, and the pager adapter returns these same instances. Their order
     * must match titles: index 0 is the intro and index 1 the orders.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String[] titles = new String[]{"打印服务", "我的订单"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, true, Color.WHITE);
        setContentView(R.layout.print_and_order_layout);

        initTabs();
        initPrintButton();
        initInfoButton();
    }

    public final void initPrintButton() {
        findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged before the login check, so the step is counted even when the user is sent
                // to log in.
                Analytics.onEvent("print_step_1");
                if (UserSession.getInstance().isLoggedIn()) {
                    openPrintFlow();
                } else {
                    requestLogin(RegisterActivity.REQUEST_REGISTER);
                }
            }
        });
    }

    public final void initInfoButton() {
        findViewById(R.id.infos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog("温馨提示","如需更多帮助，可加入QQ群123456789，并联系管理员");
            }
        });
    }

    public final void initTabs() {
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.view_pager);

        fragments.add(new PrintIntroFragment());
        fragments.add(new PrintOrderListFragment());

        pagerAdapter = new PrintPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);
    }

    public final void openPrintFlow() {
        Analytics.onEvent("print_step_1_toprint");
        // Clearing first means the batch screen starts with no papers left in ChoiceManager from
        // an earlier visit.
        ChoiceManager.getInstance().clearSelection();
        Intent intent = new Intent(PrintIntroduceActivity.this, GroupPdfSelectActivity.class);
        // The batch screen shows its recommend dialog whenever this extra is true.
        intent.putExtra(GroupPdfSelectActivity.FIRST_SHOW_SELECT, true);
        startActivity(intent);
    }

    public class PrintPagerAdapter extends FragmentPagerAdapter {


        public PrintPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
