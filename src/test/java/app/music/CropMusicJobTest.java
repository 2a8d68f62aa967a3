package app.music;

import static app.music.MusicDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.ralrorex.synorio.crop.MusicCropActivity;
import com.ralrorex.synorio.crop.MusicCropRangeBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import tools.ToolsDevice;

/** Crop a music file between two handles to files/crop/output.<ext>, handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class CropMusicJobTest {
    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    /** A finger drags from x to toX in a few steps and lifts there. */
    private static void drag(View view, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200);
    }

    @Test
    public void aSongIsCroppedBetweenTheHandlesAndReturned() throws Exception {
        File storage = ToolsDevice.storage();
        File song = MusicDevice.tone(new File(storage, "Music/song.mp3"), 440, 8);
        MusicCropActivity crop = ToolsDevice.start(MusicCropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicCropActivity.class).putExtra("music_crop_input_path", song.getAbsolutePath()));
        File staged = new File(crop.stagedInputPath);
        until(() -> staged.length() == song.length());
        assertEquals(8000, crop.trimData.endSec, 100);

        // The left handle to a quarter of the track, the right one to three quarters.
        MusicCropRangeBar bar = crop.rangeBar;
        layOut(bar);
        int quarter = (bar.scrollPanelRight - bar.scrollPanelLeft) / 4;
        drag(bar, bar.leftHandleHitRect.centerX(), bar.leftHandleHitRect.centerY(), bar.leftHandleHitRect.centerX() + quarter);
        layOut(bar);
        drag(bar, bar.rightHandleHitRect.centerX(), bar.rightHandleHitRect.centerY(), bar.rightHandleHitRect.centerX() - quarter);
        int start = crop.trimData.startSec, end = crop.trimData.endSec;
        assertEquals(2000, start, 100);
        assertEquals(6000, end, 100);
        assertEquals(start, crop.trimStart);
        assertEquals(end, crop.trimEnd);
        // The preview keeps one poll: a handle's release restarts it, adding none beside it.
        int polls = 0;
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() == crop.playbackTicker) polls++;
        }
        assertEquals(1, polls);
        crop.onProgressChanged(crop.volumeSeekBar, 50, true);
        assertEquals(0.5f, crop.trimData.playerHolder.player.getVolume(), 0.001f);

        crop.findViewById(R.id.btn_crop).performClick();
        // The preview plays the range between the handles; the crop ends the preview's polling.
        until(() -> crop.isFinishing() && Math.abs(crop.trimData.playerHolder.player.getDuration() - (end - start)) < 100);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File output = new File(shadowOf(crop).getResultIntent().getStringExtra("music_crop_output_path"));
        assertEquals(new File(crop.getExternalFilesDir(null), "crop/output.mp3"), output);
        assertEquals((end - start + 100) / 1000.0, Double.parseDouble(probe(output, "format=duration")), 0.1);
    }
}
