package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.TimeZone;

import host.DeviceMediaStore;
import sticker.TrimQualityDialog;

/** Job 5: trim a recording from the share screen's "edit" (record_edit): range, quality, FFmpeg, gallery, share. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoTrimTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<ScreenRecordActivityByQ> recorder;
    private ActivityController<RecordVideoTrimActivity> trim;

    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @After
    public void close() {
        TimeZone.setDefault(zone);
        if (trim != null) trim.pause().stop().destroy();
        if (recorder != null) recorder.pause().stop().destroy();
    }

    @Test
    public void trimARecording() throws Exception {
        // -ss and -t are clock times with the zone's offset taken off: a zone far from UTC shows a slip.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        DeviceMediaStore.install();
        // The main screen leaves the empty video the trim screen seeds its work file from.
        File empty = new File(app.getExternalFilesDir(null), "emptyVideo/empty.mp4");
        empty.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("emptyvideo.mp4")) {
            Files.copy(in, empty.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ralvevel - Video editor");
        folder.mkdirs();
        File recording = new File(folder, "Video_VID_20260101_101010.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", "5", "-pix_fmt", "yuv420p", "-shortest", recording.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, recording.getPath());
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        // The share screen's edit button asks the recorder screen for the trim screen.
        recorder = Robolectric.buildActivity(ScreenRecordActivityByQ.class).setup();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("record_edit").putExtra("record_path", recording.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(recorder.get()).getNextStartedActivity();
        assertEquals(RecordVideoTrimActivity.class.getName(), opened.getComponent().getClassName());
        trim = Robolectric.buildActivity(RecordVideoTrimActivity.class, opened).setup();
        RecordVideoTrimActivity activity = trim.get();
        for (int i = 0; i < 100 && activity.durationMs == 0; i++) run(100);
        assertEquals(5000, activity.durationMs, 100);

        activity.onLeftHandleMoved(1000);
        activity.onRightHandleMoved(3000);
        assertEquals("00:02 / 00:05", activity.trimTimeText.getText().toString());
        activity.findViewById(R.id.btn_trim).performClick();
        TrimQualityDialog quality = (TrimQualityDialog) ShadowDialog.getLatestDialog();
        quality.resolutionBar.setProgress(1);
        quality.fpsBar.setProgress(1);
        quality.okButton.performClick();

        Intent share = null;
        for (int i = 0; i < 300 && share == null; i++) {
            run(100);
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(ShareActivity.class.getName())) share = next;
            }
        }
        assertNotNull(share);
        String output = share.getStringExtra("extra_output");
        assertTrue(output, new File(output).getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(folder.getPath(), new File(output).getParent());
        MediaInformation info = FFprobe.getMediaInformation(output);
        // 1000 ms to 3000 ms, and the 100 ms the task adds to -t.
        assertEquals(2.1, Double.parseDouble(info.getDuration()), 0.15);
        assertEquals("1280x720", activity.outputName);
        assertEquals(25, activity.fps);
    }
}
