package com.galvofen.gaokao.Login;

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

    public Handler handler3 = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Runs on the main thread after the VIP info request has returned a response
    public void onVipInfoReceived() {
    }

    public void fetchVipInfo() {

        OkHttpClient okHttpClient3 = new OkHttpClient.Builder().
                k(50, TimeUnit.SECONDS).
                j0(50, TimeUnit.SECONDS).build();

        String vipURL = "http://203.0.113.10:8080/GaoKaoServlet/newVipinfo?";
        String PhoneParameter = "username="+ UserSession.getInstance().readPhone();
        vipURL+=PhoneParameter;

        Request request3 = new Request.Builder().B(vipURL).build();

        okHttpClient3.newCall(request3).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
                handler3.post(new Runnable() {
                    @Override
                    public void run() {
                        onVipInfoReceived();
                    }
                });
                finishIfLoginActivity();
            }
            @Override
            public void onFailure(Call call, IOException e) {
                finishIfLoginActivity();
            }
        });
    }

    public final void finishIfLoginActivity() {
        if (this instanceof LoginActivity) {
            finish();
        }
    }
    //登陆接口

    public final String buildLoginUrl(String account, String password) {
        String path = "login?";
        String usernameParam = "username=" + account;
        String passwordParam = "&password=" + password;
        return "http://203.0.113.10:8080/GaoKaoServlet/" + path + usernameParam + passwordParam;
    }

    public void login(String account, String password) {
        showLoading();

        OkHttpClient client = new OkHttpClient.Builder()
                .k(100, TimeUnit.SECONDS)
                .j0(100, TimeUnit.SECONDS)
                .build();

        String usernameParam = "username=" + account;
        String passwordParam = "&password=" + password;
        String loginUrl = buildLoginUrl(account, password);

        Request request = new Request.Builder()
                .B(loginUrl)
                .build();

        client.newCall(request).enqueue(new LoginResponseCallback(this, account, password));
    }


}
