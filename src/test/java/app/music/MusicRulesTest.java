package app.music;

import static app.music.MusicDevice.editor;
import static app.music.MusicDevice.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.until;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.editor2.AudioManagerFragment;
import host.ThemeServer;
import media.ClipInfo;
import model.VideoClip;
import tools.ToolsDevice;

/** The rules the music jobs rest on: track clipping and start delays, search, downloads and the cached lists. */
@RunWith(RobolectricTestRunner.class)
public class MusicRulesTest {
    private ThemeServer server;

    @After
    public void close() {
        ToolsDevice.closeAll();
        if (server != null) server.stop();
    }

    @Test
    public void aTrackIsClippedToItsRangeAndDelayedToItsStartOnTheTimeline() throws Exception {
        File storage = ToolsDevice.storage();
        File song = MusicDevice.tone(new File(storage, "Music/song.mp3"), 440, 5);
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 8));
        AudioManagerFragment panel = editor.audioManagerFragment;
        New_CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        control.seekToPosition(2000);
        until(() -> control.getTotalCurrentPosition() == 2000);
        panel.addAudioFromIntent(new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(Arrays.asList(song.getAbsolutePath(), "song"))));
        ClipInfo track = AudioManagerFragment.Companion.getAudioInfos().get(0);

        // Kept 0.5..3.5 s of the song: 3 s from 2 s on the timeline; a cost bound cuts the end.
        track.clip(500, 3500, 4000);
        assertEquals(3000, track.durationMs);
        assertEquals(5000, track.totalEndTime);
        assertEquals(4000, track.clippedEndTime);
        track.clip(500, 3500, VideoClip.DEFAULT);
        assertEquals(5000, track.clippedEndTime);

        // Seeking the timeline puts the track at the same moment: 0 before its start, the end after it.
        panel.updateAudioPlayers(1000);
        assertEquals(0, track.player.getCurrentPosition());
        panel.updateAudioPlayers(3500);
        assertEquals(1500, track.player.getCurrentPosition());
        panel.updateAudioPlayers(6000);
        assertEquals(3000, track.player.getCurrentPosition());

        // While the video plays, the track sounds from its start to its end only.
        control.player.setPlayWhenReady(true);
        panel.checkAudioPlayback(1500);
        assertFalse(track.player.player.getPlayWhenReady());
        panel.checkAudioPlayback(2500);
        assertTrue(track.player.player.getPlayWhenReady());
        panel.checkAudioPlayback(5000);
        assertFalse(track.player.player.getPlayWhenReady());
        control.player.setPlayWhenReady(false);
        panel.checkAudioPlayback(2500);
        assertFalse(track.player.player.getPlayWhenReady());
    }

    @Test
    public void searchMatchesTitlesWithoutCaseAndAnEmptySearchBringsAllBack() {
        ArrayList<MusicItem> shown = new ArrayList<>(Arrays.asList(new MusicItem("/a.mp3", "Alpha", null, null, 1000),
                new MusicItem("/b.mp3", "beta", null, null, 1000), new MusicItem("/c.mp3", "Gamma BETA", null, null, 1000)));
        MusicAdapter adapter = new MusicAdapter(shown, null);
        adapter.filter("Beta");
        assertEquals(2, adapter.getItemCount());
        assertEquals("beta", shown.get(0).title);
        adapter.filter("x");
        assertEquals(0, shown.size());
        adapter.filter("");
        assertEquals(3, shown.size());
    }

    @Test
    public void aSongTheServerDoesNotHaveLeavesItsRowPlayableAndNoFile() throws Exception {
        ToolsDevice.storage();
        File folder = Files.createTempDirectory("music").toFile();
        File lists = new File(folder, "video_editor/music");
        lists.mkdirs();
        Files.write(new File(lists, "music_song.json").toPath(), "[{\"name\": \"gone.mp3\", \"duration\": \"3000\", \"size\": \"1KB\"}]".getBytes());
        server = ThemeServer.startMusic(folder);
        MusicActivity picker = ToolsDevice.start(MusicActivity.class, null);
        OnlineMusicFragment featured = picker.featuredFragment;
        until(() -> featured.adapter.getItemCount() == 1);
        row(featured.recyclerView, 0, R.id.ll_audio_item).performClick();
        assertTrue(featured.adapter.downloading);
        until(() -> !featured.adapter.downloading);
        assertFalse(featured.adapter.showUseButton);
        assertFalse(featured.player.isPlaying());
        assertEquals(0, new File(picker.getExternalFilesDir(null), "music").list().length);
    }

    @Test
    public void theSongListIsKeptWhileFreshAndOfflineWithoutItTheTabSaysSo() throws Exception {
        ToolsDevice.storage();
        server = ThemeServer.startMusic();
        Context app = RuntimeEnvironment.getApplication();
        File list = new File(app.getExternalFilesDir(null), "music_song.json");
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        until(() -> screen.get().featuredFragment.adapter.getItemCount() == 3);
        screen.pause().stop().destroy();
        assertTrue(list.exists());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("load_online_music_songs_time", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).apply();
        ActivityController<MusicActivity> again = Robolectric.buildActivity(MusicActivity.class).setup();
        until(() -> again.get().featuredFragment.adapter.getItemCount() == 3);
        again.pause().stop().destroy();
        assertFalse(list.exists());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MusicActivity offline = ToolsDevice.start(MusicActivity.class, null);
        until(() -> "No network".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, offline.featuredFragment.adapter.getItemCount());
    }
}
