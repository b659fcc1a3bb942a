/*
 * Shows an exam's subject PDFs as pages of a tabbed ViewPager, with one inflated view per subject
 * file, and loads a PDF when its page is selected. examData must be set before initPager or
 * initTitle, and initPager must run before initTabLayout because the tabs bind to pdfPager.
 * Selecting a page replaces the shared saveDir, fileName and pdfLoader with that subject's values,
 * so later download and error handling refer to the last selected page. Loader status arrives as
 * messages on MessageHandler, which drives the loading dialog, records finished files in
 * downloadedMap and shows error dialogs.
 */
package com.galvofen.gaokao.ExamDetail;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galvofen.gaokao.ui.DialogView;

import com.flyco.tablayout.SlidingTabLayout;
import com.github.barteksc.pdfviewer.PDFView;
import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;
import com.galvofen.gaokao.Exams.Data.AYearAPlaceASubjectExamData;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.SubjectFile;
import pdf.loader.PdfLoader;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.FileUtil;
import ui.ViewPagerAdapter;

public class BaseExamShowActivity extends BaseGaoKaoFragmentActivity {
    public static final String EXAM_DATA_KEY = "EXAMDATA";
    public AYearAPlaceASubjectExamData examData;
    public ViewPager pdfPager;
    /**
     * Index i holds the view for examData.getaSubjectFiles().get(i), and onPageSelected relies on
     * that alignment.
     */
    public ArrayList<View> pageViews = new ArrayList<View>();
    public String saveDir = null;
    public String fileName = null;
    /**
     * Keyed by the file name carried in STATUS_SUCCESS messages; a true entry skips starting the
     * loader when that page is selected again.
     */
    public Map<String, Boolean> downloadedMap = new HashMap<String, Boolean>();
    public PdfLoader pdfLoader = null;
    /**
     * Created at field initialisation on the main thread, so loader messages are handled on the UI
     * thread.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);
    public static void renderPage(BaseExamShowActivity activity, final View innerView, SubjectFile aSubjectFile) {
        activity.loadPdfPage(innerView, aSubjectFile);
    }
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int position) {
            final View innerView = pageViews.get(position);
            SubjectFile aSubjectFile = examData.getaSubjectFiles().get(position);
            renderPage(BaseExamShowActivity.this, innerView, aSubjectFile);
        }
    };

    /**
     * A new PdfLoader is created on every selection, even for files already loaded, so pdfLoader
     * always matches fileName. start runs only when the file has no true entry in downloadedMap.
     */
    public final void loadPdfPage(View innerView, SubjectFile aSubjectFile) {
        PDFView pdfView = innerView.findViewById(R.id.pdfView);
        TextView pageLabel = innerView.findViewById(R.id.pager);
        saveDir = aSubjectFile.getSaveDir();
        fileName = aSubjectFile.getFileName();
        Boolean isDownloaded = downloadedMap.get(fileName);
        pdfLoader = new PdfLoader(saveDir, fileName);
        // Both a missing entry and false mean not yet loaded.
        if (isDownloaded == null || isDownloaded == false) {
            pdfLoader.start(pdfView, pageLabel, messageHandler, false);
        }
    }
    public void initPager() {
        pdfPager = this.findViewById(R.id.pdf_pager);
        // examData must contain at least one subject file, since the page-0 selection below reads
        // index 0.
        int subjectNum = examData.getaSubjectFiles().size();
        for (int i = 0; i < subjectNum; i++) {
            View innerView = LayoutInflater.from(BaseExamShowActivity.this).inflate(R.layout.layout_pdf_view, null);
            innerView.setTag(examData.getaSubjectFiles().get(i).getTitle());
            pageViews.add(innerView);
        }
        ViewPagerAdapter examPagerAdapter = new ViewPagerAdapter(pageViews);
        pdfPager.setAdapter(examPagerAdapter);
        pdfPager.setOnPageChangeListener(pageChangeListener);
        pdfPager.setCurrentItem(0);
        // setCurrentItem(0) on a pager already at position 0 does not fire onPageSelected, so the
        // first page is loaded by calling the listener directly.
        pageChangeListener.onPageSelected(0);
    }
    public void initTabLayout() {
        SlidingTabLayout stablayout = this.findViewById(R.id.sliding_tablayout);
        stablayout.setViewPager(pdfPager);
    }
    public void initTitle() {
        TextView title = this.findViewById(R.id.file_name);
        title.setText(examData.getCompleteName());
        // Records an analytics event named Show_Examin with the exam's complete name.
        Analytics.trackEventWithParam("Show_Examin","Name",examData.getCompleteName());
        AppHelper.showToast(AppHelper.getResString(R.string.double_click));
    }
    // 确认时删除已下载的文件
    public final void bindOpenFileAction(DialogView dialog) {
        // fileName is read when the user confirms, not when the listener is bound. The file is
        // deleted under MainApplication.downloadDir, not saveDir.
        dialog.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                FileUtil.deleteRecursive(new File(MainApplication.downloadDir, fileName));
            }
        });
    }
    public static class MessageHandler extends Handler {
        /**
         * The weak reference keeps pending loader messages from holding a destroyed activity; once
         * it is collected, messages are dropped.
         */
        public final WeakReference<BaseExamShowActivity> activityRef;
        public MessageHandler(BaseExamShowActivity activity) {
            activityRef = new WeakReference<BaseExamShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseExamShowActivity activity = activityRef.get();
            if (activity != null) {
                BaseExamShowActivity.dispatchMessage(activity, msg);
            }
        }
    }

    public static void dispatchMessage(BaseExamShowActivity activity, Message msg) {
        activity.handleExamMessage(msg);
    }
    /**
     * Each failure status dismisses loading and shows a dialog. Progress, loading and start
     * statuses only change the loading text through showLoadingDialog, which creates the dialog on
     * the first of them.
     */
    public final void handleExamMessage(Message msg) {
        switch (msg.what) {
            case PdfLoader.STATUS_SUCCESS: {
                // 标记文件已加载
                dismissLoading();
                // msg.obj must be the file name as a String, or the cast throws.
                downloadedMap.put((String) msg.obj, true);
            }
            break;
            case PdfLoader.STATUS_DOWNLOAD_FAILED: {
                // 提示下载失败
                dismissLoading();
                showMessageDialog(AppHelper.getResString(R.string.file_download_faile), AppHelper.getResString(R.string.check_network));
                Analytics.trackEventWithParam("OpenExam_Faile_Download","name",fileName);
            }
            break;
            case PdfLoader.STATUS_LOAD_FAILED: {
                // 提示显示失败
                dismissLoading();
                DialogView dialog = showMessageDialog(AppHelper.getResString(R.string.res_show_faile), AppHelper.getResString(R.string.res_show_faile_detail));
                // Display and rename failures offer deleting the stored file on confirm; a
                // download failure does not.
                bindOpenFileAction(dialog);
                Analytics.trackEventWithParam("OpenExam_Faile_Show","name",fileName);
            }
            break;
            case PdfLoader.STATUS_RENAME_FAILED: {
                // 文件重命名失败
                dismissLoading();
                DialogView dialog = showMessageDialog(AppHelper.getResString(R.string.file_rename_faile),
                        AppHelper.getResString(R.string.res_show_faile_detail));
                bindOpenFileAction(dialog);
                Analytics.trackEventWithParam("OpenExam_Faile_Rename","name",fileName);
            }
            break;
            case PdfLoader.STATUS_PROGRESS: {
                // Appends the raw progress value and a percent sign; for example an obj of 45
                // yields the com_loading text followed by 45%.
                showLoadingMessage(AppHelper.getResString(R.string.com_loading) + msg.obj + "%");
            }
            break;
            case PdfLoader.STATUS_LOADING: {
                showLoadingMessage(AppHelper.getResString(R.string.file_download_success_and_show));
            }
            break;
            case PdfLoader.STATUS_START: {
                showLoadingMessage(AppHelper.getResString(R.string.load_examing));
            }
            break;
        }
    }
}
