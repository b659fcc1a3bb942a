package com.galvofen.gaokao.login;

import lib.core.base.util.MailSender;

import f.f_2;
import f.g0;
import f.g_2;

import java.io.IOException;

public class RegisterResultCallback implements g_2 {
    public final RegisterActivity activity;
    public final String username;
    public final String password;

    public RegisterResultCallback(RegisterActivity registerActivity, String name, String password) {
        this.activity = registerActivity;
        this.username = name;
        this.password = password;

    }

    @Override
    public void a(f_2 call, final IOException exception) {
        this.activity.runOnUiThread(new NetworkErrorToast(this));
        MailSender.logEventValue("User_Register_Failed", "file_kley", "net error");
        this.activity.dismissLoading();
        exception.printStackTrace();
    }

    @Override
    public void a(f_2 call, g0 response) throws IOException {
        this.activity.dismissLoading();
        String a = response.I().B();
        RegisterActivity.getHandler(this.activity).post(new RegisterResponseTask(this, a));
    }
}
