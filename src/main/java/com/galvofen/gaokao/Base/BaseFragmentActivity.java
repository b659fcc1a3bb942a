/*
 * A base FragmentActivity that other screens extend for shared behaviour. On every resume it wires
 * an optional back button and reports pause and resume to MobclickAgent. One loading dialog is
 * created lazily and then reused by the later show, text-update and dismiss calls. It also offers
 * a sure-only dialog helper and a runtime permission request whose result callback does nothing.
 */
package com.galvofen.gaokao.Base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ui.LoadingDialogBuilder;
import app.utils.NoOpLogger;

import com.galvofen.gaokao.ui.DialogView;

import com.galvofen.gaokao.R;
import com.umeng.analytics.MobclickAgent;
import com.zyao89.view.zloading.Z_TYPE;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Shared by both show methods, updateLoadingText and dismissLoading. It stays null until a
	 * show method runs, so updating or dismissing before that does nothing.
	 */
	public  LoadingDialogBuilder  loadingDialog = null;


	/**
	 * Left empty, so the grant results from requestPhonePermissions (request code 1) are not read
	 * here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
	}

	private void setBackButtonListener() {
		// Layouts without this id return null and simply get no back handling.
		View backButton = findViewById(R.id.back_to_pre);
		if (backButton != null){
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}





	public  void updateLoadingText(String text) {
		if (loadingDialog != null){
			NoOpLogger.log("设置文字 ： " + text);
			loadingDialog.setMessage(text);
		}
	}

	public void showLoading(String title) {
		// Only the first call builds and styles the dialog; later calls just replace its message.
		// Because it is not cancelable, the user cannot close it with back.
		if (loadingDialog == null){
			loadingDialog = new LoadingDialogBuilder(this);
			loadingDialog.setLoadingType(Z_TYPE.DOUBLE_CIRCLE).setColor(Color.RED).setMessage(title).setTextSize(13.0F).setTextColor(Color.RED);
			loadingDialog.setCancelable(false);
		} else {
			loadingDialog.setMessage(title);
		}

		loadingDialog.show();
	}

	public void showDefaultLoading() {
		// Unlike showLoading, an existing dialog keeps its last message instead of going back to
		// the default text.
		if (loadingDialog == null){
			loadingDialog = new LoadingDialogBuilder(this);
			loadingDialog.setLoadingType(Z_TYPE.DOUBLE_CIRCLE).setColor(Color.RED).setMessage("加载中...").setTextSize(13.0F).setTextColor(Color.RED);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	  public void requestPhonePermissions(){
	      //判断大于等于23 （6.0）,才用动态申请权限。其他的默认同意了，不能在程序内进行设置。
	      if (Build.VERSION.SDK_INT >= 23) {
	         //判断是否同意了权限
			  if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				  requestPermissions(new String[]{
						  Manifest.permission.WRITE_EXTERNAL_STORAGE,
						  Manifest.permission.READ_PHONE_STATE,
						  Manifest.permission.ACCESS_NETWORK_STATE,
						  Manifest.permission.ACCESS_WIFI_STATE,
						  Manifest.permission.INTERNET,
						  Manifest.permission.ACCESS_COARSE_LOCATION,
						  Manifest.permission.CHANGE_WIFI_STATE
				  }, 1);
			  }
	        }
	  }


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		// Done here rather than in onCreate because subclasses call setContentView after
		// super.onCreate, so the button is only findable by now. It is re-set on every resume.
		setBackButtonListener();
		super.onResume();
		MobclickAgent.onResume(this);

	}

	public DialogView  showDialog(String title, String content) {
		// The dialog is returned so callers can attach a sure listener or dismiss it.
		DialogView dialogView = DialogView.createSureOnly(this, content);
		dialogView.setTitleText(title);
		dialogView.show();
		return dialogView;
	}

	public void dismissLoading() {
		if (loadingDialog != null){
			loadingDialog.dismissDialog();
		}
	}

}
