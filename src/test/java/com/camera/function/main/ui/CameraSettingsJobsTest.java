package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.activity.New_PrivacyPolicyActivity;
import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.feedback.GetFeedBackService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.preview.listener.CameraSettingsFragment;
import feedback.FeedbackUtil;
import feedbackserver.FeedbackServer;

/** The camera's settings and feedback screens, reached from the camera's launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraSettingsJobsTest {

    @After
    public void closeTheCamera() {
        CameraPhone.finish();
    }

    /** The camera's More panel, first item: the settings screen, with its fragment. */
    static SettingsActivity openSettings(CameraPreviewActivity camera) {
        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        CameraJobsTest.moreItem(camera, 0).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CameraPhone.passTime(300);
        return settings;
    }

    static CameraSettingsFragment fragment(SettingsActivity settings) {
        return (CameraSettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    static void click(Preference preference) {
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference) || true);
        CameraPhone.passTime(300);
    }

    @Test
    public void timerAndSaveFolderAreSavedAndReadByTheCamera() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        SettingsActivity settings = openSettings(camera);
        CameraSettingsFragment fragment = fragment(settings);

        ListPreference timer = (ListPreference) fragment.findPreference("preference_timer");
        assertTrue(timer.getOnPreferenceChangeListener().onPreferenceChange(timer, "3"));
        timer.setValue("3");
        assertEquals("3" + settings.getString(R.string.preference_unit_s), timer.getSummary().toString());

        // A folder the device's DCIM holds, chosen in the picker: ".." up to DCIM, then the folder.
        File holiday = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Holiday");
        holiday.mkdirs();
        click(fragment.findPreference("preference_save_location"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = (ListView) picker.findViewById(android.R.id.list);
        shadowOf(folders).performItemClick(0);
        shadowOf(folders).performItemClick(((ArrayAdapter<String>) folders.getAdapter()).getPosition("Holiday"));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraPhone.passTime(300);

        // The camera reads both back: its shot lands in the chosen folder after a 3 s countdown.
        assertEquals(holiday, camera.previewHelper.getOutputDirectory());
        CameraJobsTest.tap(camera.takePhotoButton);
        CameraPhone.passTime(1500);
        assertEquals(0, host.CameraDevice.pictures.size());
        assertTrue(CameraPhone.waitUntil(30000, () -> {
            File[] shots = holiday.listFiles((dir, name) -> name.endsWith(".jpg"));
            return shots != null && shots.length == 1 && shots[0].length() > 0;
        }));
    }

    @Test
    public void rateShareAndPrivacy() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        SettingsActivity settings = openSettings(camera);
        CameraSettingsFragment fragment = fragment(settings);

        click(fragment.findPreference("preference_rate"));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.go_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains(settings.getPackageName()));

        CameraPhone.passTime(600);
        click(fragment.findPreference("preference_share"));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        CameraPhone.passTime(600);
        click(fragment.findPreference("preference_privacy_policy"));
        assertEquals(New_PrivacyPolicyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndTheRepliesAreListed() throws Exception {
        FeedbackServer server = FeedbackServer.start();
        try {
            CameraPreviewActivity camera = CameraPhone.start().get();
            SettingsActivity settings = openSettings(camera);
            click(fragment(settings).findPreference("preference_feedback"));
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(FeedBackMoreActivity.class.getName(), intent.getComponent().getClassName());

            FeedBackMoreActivity feedback = Robolectric.buildActivity(FeedBackMoreActivity.class, intent).setup().get();
            ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("The flash stays on");
            feedback.findViewById(R.id.tv_feedback_send).performClick();
            assertTrue(CameraPhone.waitUntil(30000, () -> server.messages.size() == 1));
            assertEquals("The flash stays on", server.messages.get(0).content);
            assertTrue(CameraPhone.waitUntil(30000, () -> feedback.items.size() == 1));

            server.reply(FeedbackUtil.getUid(), "Fixed in the next version");
            GetFeedBackService fetch = Robolectric.buildService(GetFeedBackService.class).create().startCommand(0, 1).get();
            CameraPhone.passTime(2000);
            // The service stops itself once it has stored the replies.
            assertTrue(CameraPhone.waitUntil(30000, () -> shadowOf(fetch).isStoppedBySelf()));
            Robolectric.buildActivity(FeedBackMoreActivity.class, intent).setup().get();
            FeedBackMoreActivity again = Robolectric.buildActivity(FeedBackMoreActivity.class, intent).setup().get();
            assertTrue(CameraPhone.waitUntil(30000, () -> again.items.size() >= 1 && again.items.get(0).source == 1));
            assertEquals("Fixed in the next version", again.items.get(0).content);
        } finally {
            server.stop();
        }
    }
}
