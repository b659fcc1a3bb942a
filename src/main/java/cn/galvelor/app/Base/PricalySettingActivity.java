/*
 * Activity that shows a fixed privacy page in a WebView, with a close button that finishes it.
 * setContentView runs first because both helpers look up views in that layout.
 */
package cn.galvelor.app.Base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import cn.galvelor.app.R;

public class PricalySettingActivity extends Activity {

  public static final String PRIVACY_URL = "http://www.privacy-host.example/GaoKao/gaokao-privacy.html";

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_pricaly);
    bindCancelButton();
    loadPrivacyPage();
  }


  public final void bindCancelButton() {
    View close = findViewById(R.id.pricaly_cancel);
    // No null check, so the layout must contain R.id.pricaly_cancel.
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  public void loadPrivacyPage(){
    WebView webView = findViewById(R.id.webview);
    webView.loadUrl(PRIVACY_URL);
  }

}
