/*
 * The main screen keeps three tab fragments in one container and switches between them by changing
 * visibility. onCreate adds every tab hidden and commits at once, then selectTab shows the first
 * one. It also starts the exam index download. When that download finishes, the exams tab is told
 * to load through the activity's handler. currentTab is the state shared by selectTab and
 * onViewClick; tabs and tabIds are paired by index.
 */
package com.galvofen.gaokao;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galvofen.gaokao.Exams.YearsExamsPagersFragment;
import com.galvofen.gaokao.Mine.MinePrintFragment;
import com.galvofen.gaokao.Res.ResItemListFragment;
import com.galvofen.gaokao.ui.DialogView;

import app.poetry.store.AppConfig;
import app.utils.AppHelper;
import cn.galvelor.app.Base.BaseMainActivity;
import exam.UserSession;

/**
 * Hosts the exams, resources and mine tabs; a tab is switched by showing it and hiding the others.
 */
public class MainActivity extends BaseMainActivity {
    public YearsExamsPagersFragment examsFragment = new YearsExamsPagersFragment();
    /**
     * Index order must match tabIds: exams, then resources, then mine.
     */
    public Fragment[] tabs = {examsFragment, new ResItemListFragment(), new MinePrintFragment()};
    public int[] tabIds = {R.id.tab_exams, R.id.tab_res, R.id.tab_mine};
    /**
     * The tab shown now; selectTab hides it before showing the new one.
     */
    public int currentTab = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            transaction.add(R.id.main_content, tabs[i]);
            // Every tab starts hidden, so only the one chosen by selectTab is visible.
            transaction.hide(tabs[i]);
            // Each tab button routes its click to onViewClick with the same id.
            bindClickListener(tabIds[i]);
        }
        // commitNow puts the fragments in place before selectTab runs its own hide and show
        // transaction.
        transaction.commitNow();
        // At start currentTab is already 0, so tab 0 is hidden and shown in the same transaction
        // and ends up visible.
        selectTab(0);
        // 试卷目录加载完成后（成功或失败）再建立试卷页
        AppConfig.getInstance().downloadPdf(new AppHelper.ResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                // The result may come on another thread, so the fragment call is posted through
                // the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        examsFragment.loadWhenReady();
                    }
                });
            }
        });
    }

    public final void selectTab(int index) {
        // The hide and show happen in one transaction, so two tabs are never shown at once.
        getSupportFragmentManager().beginTransaction().hide(tabs[currentTab]).show(tabs[index]).commit();
        findViewById(tabIds[currentTab]).setSelected(false);
        findViewById(tabIds[index]).setSelected(true);
        // Updated last, because the lines above still need the old index.
        currentTab = index;
    }

    @Override
    public void onViewClick(int id) {
        // A click whose id is not a tab id changes nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                selectTab(i);
            }
        }
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    }

    public DialogView showMessageDialog(String title, String msg) {
        // One button only; the title is set separately because createSureOnly takes just the
        // message.
        DialogView dialogView = DialogView.createSureOnly(this, msg);
        dialogView.setTitleText(title);
        dialogView.show();
        return dialogView;
    }

    /**
     * 分享后开放全部资料
     */
    public void showShareDialog() {
        DialogView dialogView = DialogView.createWithTitleAndButtons(this, "分享解锁",
                "将本软件分享给同学或朋友后，即可继续免费查看全部资料", "取消", "去分享");
        dialogView.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)
                        + "：历年高考真题与学习资料 market://details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "分享到"));
                // Resources are unlocked as soon as the chooser is launched, without waiting for a
                // share result.
                UserSession.getInstance().setOpenRes(true);
            }
        });
        dialogView.show();
    }
}
