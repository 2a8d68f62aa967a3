package app.convertlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;
import com.brarivel.quickvideo.ralvevel.convert.New_TransVideoActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tools.ToolsDevice;

/** The convert jobs, from the convert screen (main's convert tile opens it). */
@RunWith(RobolectricTestRunner.class)
public class ConvertJobsTest {
    @After
    public void closeActivities() {
        ToolsDevice.closeAll();
    }

    File storage;
    ConvertActivity hub;

    @Before
    public void setUp() throws Exception {
        storage = ToolsDevice.storage();
    }

    /** Opens the convert screen, its first video and the quality dialog on that video. */
    New_TransVideoActivity openFirstVideo() throws Exception {
        hub = ToolsDevice.start(ConvertActivity.class, null);
        ConvertListFragment list = hub.videoFragment;
        until(() -> list.adapter != null);
        list.videoListView.measure(0, 0);
        list.videoListView.layout(0, 0, 1080, 1920);
        list.videoListView.findViewHolderForAdapterPosition(0).itemView.performClick();
        New_TransVideoActivity screen = ToolsDevice.start(New_TransVideoActivity.class, shadowOf(hub).getNextStartedActivity());
        until(() -> screen.probedDuration > 0);
        screen.transButton.performClick();
        return screen;
    }

    static void choose(int quality, int bitrate, int fps) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((IndicatorSeekBar) dialog.findViewById(R.id.quality_seekbar)).setProgress(quality);
        ((IndicatorSeekBar) dialog.findViewById(R.id.bitrate_seekbar)).setProgress(bitrate);
        ((IndicatorSeekBar) dialog.findViewById(R.id.fps_seekbar)).setProgress(fps);
        dialog.findViewById(R.id.text_ok).performClick();
    }

    static Intent shareScreenOf(New_TransVideoActivity screen) throws InterruptedException {
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    @Test
    public void convertsAWebmVideoToMp4() throws Exception {
        ToolsDevice.video(new File(storage, "Movies/clip.webm"), "160x90", 1, "libvpx");
        New_TransVideoActivity screen = openFirstVideo();
        // Its row in the list shows its length and size.
        String info = ((ConvertListFragment.VideoViewHolder) hub.videoFragment.videoListView.findViewHolderForAdapterPosition(0))
                .infoView.getText().toString();
        assertTrue(info, info.matches("00:01 {4}[\\d.]+KB"));
        choose(0, 0, 0);
        File out = new File(shareScreenOf(screen).getStringExtra("extra_output"));
        assertEquals(new File(storage, "DCIM/Ralvevel - Video editor/clip.mp4"), out);
        assertEquals("h264,1138,640,24/1", probe(out, "stream=codec_name,width,height,r_frame_rate"));
    }

    /** Runs the format dialog on a row of the audio tab. */
    static void convertAudio(MusicConvertScreen audio, int row, int format, String name) throws InterruptedException {
        new MusicConvertClickListener(audio.musicAdapter, row).onClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(format).performClick();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        ShadowToast.reset();
        dialog.findViewById(R.id.save).performClick();
        until(() -> "Converted music successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void convertsAudioToEveryFormat() throws Exception {
        ToolsDevice.make(new File(storage, "Music/tone.wav"), "-f", "lavfi", "-i", "sine=frequency=440:duration=1");
        hub = ToolsDevice.start(ConvertActivity.class, null);
        MusicConvertScreen audio = hub.musicFragment;
        until(() -> audio.musicList.size() == 1);
        int[] formats = {R.id.select_mp3, R.id.select_ogg, R.id.select_m4a, R.id.select_flac};
        String[] names = {"tone mp3", "tone ogg", "tone m4a", "tone flac"};
        for (int i = 0; i < formats.length; i++) {
            convertAudio(audio, 0, formats[i], names[i]);
        }
        // The list now holds the results too (newest first); the mp3 one becomes a wav.
        int mp3 = -1;
        for (int i = 0; i < audio.musicList.size(); i++) {
            if (audio.musicList.get(i).path.endsWith("tone_mp3.mp3")) mp3 = i;
        }
        convertAudio(audio, mp3, R.id.select_wav, "tone wav");
        File folder = new File(storage, "Music/Ralvevel - Video editor");
        String[] files = {"tone_mp3.mp3", "tone_ogg.ogg", "tone_m4a.m4a", "tone_flac.flac"};
        String[] codecs = {"mp3", "vorbis", "aac", "flac"};
        for (int i = 0; i < files.length; i++) {
            assertEquals(codecs[i], probe(new File(folder, files[i]), "stream=codec_name"));
        }
        assertEquals("pcm_s16le", probe(new File(folder, "tone_wav.wav"), "stream=codec_name"));
    }

    @Test
    public void theShareScreenPlaysSharesAndGoesHome() throws Exception {
        ToolsDevice.video(new File(storage, "Movies/clip.webm"), "160x90", 1, "libvpx");
        New_TransVideoActivity screen = openFirstVideo();
        choose(1, 2, 2);
        ShareActivity share = ToolsDevice.start(ShareActivity.class, shareScreenOf(screen));
        String output = new File(storage, "DCIM/Ralvevel - Video editor/clip.mp4").getPath();
        share.findViewById(R.id.profile_image).performClick();
        Intent play = shadowOf(share).getNextStartedActivity();
        assertEquals("com.base.common.VideoActivity", play.getComponent().getClassName());
        assertEquals(output, play.getStringExtra("saved_media_file"));
        share.lastClickTime = 0; // the share buttons ignore a tap within a second of the one before
        share.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(stream, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(output, c.getString(0));
        }
        share.lastClickTime = 0;
        share.findViewById(R.id.back_to_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
        assertTrue(screen.isFinishing());
        assertTrue(hub.isFinishing());
    }
}
