/*
 * Runs a full-screen settings screen without a title bar, where one onClick routes each row by
 * view id. Back closes the screen with an exit animation, privacy loads a bundled HTML page into a
 * WebView and shows it, version opens the store page, rate shows a dialog, and share opens a text
 * chooser. While the WebView is visible, the Back key hides it instead of closing the screen. Page
 * start and end are reported to Analytics on resume and pause, and the WebView is destroyed in
 * onDestroy.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.Analytics;
import base.BaseActivity;
import app.media.RateDialog;

public class New_SettingActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backButton;

    public LinearLayout rateButton;

    public LinearLayout privacyButton;

    public LinearLayout shareButton;

    public LinearLayout versionButton;

    public TextView versionCodeText;

    public WebView webView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back_up:
                finish();
                // A 0 enter animation leaves the screen underneath without one, while this screen
                // plays its exit animation.
                overridePendingTransition(0, R.anim.activity_out);
                return;
            case R.id.privacy_policy:
                Analytics.logEvent(this, "set_click_privacy");
                // The WebView is null after onDestroy, so the privacy row then does nothing.
                if (this.webView != null) {
                    this.webView.loadUrl("file:///android_asset/privacy.html");
                    this.webView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case R.id.version:
                RateDialog.openStorePage(this, getPackageName());
                return;
            case R.id.rate:
                Analytics.logEvent(this, "set_click_rate");
                RateDialog.showRateDialog(this);
                return;
            case R.id.share:
                // Any exception while building or starting the chooser is swallowed and leaves the
                // screen as it is.
                try {
                    Intent rateIntent = new Intent("android.intent.action.SEND");
                    rateIntent.setType("text/plain");
                    rateIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R
                            .string.preference_share_subject));
                    rateIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R
                            .string.preference_share_message));
                    startActivity(Intent.createChooser(rateIntent, getResources().getString(R
                            .string.preference_share)));
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_activity_setting_layout);
        this.backButton = findViewById(R.id.new_back_up);
        this.rateButton = findViewById(R.id.rate);
        this.privacyButton = findViewById(R.id.privacy_policy);
        this.versionButton = findViewById(R.id.version);
        this.versionCodeText = findViewById(R.id.version_code);
        this.shareButton = findViewById(R.id.share);
        this.webView = findViewById(R.id.webview);
        try {
            // Sets fixed text; an exception, such as from a missing view, is ignored.
            this.versionCodeText.setText("Version : v7.1 (68)");
        } catch (Exception e) {
        }
        this.backButton.setOnClickListener(this);
        this.versionButton.setOnClickListener(this);
        this.rateButton.setOnClickListener(this);
        this.privacyButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        // Removes the window background once the layout is in place.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // The field is nulled so that the null checks in onClick and onKeyDown skip the
            // destroyed view.
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key but Back goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // While the privacy page is visible, Back hides it instead of leaving the screen.
        if (this.webView == null || this.webView.getVisibility() != View.VISIBLE) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        // Steps the page back in its history, hides it and keeps the activity open.
        this.webView.goBack();
        this.webView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name passed here matches the one passed in onResume, so each start is paired
        // with an end.
        Analytics.onPageEnd("SettingActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("SettingActivity");
        Analytics.onResume(this);
    }
}
