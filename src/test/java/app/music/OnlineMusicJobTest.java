package app.music;

import static app.music.MusicDevice.editor;
import static app.music.MusicDevice.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.until;

import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.editor2.AudioManagerFragment;
import host.ThemeServer;
import tools.ToolsDevice;

/** A sound effect and an online song from the music server, into the editor. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicJobTest {
    private ThemeServer server;

    @After
    public void close() {
        ToolsDevice.closeAll();
        if (server != null) server.stop();
    }

    private MusicActivity picker(New_VideoEditActivity editor) {
        editor.audioManagerFragment.requireView().findViewById(R.id.music_add_layout1).performClick();
        return MusicDevice.startedForResult(editor, MusicActivity.class);
    }

    @Test
    public void anOnlineSongAndASoundEffectAreDownloadedPlayedAndPicked() throws Exception {
        File storage = ToolsDevice.storage();
        server = ThemeServer.startMusic();
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 6));
        File music = new File(editor.getExternalFilesDir(null), "music");

        // Featured: the song list comes from the server; a tap downloads the song, then plays it.
        MusicActivity picker = picker(editor);
        OnlineMusicFragment featured = picker.featuredFragment;
        until(() -> featured.adapter.getItemCount() == 3);
        assertTrue(server.requests.contains("/video_editor/music/music_song.json"));
        row(featured.recyclerView, 1, R.id.ll_audio_item).performClick();
        until(() -> featured.player.isPlaying());
        assertEquals(new File("src/host/music/video_editor/music/evening_walk.mp3").length(),
                new File(music, "evening_walk.mp3").length());
        assertTrue(featured.adapter.showUseButton);
        row(featured.recyclerView, 1, R.id.tv_use).performClick();
        MusicDevice.handBack(editor, picker);
        assertEquals("evening_walk.mp3", AudioManagerFragment.Companion.getAudioInfos().get(0).title);
        assertEquals(new File(music, "evening_walk.mp3").getAbsolutePath(), AudioManagerFragment.Companion.getAudioInfos().get(0).sourceUrl);

        // Effects: a category lists its effects from the server's effect list.
        picker = picker(editor);
        MusicEffectsFragment effects = picker.effectsFragment;
        row(effects.tabList, 3, R.id.tab_item).performClick();
        until(() -> effects.musicAdapter.getItemCount() == 1);
        assertEquals("bell_ring.mp3", effects.musicItems.get(0).title);
        row(effects.musicList, 0, R.id.ll_audio_item).performClick();
        until(() -> effects.player.isPlaying());
        row(effects.musicList, 0, R.id.tv_use).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("audio_data_list");
        assertEquals(new File(music, "bell_ring.mp3").getAbsolutePath(), picked.get(0));
        MusicDevice.handBack(editor, picker);
        assertEquals(2, AudioManagerFragment.Companion.getAudioInfos().size());
        assertEquals(1071, AudioManagerFragment.Companion.getAudioInfos().get(1).durationMs, 50);
    }
}
