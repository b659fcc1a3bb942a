package com.galvofen.gaokao.exams;

import compat.ui.window.statusbar.StatusBarUtil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import lib.app.base.pdf.ExamPagerAdapter;
import lib.app.base.pdf.PdfLoader;
import lib.app.base.pdf.SubjectFile;
import lib.app.base.user.UserSession;
import lib.app.base.util.FileUtil;
import lib.app.base.util.LogUtil;
import lib.app.base.util.MailSender;
import lib.ui.theme.ThemeUtil;

import cn.galvelor.app.UI.DialogView;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.login.RegisterActivity;
import com.galvofen.gaokao.vip.VipInfoActivity;
import com.galvofen.gaokao.web.OpenFileActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one exam's subject files as PDF pages in a ViewPager, one page per SubjectFile, with tabs,
 * an orientation toggle and a local download check.
 */
public class ExamDetailActivity extends BaseActivity {

    public static final String EXAM_DATA_EXTRA = "EXAMDATA";
    public ViewPager viewPager;
    /**
     * Index i here must match index i of examItem.getaSubjectFiles(); onPageSelected relies on
     * that pairing.
     */
    public ArrayList<View> pageViews = new ArrayList<>();
    public ExamItemData examItem;  // 点出来的考试数据

    /**
     * Both hold the most recently selected page's file. Download, delete and failure reports all
     * use them, even for a loader message from an earlier page.
     */
    public String currentFolder = null;
    public String currentFileName = null;

    /**
     * Keyed by file name and set only on a success message. Failed or unfinished files load again
     * when their page is reselected.
     */
    public Map<String,Boolean> loadedFiles = new HashMap<>();
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            View pagerView = pageViews.get(position);
            loadPdfPage(pagerView,(SubjectFile) examItem.getaSubjectFiles().get(position));

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * The handler holds the activity weakly, so messages arriving after it is collected are
     * dropped.
     */
    public final MessageHandler handler = new MessageHandler(this);

    public static class MessageHandler extends Handler {

        public final WeakReference<ExamDetailActivity> activityRef;

        public MessageHandler(ExamDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ExamDetailActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleDownloadMessage(msg);
            }
        }
    }

    public View.OnClickListener screenChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anything not portrait, including an undefined orientation, switches to portrait.
            if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };
    public static final int REQUEST_CODE_FILE_VIEW = 101;

    private void initPdfPager() {
        viewPager = findViewById(R.id.pdf_pager);
        // Needs at least one subject file; with none, the direct onPageSelected(0) call throws
        // IndexOutOfBoundsException.
        int pageCount = examItem.getaSubjectFiles().size();
        for (int i = 0 ; i<pageCount;i++){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_pdf_view, null);
            view.setTag(((SubjectFile) examItem.getaSubjectFiles().get(i)).getKey());
            pageViews.add(view);
        }

        ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Selecting item 0 while already at 0 fires no page-selected event, so the first page is
        // loaded by calling the listener directly.
        viewPager.setCurrentItem(0);

        pageChangeListener.onPageSelected(0);
    }


    private void initSlidingTabs() {
        SlidingTabLayout tabLayout = findViewById(R.id.sliding_tablayout);
        // Must run after initPdfPager, because the tabs read the pager's adapter.
        tabLayout.setViewPager(viewPager);
    }


    private void initScreenChangeButton() {
        findViewById(R.id.screen_change).setOnClickListener(screenChangeListener);
    }

    private void initFileNameTitle() {
        TextView fileName = findViewById(R.id.file_name);
        fileName.setText(examItem.getCompleteName());
        // Sends a Show_Examin event on every opening of this screen.
        MailSender.send("Show_Examin","Name",examItem.getCompleteName());
        Toast.makeText(ExamDetailActivity.this,"双击可缩放",Toast.LENGTH_LONG).show();
    }

    /**
     * 使用外部程序打开下载目录
     */
    private void openDownloadedFileExternal() {
        File file = new File(MainApplication.downloadDir);
        Uri uri = Uri.fromFile(file);
        Intent intentView = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // content://uri读取方式
            intentView.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = "com.galvofen.gaokao.fileProvider";     // 必须与Manifest中的authorities一致
            Uri contentUri =
            FileProvider.getUriForFile(ExamDetailActivity.this, packageName, file);

            intentView.setDataAndType(contentUri, "*/*");
        } else {
            intentView.setDataAndType(uri, "*/*");
            intentView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivityForResult(intentView,REQUEST_CODE_FILE_VIEW);
    }

     private void sendToMailbox(){
         LogUtil.log("发送到邮箱");
     }

    /**
     * 下载文件对话框
     */
    private void showDownloadDialog() {
        // The sure button leads to the local file check; the cancel button leads to the mailbox
        // path, which only logs.
        DialogView dialogTwobutton = DialogView.createConfirmDialog(this, "下载提示", "下载到邮箱:\n" +
                        "您可以将文件发送到邮箱，然后在邮件的附件中查看并下载文件；\n\n" +
                        "下载到手机:\n" +
                        "您可以下载到手机，而后使用文件浏览器查看真题文件。",
                "下载到邮箱", "下载到手机");

        dialogTwobutton.setContentGravity(3);
        dialogTwobutton.setOnSureListener(new DialogView.DialogOnSureListener() {
            @Override
            public void onSure() {
                downloadFile();
            }
        });

        dialogTwobutton.setOnCancelListener(new DialogView.DialogOnCancelListener() {
            @Override
            public void onCancel() {
                sendToMailbox();
            }
        });
        dialogTwobutton.show();
    }


    private void showDownloadSuccessDialog() {
        dismissLoading();
        // The shown path uses currentFileName, the last selected page.
        DialogView dialogView = DialogView.createConfirmDialog(this, "下载完成",
                "下载成功，文件保存在\n" + MainApplication.downloadDir + "/" + currentFileName
                        + "\n\n您可以在手机自带的文件管理器中搜索\"高考\"来查看文件",
                "确定", "查看文件");
        dialogView.setOnSureListener(new DialogView.DialogOnSureListener() {
            @Override
            public void onSure() {
                openDownloadedFileExternal();
            }
        });

        dialogView.setTitleText("下载成功");

        dialogView.show();
    }

    private void showOpenFailedDialog() {
        // Shown when the external viewer returns RESULT_CANCELED. Sure opens the in-app file page
        // instead.
        DialogView dialogView = DialogView.createConfirmDialog(this, "下载完成",
                "如果打开失败，请查看更多打开方式",
                "取消", "更多打开方式");
        dialogView.setOnSureListener(new DialogView.DialogOnSureListener() {
            @Override
            public void onSure() {
                openFileManagerPage();
            }
        });
        dialogView.setTitleText("打开提示");
        dialogView.show();
    }

    private void startDownloadOrShowVip() {
        if (examItem.canDownload()){
            downloadFile();
        } else {
           showVipRequiredDialog();
        }
    }

    private void showVipRequiredDialog() {
        DialogView dialogAlert = DialogView.createAlertDialog(this, "购买五年或十年套餐即可下载相应真题。");
        dialogAlert.setTitleText("下载提示");
        dialogAlert.setOnSureListener(new DialogView.DialogOnSureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(ExamDetailActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }
        });

        dialogAlert.show();
    }

    private void openFileManagerPage() {
        Intent intent = new Intent(ExamDetailActivity.this,OpenFileActivity.class);
        startActivity(intent);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a cancelled external view triggers the follow-up dialog; every result still reaches
        // super.
        if (requestCode == REQUEST_CODE_FILE_VIEW){
            // 打开失败
            if (resultCode == Activity.RESULT_CANCELED){
                showOpenFailedDialog();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(requestCode + " -> " + resultCode + " -> " + data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this,true,Color.WHITE);
        setContentView(R.layout.layout_exam_detail);

        // Must run first, since every later step reads examItem. A missing extra leaves it null,
        // and initFileNameTitle then throws.
        readExamDataFromIntent();   // 从intent里读取试卷数据
        initFileNameTitle();     // 设置文本框信息
        initScreenChangeButton();  // 处理横竖屏切换

        initPdfPager();    // 装备适配器
        initSlidingTabs();  // 滑动tab
        initFab(); // 初始化 floatButton 的监听事件
        checkStoragePermission(); // Android 6.0 以后的要设置设置读写文件的权限。
        ThemeUtil.applyTheme(this);
    }


    private void checkLoginAndDownload() {
        // Without a login, the user is sent to registration and nothing downloads.
        if (UserSession.getInstance().isLoggedIn()){
            startDownloadOrShowVip();
        } else {
            Intent intent = new Intent(ExamDetailActivity.this,RegisterActivity.class);
            Toast.makeText(ExamDetailActivity.this,"请先注册登录",Toast.LENGTH_LONG).show();
            startActivity(intent);
        }
    }


    private void downloadFile() {
        // Nothing is fetched here. It only checks whether PdfLoader already saved the current
        // page's file.
        File downloadTo = new File(MainApplication.downloadDir, currentFileName);     // 下载到本地文件
        if (downloadTo.exists()) {
            showDownloadSuccessDialog();
        } else {
            // This branch runs when the file is absent. deleteRecursively returns false at once
            // unless the file appears before the user presses sure.
            DialogView dialogAlert = showDialog("下载查看失败", "("+MainApplication.downloadDir+")查看失败，请返回上一页后重新进入下载");
            dialogAlert.setOnSureListener(new DialogView.DialogOnSureListener() {
                @Override
                public void onSure() {
                    deleteRecursively(downloadTo);
                }
            });
        }
    }

    private void checkStoragePermission() {
        PackageManager pfm = getPackageManager();

        boolean permission = pfm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "com.galvofen.gaokao") == PackageManager.PERMISSION_GRANTED;
        if (permission){
           LogUtil.log("有读写磁盘的权限");
        } else {
            DialogView dialogAlert = DialogView.createAlertDialog(this,
                    "你没有开启软件的读写磁盘权限，将无法下载和查看试卷详情，请点击确定打开权限" +
                            "然后重新打开该页面");
            dialogAlert.show();
            dialogAlert.setOnSureListener(new DialogView.DialogOnSureListener() {
                @Override
                public void onSure() {
                    openAppSettings(ExamDetailActivity.this);
                }
            });

        }
    }

    private void initFab() {
        View viewById = findViewById(R.id.fab);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAndDownload();
            }
        });
    }

    private void readExamDataFromIntent() {
        Intent intent = getIntent();
        examItem = (ExamItemData) intent.getSerializableExtra(EXAM_DATA_EXTRA);
    }

    /**
     * 加载单个页面中的pdf数据，已加载过的文件不再重新加载
     */
    private void loadPdfPage(View pdfView, SubjectFile subjectFile) {
        PDFView pdfView1 = pdfView.findViewById(R.id.pdfView);
        TextView pager = pdfView.findViewById(R.id.pager);
        String folder = subjectFile.getFolder();
        String fileName = subjectFile.getFileName();

        currentFolder = folder;
        currentFileName = fileName;

        // The map value may be null, so it is checked before unboxing.
        Boolean isLoaded = loadedFiles.get(fileName);
        if (isLoaded != null && isLoaded){ //已经加载过
            LogUtil.log("文件以及在显示，不用重新加载");
        } else {
            showLoading("高清试卷加载中...");
            // Progress and outcome arrive as handler messages, handled by handleDownloadMessage.
            new PdfLoader(folder, fileName).load(pdfView1, pager, handler);
        }
    }

    /**
     * 处理Handler发送过来的消息。
     */
    private void handleDownloadMessage(Message msg) {
        // Codes: 1 loaded (obj is the file name recorded in loadedFiles), 2 download failed, 3
        // display failed, 4 rename failed, 5 progress (obj is the percent), 6 downloaded and now
        // displaying. Codes 1–4 end the spinner; 5 and 6 keep it and update its text.
        switch (msg.what) {
            case (1):
                dismissLoading();
                // 加载成功
                loadedFiles.put((String) msg.obj,true);
                break;
            case (2):
                dismissLoading();
                //下载失败
                showDialog("文件下载失败", "请查看网络后重试");
                MailSender.send("OpenExam_Faile_Download","name",currentFileName);
                break;
            case (3):
                dismissLoading();
                // 显示失败
                DialogView dialogAlert = showDialog("文件显示失败",
                        "查看失败，请返回上一页后重新进入查看");
                bindDeleteFileListener(dialogAlert);// 查看失败后删除下载的文件
                MailSender.send("OpenExam_Faile_Show","name",currentFileName);
                break;
            case (4):
                dismissLoading();
                // 重命名失败
                DialogView dialogAlert2 = showDialog("文件重命名失败",
                        "查看失败，请返回上一页后重新进入查看");
                bindDeleteFileListener(dialogAlert2);// 查看失败后删除下载的文件
                MailSender.send("OpenExam_Faile_Rename","name",currentFileName);
                break;
            case (5):
                // 5 --> 下载中
                showLoading("加载中..." + msg.obj + "%");
                break;
            case (6):
                // 6 --> 下载完成，展示中
                showLoading("文件下载完成，展示中...");
                break;
            default:
                break;
        }
    }

    /**
     * 点击确定时删除已下载的文件，以便重新下载
     */
    private void bindDeleteFileListener(DialogView dialogAlert) {
        dialogAlert.setOnSureListener(new DialogView.DialogOnSureListener() {
            @Override
            public void onSure() {
                // The path is resolved when sure is pressed, from the page selected at that
                // moment.
                File file = new File(MainApplication.downloadDir, currentFileName);
                LogUtil.log("删除文件:" + file);
                FileUtil.deleteFile(file);
            }
        });
    }

    public static boolean deleteRecursively(File file) {
        // Returns false if nothing exists. Failures deleting children are not reported; the result
        // reflects only the final delete.
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return  file.delete();
        }
        File[] files = file.listFiles();
        for(File f:files){
            deleteRecursively(f);
        }
        return file.delete();
    }

    /**
     * 打开app的系统设置页
     */
    public static void openAppSettings(Context context){
        Intent intent = new Intent();
        // Needed because the context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two conditions cover every SDK level, so one branch always runs.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

}
