/*
 * Base activity that the app's screens extend for shared UI plumbing. It provides one loading
 * dialog built on first use, message and alert dialogs, asynchronous HTTP GET helpers, analytics
 * hooks on resume and pause, and a back-button binding. OkHttp delivers results on a background
 * thread, so the dialog and toast calls made from those callbacks are posted through the
 * main-thread handler field. dismissLoading hides whichever loading dialog showLoadingDialog last
 * showed. loginWithStoredAccount builds on httpGet and feeds a successful body into the user
 * session before handing it to the caller.
 */
package com.galvofen.gaokao.Base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.Login.RegisterActivity;
import com.galvofen.gaokao.MainApplication;
import com.galvofen.gaokao.R;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import exam.UserSession;
import app.utils.AppHelper;
import ui.LoadingDialogBuilder;

public class BaseGaoKaoFragmentActivity extends FragmentActivity {
    // members
    public LoadingDialogBuilder loadingDialog = null;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, which is the main thread. Anything posted here from a network
     * thread runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Preferences key under which savePermissionFlag stores true.
     */
    public static String permissionKey = "PERMISS";
    // type
    public interface ResultCallback {
        /**
         * httpGet invokes this only for successful responses and always on the main thread.
         * requestWithFallback may pass null when there is no body.
         */
        void onResult(String response);
    }

    public static LoadingDialogBuilder getLoadingDialog(BaseGaoKaoFragmentActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Returns the dialog it stores so the call can be chained, as showLoadingDialog does.
     */
    public static LoadingDialogBuilder setLoadingDialog(BaseGaoKaoFragmentActivity activity, LoadingDialogBuilder dialog) {
        activity.loadingDialog = dialog;
        return dialog;
    }
    // public methods
    public void dismissLoading() {
        // Posted because this is called from OkHttp callback threads. It does nothing if no
        // loading dialog was ever created.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseGaoKaoFragmentActivity.getLoadingDialog(BaseGaoKaoFragmentActivity.this) != null) {
                    BaseGaoKaoFragmentActivity.getLoadingDialog(BaseGaoKaoFragmentActivity.this).dismissDialog();
                }
            }
        });
    }

    /**
     * Uses a new OkHttpClient per call, and the loading dialog is dismissed on every outcome. A
     * 2xx response delivers the body to callback on the main thread. Any other status shows a
     * server-error toast without calling callback. A transport failure shows a network-error
     * toast.
     */
    public void httpGet(String url, ResultCallback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoading();
                // The body is read here, on the background thread, before posting, because
                // string() does blocking I/O and consumes the body.
                final String body = response.body().string();
                // isSuccessful covers status codes 200 to 299, so for example a 404 or 500 ends in
                // the toast branch.
                if (response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(body);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseGaoKaoFragmentActivity.this, "服务器错误", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoading();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseGaoKaoFragmentActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    /**
     * A null loadingMsg skips the loading dialog, and a null errorMsg suppresses the failure
     * alert. The status code is not inspected, so a body from an error status also reaches
     * callback. callback runs directly on OkHttp's background thread rather than through handler,
     * so callers must post their own UI work.
     */
    public void requestWithFallback(String url, ResultCallback callback,  String loadingMsg, String errorMsg) {
        if (loadingMsg != null) {
            showLoadingDialog(loadingMsg);
        }
        AppHelper.newCall(url).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissLoading();
                if (errorMsg != null) {
                    showAlertDialog("网络错误", errorMsg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoading();
                // A response without a body is reported as onResult(null), so callers must accept
                // null.
                if (response.body() == null) {
                    callback.onResult(null);
                    return;
                }
                String json = response.body().string();
                callback.onResult(json);
            }
        });
    }

    public void loginWithStoredAccount(final ResultCallback callback) {
        // Uri.encode keeps the credentials from breaking the query string; for example a password
        // a&b is sent as a%26b.
        String url = config.AppConfig.baseUrl + "GaoKaoServlet/userLoginInfo" +
                "?username=" + Uri.encode(UserSession.getInstance().getPhone()) +
                "&password=" + Uri.encode(UserSession.getInstance().readPassword());
        // Because this goes through httpGet, parseLoginResponse and the caller's callback run on
        // the main thread and only after a 2xx response.
        httpGet(url, new ResultCallback() {
            @Override
            public void onResult(String response) {
                if (response != null) {
                    UserSession.getInstance().parseLoginResponse(response);
                }
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    // lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Rebinding on every resume also covers content views set after onCreate. Layouts without
        // back_to_pre are left untouched.
        bindBackButton();
        super.onResume();
        // Session analytics call that must stay paired with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public final void bindBackButton() {
        View backButton = findViewById(R.id.back_to_pre);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    /**
     * Writes true under permissionKey in the application's shared preferences; nothing in this
     * class writes false.
     */
    public final void savePermissionFlag() {
        SharedPreferences.Editor editor = MainApplication.getInstance().getPreferences().edit();
        editor.putBoolean(permissionKey, true);
        editor.apply();
        editor.commit();
    }
    // permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // dialog
    public DialogView showMessageDialog(String title, String message) {
        // Must run on the main thread, since it builds and shows the dialog directly. The dialog
        // is returned so callers can attach listeners, as bindOpenFileAction does.
        DialogView dialog = DialogView.createSureOnly(BaseGaoKaoFragmentActivity.this, message);
        dialog.setTitleText(title);
        dialog.show();
        return dialog;
    }
    /**
     * 异步显示 info 对话框
     */
    public void showAlertDialog(final String title, final String message) {
        // Posting makes this callable from background threads, such as requestWithFallback's
        // failure callback. For that reason it cannot return the dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogView dialog = DialogView.createSureOnly(BaseGaoKaoFragmentActivity.this, message);
                dialog.setTitleText(title);
                dialog.show();
            }
        });
    }

    public void showLoading() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingMessage(String message) {
       showLoadingDialog(message);
    }

    /**
     * The first call builds the dialog with red double-circle styling, 13-size red text and
     * outside touches disabled. Later calls only replace the message, so a stream of progress
     * updates reuses one dialog. Any exception while building or showing is swallowed.
     */
    public void showLoadingDialog(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getLoadingDialog(BaseGaoKaoFragmentActivity.this) == null) {
                        setLoadingDialog(BaseGaoKaoFragmentActivity.this,new LoadingDialogBuilder(BaseGaoKaoFragmentActivity.this));
                        getLoadingDialog(BaseGaoKaoFragmentActivity.this).setLoadingType(Z_TYPE.DOUBLE_CIRCLE).setColor(Color.RED).setMessage(message).setTextSize(13).setTextColor(Color.RED);
                        //outsideTouchable 参数表示点击弹窗外部时 是否取消弹窗
                        getLoadingDialog(BaseGaoKaoFragmentActivity.this).setCanceledOnTouchOutside(false);
                    } else {
                        getLoadingDialog(BaseGaoKaoFragmentActivity.this).setMessage(message);
                    }

                    getLoadingDialog(BaseGaoKaoFragmentActivity.this).show();
                } catch (Exception e) {
                    // failures while showing the loading dialog are ignored
                }
            }
        });
    }

    /**
     * Opens registration for a result. The subclass's onActivityResult decides what to resume when
     * it returns, as BaseExamDownloadActivity does for REQUEST_REGISTER.
     */
    public void requireLoginForResult(int requestCode) {
        Toast.makeText(this, "请先注册登录", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, requestCode);
    }
}
