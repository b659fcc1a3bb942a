/*
 * Lets a user delete their account by entering a phone number and password. The delete button
 * calls validateAndDelete, which checks the phone length and passes the processed password to
 * requestDeleteUser. That method sends an asynchronous OkHttp GET, and the response body is parsed
 * on the main thread through mainHandler. A code of "0" clears UserSession, shows a toast and
 * closes the screen. Any other code, an unparsable body or a network failure shows an error dialog
 * instead.
 */
package com.galvofen.gaokao.vip;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

import app.utils.Analytics;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import exam.UserSession;

public class UserDeleteActivity extends BaseActivity {

    /**
     * Bound to the looper of the thread that constructs the activity. It moves work out of OkHttp
     * callbacks, which run on background threads, back onto the UI thread.
     */
    public Handler mainHandler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_delete);
        bindDeleteButton();
    }

    public final void bindDeleteButton() {
        findViewById(R.id.delete_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndDelete();
            }
        });
    }

    public final void validateAndDelete() {
        TextView usernameView = findViewById(R.id.delete_account_edit);
        String username = usernameView.getText().toString();

        TextView pwdView = findViewById(R.id.delete_pwd_edit);
        String pwd = pwdView.getText().toString();

        // Only the length is checked. Any 11-character input passes, for example "1380000000a",
        // while 10 or 12 digits trigger the phone error toast.
        if (username.length() != 11) { // 手机号
            Toast.makeText(this,getString(R.string.login_error_phone),Toast.LENGTH_LONG).show();
            return;
        }

        // The password passes through Analytics.hashPassword first, so the request carries only
        // that output, not the typed text.
        requestDeleteUser(username,Analytics.hashPassword(pwd));
    }

    public final void requestDeleteUser(String username, String pwd) {
        showLoading();
        // Both values are URI-encoded so that characters such as & or = inside them cannot split
        // the query string.
        final String url = config.AppConfig.baseUrl + "GaoKaoServlet/deleteUser?username=" + Uri.encode(username)
                + "&pwd=" + Uri.encode(pwd);

        Request request = new Request.Builder()
                .url(url)
                .build();
        // A new client is built for each request, with 500-second connect and read timeouts. A
        // stalled server can therefore keep the loading indicator up for minutes before onFailure
        // runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(500L, TimeUnit.SECONDS)
                .readTimeout(500L, TimeUnit.SECONDS).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoading();
                // The whole body is read on the OkHttp thread, and only the resulting string is
                // handed to mainHandler. An IOException from string() propagates out of
                // onResponse.
                final String body = response.body().string();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject res = new JSONObject(body);
                            // optString also turns a numeric 0 into "0", so both {"code":0} and
                            // {"code":"0"} count as success. A missing code falls through to the
                            // failure branch instead of throwing.
                            String code = res.optString("code", "");
                            if (code.equals("0")) {
                                // The session is cleared before finish(), so VipInfoActivity's
                                // onResume redraws for a logged-out user.
                                UserSession.getInstance().clearSession();
                                Toast.makeText(UserDeleteActivity.this,"注销成功" ,Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                showMessageDialog("注销失败", "请检查账户和密码后重试");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON gets the same message as a rejected account.
                            showMessageDialog("注销失败", "请检查账户和密码后重试");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dismissLoading();
                // onFailure covers connection errors and timeouts only. HTTP error statuses still
                // arrive at onResponse and then fail the JSON parse or the code check.
                showAlertDialog("注销失败", "请检查网络后重试");
            }
        });
    }
}
