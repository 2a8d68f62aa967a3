package com.brarivel.quickvideo.ralvevel.download.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;

/**
 * The privacy policy page opened from the start screen: the bundled privacy.html in a web view.
 */
public class New_PrivacyPolicyActivity extends BaseActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_privacy_policy);
        webView = findViewById(R.id.privacy_webview);
        webView.loadUrl("file:///android_asset/privacy.html");
    }
}
