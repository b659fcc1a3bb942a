/*
 * Shows the details of one exam paper whose serialized data arrives in the launching intent.
 * onCreate reads that data into the inherited examData field first, then runs the set-up steps
 * from BaseExamDownloadActivity in a fixed order. A button toggles the screen between portrait and
 * landscape. If the app lacks write-storage permission, a dialog offers to open the app's system
 * settings page.
 */
package com.galvofen.gaokao.ExamDetail;

import statusbar.StatusBarUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.utils.NoOpLogger;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import com.galvofen.gaokao.R;

public class ExamDetailActivity extends BaseExamDownloadActivity {

    /**
     * Callers put the serializable exam data under this key, and readExamDataFromIntent reads it
     * back.
     */
    public static final String EXAM_DATA_EXTRA = "EXAMDATA";
    public View.OnClickListener screenChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current configuration decides the next orientation, not the last requested
            // value, so each tap flips whatever the screen shows now.
            if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    private void initScreenChangeButton() {
        // The layout must contain screen_change; otherwise findViewById returns null and this call
        // throws.
        findViewById(R.id.screen_change).setOnClickListener(screenChangeListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,Color.WHITE);
        setContentView(R.layout.layout_exam_detail);

        // Must run first, since every later step reads examData. A missing extra leaves it null,
        // and initTitle then throws.
        readExamDataFromIntent();   // 从intent里读取试卷数据
        initTitle();     // 设置文本框信息
        initScreenChangeButton();  // 处理横竖屏切换

        initPager();    // 装备适配器
        initTabLayout();  // 滑动tab
        bindDownloadFab(); // 初始化 floatButton 的监听事件
        checkStoragePermission(); // Android 6.0 以后的要设置设置读写文件的权限。
    }

    private void checkStoragePermission() {
        PackageManager packageManager = getPackageManager();

        // Only queries the grant state for the named package and requests nothing; the result just
        // decides whether the dialog below appears.
        boolean permission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.galvofen.gaokao") == PackageManager.PERMISSION_GRANTED;
        if (permission){
           NoOpLogger.log("有读写磁盘的权限");
        } else {
            // The dialog informs only. The user must grant the permission on the settings page and
            // then reopen this screen.
            DialogView dialogAlert = DialogView.createSureOnly(this,
                    "你没有开启软件的读写磁盘权限，将无法下载和查看试卷详情，请点击确定打开权限" +
                            "然后重新打开该页面");
            dialogAlert.show();
            // Attaching the listener after show() still works, because it fires only when the user
            // taps sure.
            dialogAlert.setSureListener(new DialogView.SureListener() {
                @Override
                public void onSure() {
                    openAppSettings(ExamDetailActivity.this);
                }
            });

        }
    }

    private void readExamDataFromIntent() {
        Intent intent = getIntent();
        // Casting null is allowed, so a missing extra yields a null examData here instead of an
        // exception.
        examData = (AYearAPlaceASubjectExamData) intent.getSerializableExtra(EXAM_DATA_EXTRA);
    }

    /**
     * 打开app的系统设置页
     */
    public static void openAppSettings(Context context){
        Intent intent = new Intent();
        // Required because the context passed in may not be an Activity, and starting an activity
        // from such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the app-details settings action is used with a package: URI that names
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

}
