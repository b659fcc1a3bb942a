/*
 * Adds the download flow on top of the exam viewer. A floating button first checks login, then the
 * exam data decides between the whole file, per-item PDFs only, or neither, in which case the VIP
 * purchase screen is offered. When downloading is allowed, a dialog offers saving to the phone
 * from the loader's cache or sending to an email address. downloadByItemPdf carries the chosen
 * mode from startDownload to the email handler. A successful registration result restarts the
 * flow.
 */
package com.galvofen.gaokao.ExamDetail;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.R;
import com.galvofen.gaokao.vip.VipInfoActivity;

import exam.UserSession;
import app.utils.PdfDownloader;
import ui.EmailInputDialog;

public class BaseExamDownloadActivity extends BaseExamPayActivity {
    /**
     * Reset at every startDownload and set only when the whole file is not downloadable but item
     * PDFs are. It is read when an email address is entered.
     */
    public boolean downloadByItemPdf = false;

    public static boolean isDownloadByItemPdf(BaseExamDownloadActivity activity) {
        return activity.downloadByItemPdf;
    }

    public void bindDownloadFab() {
        // The current layout must contain a view with id fab, or this call throws a
        // NullPointerException.
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick(BaseExamDownloadActivity.this);
            }
        });
    }

    public static void onDownloadClick(BaseExamDownloadActivity activity) {
        activity.checkLoginAndDownload();
    }

    public final void checkLoginAndDownload() {
        // Logged-out users go to registration; onActivityResult resumes the download only after a
        // successful registration.
        if (UserSession.getInstance().isLoggedIn()) {
            startDownload();
        } else {
            requireLoginForResult(RegisterActivity.REQUEST_REGISTER);
        }
    }

    public void startDownload() {
        downloadByItemPdf = false;
        // Whole-file permission is checked first, so an exam allowing both modes keeps
        // downloadByItemPdf false and uses the whole-file path.
        if (examData.canDownloadThisFile()) {
            showDownloadMethodDialog();
            return;
        }
        if (examData.canDownloadByItemPdf()) {
            downloadByItemPdf = true;
            showDownloadMethodDialog();
            return;
        }
        showVipPurchaseDialog();
    }

    public final void showVipPurchaseDialog() {
        DialogView dialog = DialogView.createWithTitleAndButtons(this, "下载试卷", "您还没有下载套餐，\n购买下载套餐即可下载高清电子版", "取消", "套餐详情");
        dialog.show();
        dialog.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                Intent intent = new Intent(BaseExamDownloadActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    public final void showDownloadMethodDialog() {
        // The cancel button is labelled as download to phone and the sure button as download to
        // email. onCancel is therefore the phone path, not a dismissal.
        DialogView dialog = DialogView.createWithTitleAndButtons(this, "请选择下载方式", "推荐下载到邮箱", "下载到手机", "下载到邮箱");
        dialog.show();
        dialog.setCancelListener(new DialogView.CancelListener() {
            @Override
            public void onCancel() {
                onDownloadResultClick(BaseExamDownloadActivity.this);
            }
        });
        dialog.setSureListener(new DialogView.SureListener() {
            @Override
            public void onSure() {
                onEmailDownloadClick(BaseExamDownloadActivity.this);
            }
        });
    }

    public static void onDownloadResultClick(BaseExamDownloadActivity activity) {
        activity.showDownloadResult();
    }

    public final void showDownloadResult() {
        // Success needs pdfLoader to already hold the file and exportCachedFile to return a path.
        // Otherwise the failure dialog with fallback advice is shown.
        String path = pdfLoader.isCached() ? pdfLoader.exportCachedFile() : null;
        if(path != null) {
            showMessageDialog("下载成功", "文件保存在:\n" + path + "\n\n查看方法:\n1:您可以在手机自带的文件管理器中搜索\"高考\"或者\"试卷\"来查看文件。\n" +
                    "2:您可以下载'ES文件浏览器'，在其中搜索\"高考\"或者\"试卷\"来查看文件。\n" +
                    "3:您可以下载'腾讯文件'管理器，在其中搜索\"高考\"或者\"试卷\"来查看文件。\n" +
                    "4:如果以上方法都不可行，请尝试下载到邮箱。");
        } else {
            showMessageDialog("下载失败", "解决办法:\n1:您可以尝试下载到邮箱.\n" +
                    "2:关闭软件，检查网络设置后重新打开软件下载。");
        }
    }

    public static void onEmailDownloadClick(BaseExamDownloadActivity activity) {
        activity.showEmailDownloadDialog();
    }

    public final void showEmailDownloadDialog() {
        EmailInputDialog dialog = EmailInputDialog.create(this);
        dialog.setPromptText("请输入合法邮箱，如果下载失败，请尝试下载到手机里。");
        dialog.setListener(new EmailInputDialog.EmailListener() {
            @Override
            public void onEmailEntered(String text) {
                // The confirmation toast appears as soon as an address is entered, before either
                // request is issued. The text is passed on as entered.
                Toast.makeText(BaseExamDownloadActivity.this, "发送成功，请前往邮箱查看。", Toast.LENGTH_LONG).show();
                if (isDownloadByItemPdf(BaseExamDownloadActivity.this)) {
                    // Item mode also sends the exam's buy tag. fileName is the file of the page
                    // most recently selected in the viewer.
                    PdfDownloader.requestItemPdf(examData.getExamBuyTag(), text, fileName);
                } else {
                    PdfDownloader.sendPdfByEmail(text, fileName);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful registration for REQUEST_REGISTER restarts the flow; super still
        // receives every result.
        if (requestCode == RegisterActivity.REQUEST_REGISTER && resultCode == RegisterActivity.RESULT_REGISTER_OK) {
            startDownload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
