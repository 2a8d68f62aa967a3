package app.music;

import static app.music.MusicDevice.editor;
import static app.music.MusicDevice.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.until;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_AudioTrimRangeBar;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.editor2.AudioManagerFragment;
import app.editor2.AudioTrackLoader;
import app.editor2.AudioTrimFragment;
import app.media2.EditorState;
import media.ClipInfo;
import tools.ToolsDevice;

/** Music from the device, from the editor's music panel (main's music tile). */
@RunWith(RobolectricTestRunner.class)
public class DeviceMusicJobTest {
    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    private static ArrayList<String> titles() {
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < MusicLocalsFragment.adapter.getItemCount(); i++) out.add(MusicLocalsFragment.adapter.items.get(i).title);
        return out;
    }

    private static void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    @Test
    public void thePickerListsSearchesPlaysRenamesDeletesAndPicksDeviceMusic() throws Exception {
        File storage = ToolsDevice.storage();
        File song = MusicDevice.tone(new File(storage, "Music/Morning Song.mp3"), 440, 4);
        MusicDevice.tone(new File(storage, "Music/beat.mp3"), 660, 2);
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 6));
        editor.audioManagerFragment.requireView().findViewById(R.id.music_add_layout1).performClick();
        MusicActivity picker = MusicDevice.startedForResult(editor, MusicActivity.class);
        MusicLocalsFragment mine = picker.myMusicFragment;
        until(() -> MusicLocalsFragment.adapter != null && MusicLocalsFragment.adapter.getItemCount() == 2);

        // Search filters by title, whatever the case; clearing brings every track back.
        picker.findViewById(R.id.music_search).performClick();
        picker.searchEdit.setText("BEA");
        assertEquals("[beat]", titles().toString());
        picker.findViewById(R.id.search_clear).performClick();
        assertEquals(2, titles().size());
        assertEquals(View.GONE, picker.editLayout.getVisibility());

        // A tap on a row plays it; a second tap pauses it.
        int morning = titles().indexOf("Morning Song");
        row(MusicLocalsFragment.musicList, morning, R.id.ll_audio_item).performClick();
        assertTrue(mine.player.isPlaying());
        assertTrue(MusicLocalsFragment.musicItems.get(morning).playing);
        row(MusicLocalsFragment.musicList, morning, R.id.ll_audio_item).performClick();
        assertFalse(mine.player.isPlaying());

        // Rename (from Android Q on, a copy under the new name in the app's music folder).
        row(MusicLocalsFragment.musicList, morning, R.id.ll_audio_item).performLongClick();
        tapInDialog(R.id.music_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_msg)).setText("Evening");
        tapInDialog(R.id.confirm);
        File renamed = new File(storage, "Music/Ralvevel - Video editor/Evening.mp3");
        until(() -> renamed.length() == song.length() && titles().contains("Evening"));

        // Delete the original through the media store; the list reloads without it.
        row(MusicLocalsFragment.musicList, titles().indexOf("Morning Song"), R.id.ll_audio_item).performLongClick();
        tapInDialog(R.id.music_delete);
        until(() -> !song.exists() && !titles().contains("Morning Song"));
        assertEquals(2, titles().size());

        // The use button of a row picks it: path and title go back to the editor.
        int evening = titles().indexOf("Evening");
        row(MusicLocalsFragment.musicList, evening, R.id.ll_audio_item).performClick();
        row(MusicLocalsFragment.musicList, evening, R.id.tv_use).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("audio_data_list");
        assertEquals(renamed.getAbsolutePath(), picked.get(0));
        assertEquals("Evening", picked.get(1));
    }

    @Test
    public void aPickedSongBecomesATrackAtThePlayheadThatIsTrimmedVolumedAndDeleted() throws Exception {
        File storage = ToolsDevice.storage();
        MusicDevice.tone(new File(storage, "Music/song.mp3"), 440, 8);
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 6));
        AudioManagerFragment panel = editor.audioManagerFragment;
        New_CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        control.seekToPosition(1000);
        until(() -> control.getTotalCurrentPosition() == 1000);

        panel.requireView().findViewById(R.id.music_add_layout1).performClick();
        MusicActivity picker = MusicDevice.startedForResult(editor, MusicActivity.class);
        until(() -> MusicLocalsFragment.adapter != null && MusicLocalsFragment.adapter.getItemCount() == 1);
        row(MusicLocalsFragment.musicList, 0, R.id.tv_use).performClick();
        MusicDevice.handBack(editor, picker);

        // The track starts at the playhead and is cut where the video ends.
        assertEquals(1, AudioManagerFragment.Companion.getAudioInfos().size());
        ClipInfo track = AudioManagerFragment.Companion.getAudioInfos().get(0);
        assertEquals("song", track.title);
        assertEquals(1000, track.sourceWidth);
        assertEquals(6000, track.clippedEndTime);
        assertEquals(8000, track.durationMs, 100);
        assertEquals(1, panel.getProgressView().getBubbleHandleViews().size());

        // Trim: the trim panel opens on the selected track; dragging its left handle moves the start.
        panel.requireView().findViewById(R.id.music_edit_layout).performClick();
        AudioTrimFragment trim = editor.audioTrimFragment;
        until(trim::isVisible);
        assertEquals(track, trim.audioInfo);
        New_AudioTrimRangeBar bar = trim.trimRangeBar;
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        float x = bar.leftMaskRect.centerX(), y = bar.leftMaskRect.centerY();
        int dragTo = bar.scrollPanelLeft + (bar.scrollPanelRight - bar.scrollPanelLeft) / 4;
        drag(bar, x, y, x + dragTo - bar.scrollPanelLeft);
        int start = bar.pixelToTime(dragTo);
        assertTrue(start > 1500 && start < 2500);
        assertEquals(start, track.startTime);
        assertEquals(start, trim.trimStartTime); // the length shown follows the handle to where it was let go
        assertEquals(track.endTime - start, track.durationMs);
        until(() -> Math.abs(track.player.player.getDuration() - track.durationMs) < 100);

        // Volume: the track plays at the level set on its slider.
        trim.onProgressChanged(trim.volumeSeekBar, 40, true);
        assertEquals(0.4f, track.player.player.getVolume(), 0.001f);
        assertEquals(0.4f, track.speed, 0.001f);
        trim.requireView().findViewById(R.id.iv_trim_confirm).performClick();
        until(panel::isVisible);

        // Delete the track.
        panel.requireView().findViewById(R.id.music_delete_layout).performClick();
        assertEquals(0, AudioManagerFragment.Companion.getAudioInfos().size());
        assertEquals(0, panel.getProgressView().getBubbleHandleViews().size());
        assertEquals(0, panel.getMusicCount());
    }

    /** A reopened project's song that can no longer be read is passed over; the song after it still becomes a track. */
    @Test
    public void anUnreadableSongOfAReopenedProjectLeavesTheNextSongATrack() throws Exception {
        File storage = ToolsDevice.storage();
        File song = MusicDevice.tone(new File(storage, "Music/song.mp3"), 440, 2);
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 2));
        EditorState.FilterItem gone = new EditorState.FilterItem();
        gone.path = new File(storage, "Music/gone.mp3").getAbsolutePath();
        EditorState.FilterItem kept = new EditorState.FilterItem();
        kept.path = song.getAbsolutePath();
        kept.title = "song";
        kept.totalEndTime = 2000;
        kept.durationMs = 2000;
        kept.endTime = 2000;
        EditorState.filterItems.add(gone);
        EditorState.filterItems.add(kept);
        try {
            new AudioTrackLoader(editor.audioManagerFragment).run();
        } finally {
            EditorState.filterItems.clear();
        }
        assertEquals(1, AudioManagerFragment.Companion.getAudioInfos().size());
        assertEquals("song", AudioManagerFragment.Companion.getAudioInfos().get(0).title);
    }

    @Test
    public void theVideoVolumeIconMutesAndRestoresTheVideo() throws Exception {
        File storage = ToolsDevice.storage();
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 2));
        View icon = editor.audioManagerFragment.requireView().findViewById(R.id.video_volume_icon);
        // The panel's volume bar starts at 0, so the first tap sets full volume and the second mutes.
        icon.performClick();
        assertEquals(1f, editor.audioPlayer.getVolume(), 0f);
        icon.performClick();
        assertEquals(0f, editor.audioPlayer.getVolume(), 0f);
    }

    private static void drag(View view, float x, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
