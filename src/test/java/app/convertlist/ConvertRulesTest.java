package app.convertlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Dialog;
import android.content.Intent;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;
import com.brarivel.quickvideo.ralvevel.convert.New_TransVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sticker.ConvertQualityDialog;
import tools.ToolsDevice;

/** The rules the convert jobs rest on: the size, bitrate and frame rate chosen, and the output names. */
@RunWith(RobolectricTestRunner.class)
public class ConvertRulesTest {
    @After
    public void closeActivities() {
        ToolsDevice.closeAll();
    }


    @Test
    public void aPortraitVideoKeepsItsShapeAtTheChosenHeightBitrateAndFrameRate() throws Exception {
        File storage = ToolsDevice.storage();
        File webm = ToolsDevice.video(new File(storage, "Movies/tall.webm"), "90x160", 1, "libvpx");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), New_TransVideoActivity.class).putExtra("saved_media_file", webm.getPath());
        New_TransVideoActivity screen = ToolsDevice.start(New_TransVideoActivity.class, open);
        until(() -> screen.probedDuration > 0);
        screen.transButton.performClick();
        ConvertQualityDialog dialog = (ConvertQualityDialog) ShadowDialog.getLatestDialog();
        dialog.qualitySeekBar.setProgress(1);
        dialog.bitrateSeekBar.setProgress(5);
        dialog.fpsSeekBar.setProgress(3);
        dialog.okButton.performClick();
        assertEquals("720x1280", screen.outputSize);
        assertEquals(20000000, dialog.videoBitrate);
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        File out = new File(shadowOf(screen).getNextStartedActivity().getStringExtra("extra_output"));
        assertEquals("720,1280,50/1", probe(out, "stream=width,height,r_frame_rate"));
    }

    @Test
    public void aBlankNameKeepsTheTrackTitle() throws Exception {
        File storage = ToolsDevice.storage();
        ToolsDevice.make(new File(storage, "Music/my song.mp3"), "-f", "lavfi", "-i", "sine=duration=1", "-metadata", "title=my song");
        ConvertActivity hub = ToolsDevice.start(ConvertActivity.class, null);
        MusicConvertScreen audio = hub.musicFragment;
        until(() -> audio.musicList.size() == 1);
        ConvertJobsTest.convertAudio(audio, 0, R.id.select_wav, "  ");
        assertEquals("pcm_s16le", probe(new File(storage, "Music/Ralvevel - Video editor/my song.wav"), "stream=codec_name"));
    }
}
