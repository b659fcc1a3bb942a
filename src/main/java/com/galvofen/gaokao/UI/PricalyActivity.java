package com.galvofen.gaokao.UI;

import android.webkit.WebView;
import android.widget.TextView;

import com.galvofen.gaokao.R;

import cn.galvelor.app.Base.PricalySettingActivity;

/**
 * The privacy page with the address ("URL") and heading ("title") that the caller passes.
 */
public class PricalyActivity extends PricalySettingActivity {

    @Override
    public void loadPrivacyPage() {
        ((TextView) findViewById(R.id.pricaly_title)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("URL"));
    }
}
