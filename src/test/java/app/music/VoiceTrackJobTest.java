package app.music;

import static app.music.MusicDevice.editor;
import static app.music.MusicDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.Manifest;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.audiorecord.AudioRecordFragment;
import app.editor2.AudioManagerFragment;
import host.Microphone;
import media.ClipInfo;
import tools.ToolsDevice;

/** A voice track recorded in the editor: WAV, then an mp3 through FFmpeg, then a track. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTrackJobTest {
    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    @Test
    public void aRecordingBecomesAnMp3TrackAtThePlayhead() throws Exception {
        File storage = ToolsDevice.storage();
        Microphone.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 6));
        long playhead = ((New_CustomPlayerControlView) editor.findViewById(R.id.player_control_view)).getTotalCurrentPosition();
        editor.audioManagerFragment.requireView().findViewById(R.id.music_record_layout1).performClick();
        AudioRecordFragment recorder = editor.audioRecordFragment;
        until(recorder::isVisible);

        recorder.recordButton.performClick();
        until(() -> recorder.isActive);
        Thread.sleep(2000);
        idle(200);
        recorder.recordButton.performClick();
        until(() -> !recorder.isActive);
        assertEquals("Paused", recorder.statusText.getText().toString());
        File wav = new File(editor.getExternalFilesDir(null), "record.wav");
        assertTrue(wav.length() > 44);

        recorder.confirmButton.performClick();
        until(() -> AudioManagerFragment.Companion.getAudioInfos().size() == 1);
        ClipInfo track = AudioManagerFragment.Companion.getAudioInfos().get(0);
        File mp3 = new File(track.sourceUrl);
        assertEquals(new File(storage, "Music/Ralvevel - Video editor"), mp3.getParentFile());
        assertTrue(mp3.getName(), mp3.getName().matches("RecordedMusic_\\d{8}_\\d{6}\\.mp3"));
        assertEquals("mp3", probe(mp3, "format=format_name"));
        assertEquals(track.durationMs, Math.round(Double.parseDouble(probe(mp3, "format=duration")) * 1000), 100);
        assertTrue(track.durationMs >= 1800);
        assertEquals(playhead, track.sourceWidth);
        assertFalse(wav.exists());
        until(editor.audioManagerFragment::isVisible);
    }
}
