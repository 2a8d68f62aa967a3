package com.brarivel.quickvideo.ralvevel.New_Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import host.DeviceMediaStore;
import host.Microphone;

/** From main's record tile: record audio, pause, resume and save; the WAV becomes RecordedMusic_<date>.mp3 in the music folder. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {

    /** Lets the main looper and the recorder's threads run for ms milliseconds. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void recordPauseResumeSave() throws Exception {
        DeviceMediaStore.install();
        Microphone.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // From the launcher's main screen: the record tile, then "audio".
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        main.findViewById(R.id.new_tv_screen_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_record).performClick();
        New_AudioRecordActivity activity = Robolectric.buildActivity(New_AudioRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The clock and the file count recording time only; the real time of each part is measured.
        long began = System.nanoTime();
        activity.findViewById(R.id.record).performClick();
        run(1200);
        assertTrue(activity.isRecording);
        activity.findViewById(R.id.record).performClick();
        long recorded = System.nanoTime() - began;
        run(1000);
        assertEquals("Paused", activity.statusText.getText().toString());
        String pausedClock = activity.timerText.getText().toString();
        run(500);
        assertEquals(pausedClock, activity.timerText.getText().toString());
        began = System.nanoTime();
        activity.findViewById(R.id.record).performClick();
        run(800);
        activity.findViewById(R.id.record).performClick();
        recorded += System.nanoTime() - began;
        run(300);

        activity.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Ralvevel - Video editor");
        for (int i = 0; i < 200 && !"Saved successfully".equals(ShadowToast.getTextOfLatestToast()); i++) {
            run(100);
        }
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("RecordedMusic_\\d{8}_\\d{6}\\.mp3"));
        MediaInformation info = FFprobe.getMediaInformation(saved[0].getPath());
        double seconds = Double.parseDouble(info.getDuration());
        // Only the recording time counts, not the 1.5 s spent paused.
        assertEquals(recorded / 1e9, seconds, 0.4);
        assertFalse(new File(activity.wavPath).exists());
        assertEquals("00:00:00", activity.timerText.getText().toString());
    }
}
