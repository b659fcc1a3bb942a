package com.galvofen.gaokao.Base;

import com.galvofen.gaokao.ui.DialogView;

/**
 * Base of the app's screens: the loading dialog, message dialogs and the login request of
 * BaseGaoKaoFragmentActivity under the names the screens call.
 */
public class BaseActivity extends BaseGaoKaoFragmentActivity {

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void showProgress(String message) {
        showLoadingDialog(message);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public DialogView showDialog(String title, String message) {
        return showMessageDialog(title, message);
    }

    public DialogView showTipDialog(String title, String message) {
        return showMessageDialog(title, message);
    }

    public void showErrorDialog(String title, String message) {
        showAlertDialog(title, message);
    }

    public void requestLogin(int requestCode) {
        requireLoginForResult(requestCode);
    }
}
