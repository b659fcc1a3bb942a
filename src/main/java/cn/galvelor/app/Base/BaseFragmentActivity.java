/*
 * Base FragmentActivity with shared UI helpers: text lookup by view id, message dialogs, one
 * lazily built loading dialog, and mapping of server error codes to messages. Views registered
 * with bindClickListener send clicks to onClick, which forwards the view id to the overridable
 * onViewClick. Each onResume rebinds the back button, and resume and pause are reported to
 * MobclickAgent analytics.
 */
package cn.galvelor.app.Base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.galvelor.app.R;
import com.galvofen.gaokao.ui.DialogView;

import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.utils.AppHelper;
import ui.LoadingDialogBuilder;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
  /**
   * Source-retention marker with no members, so nothing of it is kept after compilation.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface StatusCode{

  }
  public static final int HTTP_OK = 200;
  public static final int HTTP_NOT_FOUND = 404;
  public static final int HTTP_SERVER_ERROR = 500;

  /**
   * Created with the activity, so it is bound to the looper of the thread that constructs it.
   */
  public Handler handler = new Handler();
  /**
   * Shared by showDefaultLoading and showLoading. It is built on first use and then reused, so
   * each activity holds at most one loading dialog.
   */
  public LoadingDialogBuilder loadingDialog = null;


  public final void bindBackButton(){
    // Layouts without R.id.back_to_pre simply skip the binding.
    View view = findViewById(R.id.back_to_pre);
    if(view == null)
      return;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  public Activity getActivity(){
    return this;
  }

  /**
   * Returns null both when the view is missing or not a TextView and when the text is empty after
   * trimming. For example, "  " gives null and " ab " gives "ab".
   */
  public String getTrimmedText(int id){
    View view = findViewById(id);
    if(view != null && view instanceof TextView){
      String text = ((TextView)view).getText().toString().trim();
      if(text == null || text.length() == 0)
        return null;
      return text;
    }
    return null;
  }

  /**
   * Keeps whitespace: "  " is returned as is, and only fully empty text gives null.
   */
  public String getUntrimmedText(int id){
    View view = findViewById(id);
    if(view != null && view instanceof TextView){
      String text = ((TextView)view).getText().toString();
      if(text == null || text.length() <= 0)
        return null;
      return text;
    }
    return null;
  }

  public void bindClickListener(int id){
    View view = findViewById(id);
    if(view != null){
      view.setOnClickListener(this);
    }
  }

  /**
   * Empty hook. Subclasses override it to react to clicks on views registered through
   * bindClickListener.
   */
  public void onViewClick(int id){

  }

  /**
   * Returns the already shown dialog so callers can adjust or dismiss it.
   */
  public DialogView showDialog(String msg){
    DialogView dialogView = DialogView.createWithMessage(getActivity(), msg);
    dialogView.show();
    return dialogView;
  }

  public DialogView showDialogWithTitle(String title, String msg){
    DialogView dialogView = DialogView.createWithMessage(getActivity(), msg);
    dialogView.setTitleText(title);
    dialogView.show();
    return dialogView;
  }

  /**
   * A null code throws. Unlisted codes are ignored silently. "-1" goes through AppHelper.showToast
   * instead of a dialog.
   */
  public void handleErrorCode(String code){
    if(code.equalsIgnoreCase("-1")){
      AppHelper.showToast("网络错误，请检查网络后重试");
    }else if(code.equalsIgnoreCase("-2")){
      showDialog("服务器错误，请加入QQ群（123456789），并联系管理员获取帮助");
    }else if(code.equalsIgnoreCase("2")){
      showDialog("用户已经存在，请选择登录");
    }else if(code.equalsIgnoreCase("5")){
      showDialog("用户不存在，请先注册");
    }else if(code.equalsIgnoreCase("4")){
      showDialog("密码错误，请加入QQ群（123456789），并联系管理员找回密码");
    }
  }

  public DialogView showTitledDialog(String title, String msg) {
    DialogView dialogView = DialogView.createWithMessage(this, msg);
    dialogView.setTitleText(title);
    dialogView.show();
    return dialogView;
  }

  public void showMessageDialog(String msg){
    DialogView dialogView = DialogView.createWithMessage(this, msg);
    dialogView.show();

  }

  /**
   * Sets the default message only when this call creates the dialog. If showLoading built it
   * earlier, its last message is shown instead.
   */
  public void showDefaultLoading(){
    if(loadingDialog == null){
      loadingDialog = new LoadingDialogBuilder(this);
      loadingDialog.setLoadingType(Z_TYPE.DOUBLE_CIRCLE)
              .setColor(Color.RED)//颜色
              .setMessage(getString(R.string.com_loading))
              .setTextSize(13).setTextColor(Color.RED);
      // Back presses cannot close it, so every show needs a matching dismissLoading.
      loadingDialog.setCancelable(false);
    }
    loadingDialog.show();
  }

  public void showLoadingRes(int resId) {
    showLoading(getString(resId));
  }

  public void showLoading(String text) {
    if(loadingDialog == null) {
      loadingDialog = new LoadingDialogBuilder(this);
      loadingDialog
          .setLoadingType(Z_TYPE.DOUBLE_CIRCLE)
          .setColor(Color.RED)//颜色
          .setMessage(text)
          .setTextSize(13).setTextColor(Color.RED);
      loadingDialog.setCancelable(false);
    } else {
      // The reuse path changes only the message; the styling set at creation stays.
      loadingDialog.setMessage(text);
    }
    loadingDialog.show();
  }

  public void dismissLoading(){
    // Does nothing when no loading dialog has been shown yet.
    if(loadingDialog != null) {
      loadingDialog.dismissDialog();
    }
  }

  @Override
  public void onClick(View v) {
    if(v == null)
      return;
    onViewClick(v.getId());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume() {
    // Runs on every resume, so the back button is bound again each time the activity returns to
    // the foreground.
    bindBackButton();
    super.onResume();

    MobclickAgent.onResume(this);

  }

  public void navigateTo(Class<?> clazz) {
    Intent intent = new Intent(getActivity(), clazz);
    startActivity(intent);
  }

  public interface ResultListener {
    void onResult( int errorCode, String errorMessage);
  }
}
