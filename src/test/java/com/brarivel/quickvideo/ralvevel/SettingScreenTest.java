package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy page, rate, share and the version text. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    private static String font(Dialog dialog, int id) {
        return shadowOf(((TextView) dialog.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void privacyRateShareAndVersion() {
        New_SettingActivity settings = Robolectric.buildActivity(New_SettingActivity.class).setup().get();
        assertEquals("Version : v7.1 (68)", settings.versionCodeText.getText().toString());

        settings.privacyButton.performClick();
        assertEquals(View.VISIBLE, settings.webView.getVisibility());
        assertEquals("file:///android_asset/privacy.html", shadowOf(settings.webView).getLastLoadedUrl());
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, settings.webView.getVisibility());

        settings.rateButton.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The title in the medium font (its asset's name differs from main's only in case), the text in the regular one.
        assertEquals("fonts/Roboto-Medium.ttf", font(rate, R.id.detail_title));
        assertEquals("fonts/Roboto-Regular.ttf", font(rate, R.id.detail_text));

        settings.shareButton.performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.preference_share_message), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
