package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.base.common.ShareActivity;
import com.base.common.VideoActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media.MediaStoreHelper;
import host.DeviceMediaStore;

/** The share screen after an export: share, play, save as template, re-edit, home. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    private Context context;
    private File output;
    private File template;
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void export() throws Exception {
        context = RuntimeEnvironment.getApplication();
        DeviceMediaStore.install();
        output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/exported.mp4");
        output.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("emptyvideo.mp4")) {
            Files.copy(in, output.toPath());
        }
        template = new File(context.getExternalFilesDir(null), "Template/t1.json");
        template.getParentFile().mkdirs();
        Files.write(template.toPath(), "{\"videoSize\":1}".getBytes());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("RECEIVER_FINISH_ACTIVITY");
        filter.addAction("record_edit");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private ShareActivity open(boolean fromRecord) {
        Intent intent = new Intent(context, ShareActivity.class).putExtra("extra_output", output.getAbsolutePath())
                .putExtra("template_path", template.getAbsolutePath()).putExtra("enter_from_record", fromRecord);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /** The screen takes one tap a second: each tap here counts as the first. */
    private static void click(ShareActivity share, android.view.View view) {
        share.lastClickTime = -100_000;
        view.performClick();
    }

    @Test
    public void shareToAnAppPlayAndHome() {
        ShareActivity share = open(false);
        click(share, share.facebookButton);
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("video/*", send.getType());
        assertEquals(MediaStoreHelper.getVideoUri(context, output.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));

        click(share, share.profileImage);
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(output.getAbsolutePath(), play.getStringExtra("saved_media_file"));

        click(share, share.homeButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
        assertEquals("RECEIVER_FINISH_ACTIVITY", broadcasts.get(0).getAction());
        assertFalse("an unsaved template goes on exit", template.exists());
    }

    @Test
    public void moreShareOpensTheChooserForAnyApp() {
        ShareActivity share = open(false);
        click(share, share.moreShareButton);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void saveAsTemplateWritesTheVideoPathIntoTheTemplateAndKeepsIt() throws Exception {
        ShareActivity share = open(false);
        click(share, share.templateLayout);
        assertEquals(output.getAbsolutePath(), new JSONObject(new String(Files.readAllBytes(template.toPath()))).getString("template_video_path"));
        File[] images = template.getParentFile().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, images.length);
        click(share, share.doneLayout);
        assertTrue(template.exists());
    }

    @Test
    public void reEditAfterARecordingBroadcastsRecordEditAndStays() {
        ShareActivity share = open(true);
        assertEquals("Edit", share.reeditLabel.getText().toString());
        click(share, share.reeditLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("record_edit", broadcasts.get(0).getAction());
        assertEquals(output.getAbsolutePath(), broadcasts.get(0).getStringExtra("record_path"));
        assertFalse(share.isFinishing());

        ShareActivity afterExport = open(false);
        click(afterExport, afterExport.reeditLayout);
        assertTrue(afterExport.isFinishing());
    }
}
