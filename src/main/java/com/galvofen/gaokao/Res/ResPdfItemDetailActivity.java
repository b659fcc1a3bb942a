/*
 * Displays one PDF from the resource list and watches for screenshots while it is in the
 * foreground. onCreate reads the extras, takes the file name from the URL, then renders straight
 * from that URL when a cached temp file is found, or first asks the server for a per-user URL.
 * PdfLoader reports its progress as messages through a handler that holds the activity weakly, and
 * those messages drive the loading text, error dialogs and analytics events. Each screenshot
 * raises a shared counter that the list screen also checks before it opens files.
 */
package com.galvofen.gaokao.Res;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.poetry.store.AppConfig;
import app.utils.Analytics;
import app.utils.AppHelper;
import app.utils.FileUtil;
import app.utils.PdfDownloader;
import app.utils.ResponseParser;

import com.github.barteksc.pdfviewer.PDFView;
import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.Print.UI.PrintFileSelectActivity;
import com.galvofen.gaokao.R;

import exam.UserSession;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import statusbar.StatusBarUtil;

import pdf.loader.PdfLoader;

public class ResPdfItemDetailActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate; EXTRA_SHOW_BUY counts as true when it is absent.
     */
    public static final String EXTRA_PDF_NAME = "PdfName";
    public static final String EXTRA_PDF_URL = "PdfUrl";
    public static final String EXTRA_PAGER_MONEY = "PagerMoney";
    public static final String EXTRA_SHOW_BUY = "SHOW_BUY";

    private String pdfUrl;
    private String pdfName;
    private String fileName;

    /**
     * Holds the activity through a WeakReference, so messages still queued after the activity is
     * gone are dropped and do not keep it alive.
     */
    private final ActivityHandler handler = new ActivityHandler(this);

    private ScreenshotObserver screenShotHelper;
    /**
     * The counter lives in AppConfig; after the 18th screenshot the title shows 2 remaining, and
     * once the count passes 20 this screen finishes and the list screen blocks file taps.
     */
    private ScreenshotObserver.ScreenshotListener screenShotListener = new ScreenshotObserver.ScreenshotListener() {
        @Override
        public void onScreenshot(String path) {
            AppConfig.getInstance().incrementScreenCount();
            int screenCount = AppConfig.getInstance().getScreenCount();

            String title = "剩余截图" + (20- screenCount) + "次";
            String msg = "您已截图" + screenCount + "次。根据用户协议，本软件禁止截图。达到10次截图将不在显示内容并注销账户。";
            showMessageDialog(title, msg);
            if (screenCount>20){
               ResPdfItemDetailActivity.this.finish();
            }
            AppHelper.trackEvent("ScreenShot");
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, Color.WHITE);
        setContentView(R.layout.layout_pdf_res_view);
        // Must run before initView, which needs pdfUrl and fileName for the cache check and the
        // download.
        readIntentExtras();
        initView();
        bindBuyText();
        setupBuyButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the observer made in onResume; onResume always runs before onPause, so the field
        // is set here.
        screenShotHelper.stop();

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onResume() {
        super.onResume();
        // A fresh observer on each resume, paired with the stop in onPause, so screenshots are
        // counted only while this screen is visible.
        screenShotHelper = new ScreenshotObserver(this);
        screenShotHelper.setListener(screenShotListener);
        screenShotHelper.start();

    }

    private void initView() {
        TextView viewPdfTitle = findViewById(R.id.title);
        viewPdfTitle.setText(pdfName);

        Toast.makeText(this, AppHelper.getResString(R.string.double_click), Toast.LENGTH_LONG).show();
        // A cached temp file lets PdfLoader start at once from pdfUrl; otherwise the server
        // supplies the URL to load.
        if (isPdfCached()) {
            renderPdf(pdfUrl);
        } else {
            downloadPdf();
        }
    }

    /**
     * Both branches hide the button; the print listener is attached only when EXTRA_SHOW_BUY is
     * true or missing.
     */
    private void setupBuyButton() {
        boolean showBuy = getIntent().getBooleanExtra(EXTRA_SHOW_BUY, true);
        Button buyButton = findViewById(R.id.buy_print);
        if (showBuy) {
            buyButton.setVisibility(View.GONE);
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPrint();
                }
            });
        } else {
            buyButton.setVisibility(View.GONE);

        }
    }

    private void downloadPdf() {
        showLoadingMessage("加载中");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(500, TimeUnit.SECONDS)
                .readTimeout(500, TimeUnit.SECONDS).build();

        // The phone number and the file name are each encoded before being joined into the query
        // string.
        String query = "username=" + Uri.encode(UserSession.getInstance().getPhone()) + "&";
        query += "fileName=" + PdfDownloader.urlEncode(fileName);
        Request request = new Request.Builder().url(config.AppConfig.baseUrl + "GaoKaoServlet/fileUrlForUser?" + query).build();

        Call call = okHttpClient.newCall(request);
        // A failure only hides the loading message; no dialog is shown.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                hideLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoading();
                ResponseParser responseParser = new ResponseParser(response.body().string());
                // Code 0 carries the URL to load and 105 asks for an app update; any other code
                // leaves the screen with the loading message hidden and nothing rendered.
                if (responseParser.getCode() == 0) {
                    String url = responseParser.getData();

                    renderPdf(url);
                } else if (responseParser.getCode() == 105) {
                    showAlertDialog(AppHelper.getResString(R.string.update_app), AppHelper.getResString(R.string.update_app_msg));
                }
            }
        });
    }

    /**
     * Puts the price on a second line under the buy label and shrinks only the price to 70
     * percent; with a 4 character label, indexOf finds the price at index 5, after the newline.
     */
    public SpannableStringBuilder buildBuyText(String price) {
        String buyText = AppHelper.getResString(R.string.res_buy) + "\n" + price;
        int startPos = buyText.indexOf(price);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(buyText);
        stringBuilder.setSpan(new RelativeSizeSpan(0.7f), startPos, startPos + price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }

    private boolean isPdfCached() {
        // Looks in downloadDir for a file named by the cache key of fileName plus ".temp".
        String tempFileName = Analytics.getCacheKey(fileName) + ".temp";
        if (FileUtil.hasContentAtPath(new File(MainApplication.downloadDir, tempFileName).getAbsolutePath())) {
            return true;
        }
        return false;
    }

    private void readIntentExtras() {
        pdfUrl = getIntent().getStringExtra(EXTRA_PDF_URL);
        pdfName = getIntent().getStringExtra(EXTRA_PDF_NAME);
        // The last path segment becomes fileName, so a URL ending in /papers/x.pdf gives x.pdf;
        // the URL extra must be present or split throws.
        String[] split = pdfUrl.split("/");
        fileName = split[split.length - 1];
    }

    private void bindBuyText() {
        String price = getIntent().getStringExtra(EXTRA_PAGER_MONEY);
        Button buyBtn = findViewById(R.id.buy_print);
        buyBtn.setText(buildBuyText(price));
    }

    /**
     * Success and every failure status hide the loading message, and the three failure cases also
     * log which file failed; progress rewrites the text with the percentage in msg.obj.
     */
    private void handleDownloadMessage(Message msg) {
        // status codes posted by the PDF loader through the handler
        switch (msg.what) {
            case PdfLoader.STATUS_SUCCESS:
                hideLoading();
                break;
            case PdfLoader.STATUS_PROGRESS:
                showLoadingMessage(AppHelper.getResString(R.string.com_loading) + msg.obj + "%");
                break;
            case PdfLoader.STATUS_LOADING:
                showLoadingMessage(AppHelper.getResString(R.string.file_download_success_and_show));
                break;
            case PdfLoader.STATUS_START:
                showLoadingMessage(AppHelper.getResString(R.string.load_examing));
                break;
            case PdfLoader.STATUS_DOWNLOAD_FAILED:
                hideLoading();
                showMessageDialog(AppHelper.getResString(R.string.file_download_faile), AppHelper.getResString(R.string.check_network));
                Analytics.logEvent("OpenExam_Faile_Download", "name", fileName);
                break;
            case PdfLoader.STATUS_LOAD_FAILED:
                hideLoading();
                showMessageDialog(AppHelper.getResString(R.string.res_show_faile), AppHelper.getResString(R.string.res_show_faile_detail));
                Analytics.logEvent("OpenExam_Faile_Show", "name", fileName);
                break;
            case PdfLoader.STATUS_RENAME_FAILED:
                hideLoading();
                showMessageDialog(AppHelper.getResString(R.string.file_rename_faile), AppHelper.getResString(R.string.res_show_faile_detail));
                Analytics.logEvent("OpenExam_Faile_Rename", "name", fileName);
                break;
            default:
                break;
        }
    }

    private void renderPdf(final String url) {
        final PDFView pdfView = findViewById(R.id.pdfView);
        final TextView pageLabel = findViewById(R.id.pager);
        PdfLoader pdfLoader = new PdfLoader(url, fileName);
        // The handler passed here is how PdfLoader's status messages reach handleDownloadMessage.
        pdfLoader.start(pdfView, pageLabel, handler, true);
    }

    private void startPrint() {
        // Opens the print file picker on local files.
        PrintFileSelectActivity.startPrintFileSelect(this, PrintFileSelectActivity.TYPE_LOCAL, true);
        Analytics.logEvent("PDF_ResDetail", "PdfPrintClick", pdfName);
    }

    private static class ActivityHandler extends Handler {
        private final WeakReference<ResPdfItemDetailActivity> activityRef;

        public ActivityHandler(ResPdfItemDetailActivity act) {
            this.activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and the message is then ignored.
            ResPdfItemDetailActivity activity = activityRef.get();
            if (null != activity) {
                activity.handleDownloadMessage(msg);
            }
        }
    }
}
