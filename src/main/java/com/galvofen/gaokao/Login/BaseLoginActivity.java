/*
 * Provides the shared login flow for login screens. login builds a URL from the account and
 * password, shows a loading indicator and enqueues an OkHttp call. That call's
 * LoginResponseCallback posts the outcome back through loginHandler. After a successful login,
 * fetchVipInfo sends a second request keyed by the phone stored in UserSession, then runs
 * onVipInfoReceived on the handler's thread and closes the screen if it is a LoginActivity.
 */
package com.galvofen.gaokao.Login;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.galvofen.gaokao.Base.BaseGaoKaoFragmentActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import exam.UserSession;

public class BaseLoginActivity extends BaseGaoKaoFragmentActivity {

    /**
     * Created on the thread that builds the activity, so runnables posted from OkHttp's background
     * callbacks run there; both fetchVipInfo and LoginResponseCallback rely on it.
     */
    public Handler loginHandler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Runs on the main thread after the VIP info request has returned a response
    public void onVipInfoReceived() {
    }

    public void fetchVipInfo() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().
                connectTimeout(50, TimeUnit.SECONDS).
                readTimeout(50, TimeUnit.SECONDS).build();

        // The trailing '?' lets the encoded username parameter be appended directly, giving base +
        // GaoKaoServlet/newVipinfo?username=<encoded phone>.
        String vipURL = config.AppConfig.baseUrl + "GaoKaoServlet/newVipinfo?";
        String phoneParameter = "username="+ Uri.encode(UserSession.getInstance().readPhone());
        vipURL+=phoneParameter;

        Request request = new Request.Builder().url(vipURL).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body text is read but not kept, so onVipInfoReceived receives no data from
                // it.
                response.body().string();
                loginHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onVipInfoReceived();
                    }
                });
                // Runs on the OkHttp thread right after posting, so the finish can happen before
                // the posted onVipInfoReceived has run.
                finishIfLoginActivity();
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed VIP request still closes a LoginActivity, so the login screen leaves
                // whether or not VIP info arrived.
                finishIfLoginActivity();
            }
        });
    }

    /**
     * Only LoginActivity instances close here; other subclasses stay open after the VIP request.
     */
    public final void finishIfLoginActivity() {
        if (this instanceof LoginActivity) {
            finish();
        }
    }
    //登陆接口

    public final String buildLoginUrl(String account, String password) {
        // Both values pass through Uri.encode, so characters such as & or = in the password cannot
        // split the query; account 13800000000 gives
        // ...GaoKaoServlet/login?username=13800000000&password=<encoded>.
        String path = "login?";
        String usernameParam = "username=" + Uri.encode(account);
        String passwordParam = "&password=" + Uri.encode(password);
        return config.AppConfig.baseUrl + "GaoKaoServlet/" + path + usernameParam + passwordParam;
    }

    public void login(String account, String password) {
        // LoginResponseCallback dismisses this indicator on both response and failure.
        showLoading();

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        String loginUrl = buildLoginUrl(account, password);

        Request request = new Request.Builder()
                .url(loginUrl)
                .build();

        // The callback carries this activity plus the credentials so a successful result can store
        // them in UserSession.
        client.newCall(request).enqueue(new LoginResponseCallback(this, account, password));
    }


}
