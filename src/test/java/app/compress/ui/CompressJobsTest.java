package app.compress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;
import com.brarivel.quickvideo.ralvevel.compress.VideoCompressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.DeviceMediaStore;
import sticker.CompressQualityDialog;
import tools.ToolsDevice;

/** The compress jobs, from the compress screen (main's compress tile opens it). */
@RunWith(RobolectricTestRunner.class)
public class CompressJobsTest {
    @After
    public void closeActivities() {
        ToolsDevice.closeAll();
    }

    File storage;
    New_CompressActivity hub;

    @Before
    public void setUp() throws Exception {
        storage = ToolsDevice.storage();
        hub = null;
    }

    /** The video tab's list, loaded and laid out. */
    CompressListFragment videoList() throws Exception {
        if (hub == null) hub = ToolsDevice.start(New_CompressActivity.class, null);
        CompressListFragment list = hub.videoFragment;
        until(() -> list.adapter != null);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        return list;
    }

    static RecyclerView.ViewHolder row(CompressListFragment list, String name) {
        int i = list.videoPaths.indexOf(name);
        return list.recyclerView.findViewHolderForAdapterPosition(i);
    }

    /** Opens a video of the list and lets the screen read its media information. */
    VideoCompressActivity open(String path) throws Exception {
        row(videoList(), path).itemView.performClick();
        VideoCompressActivity screen = ToolsDevice.start(VideoCompressActivity.class, shadowOf(hub).getNextStartedActivity());
        until(() -> screen.thumbnailTask != null);
        return screen;
    }

    /** Chooses on the quality dialog and starts; returns the output the share screen got (still to be opened). */
    static File compress(VideoCompressActivity screen, int quality, int bitrate, int fps) throws Exception {
        screen.mBtnCompress.performClick();
        CompressQualityDialog dialog = (CompressQualityDialog) ShadowDialog.getLatestDialog();
        dialog.qualitySeekBar.setProgress(quality);
        dialog.bitrateSeekBar.setProgress(bitrate);
        dialog.fpsSeekBar.setProgress(fps);
        dialog.okButton.performClick();
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).peekNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("extra_output"));
    }

    @Test
    public void compressesATrimmedVideoIntoTheSaveFolder() throws Exception {
        File clip = ToolsDevice.video(new File(storage, "Movies/clip.mp4"), "320x180", 2, "libx264");
        VideoCompressActivity screen = open(clip.getPath());
        screen.onLeftHandleMoved(500);
        screen.onRightHandleMoved(1500);
        File out = compress(screen, 0, 0, 0);
        assertEquals(new File(storage, "DCIM/Ralvevel - Video editor"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("Compressed_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(out.length() < clip.length());
        assertEquals("h264,1138,640,24/1", probe(out, "stream=codec_name,width,height,r_frame_rate"));
        double seconds = Double.parseDouble(probe(out, "format=duration"));
        assertTrue("duration " + seconds, seconds > 1.0 && seconds < 1.3);
    }

    /** Home on the share screen closes the compress screen and the hub under it: main is in front. */
    @Test
    public void homeFromTheShareScreenReachesTheMainScreen() throws Exception {
        File clip = ToolsDevice.video(new File(storage, "Movies/clip.mp4"), "160x90", 1, "libx264");
        New_MainActivity main = ToolsDevice.start(New_MainActivity.class, null);
        main.findViewById(R.id.new_tv_compress).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        hub = ToolsDevice.start(New_CompressActivity.class, shadowOf(main).getNextStartedActivity());
        VideoCompressActivity screen = open(clip.getPath());
        compress(screen, 0, 0, 0);
        ShareActivity share = ToolsDevice.start(ShareActivity.class, shadowOf(screen).getNextStartedActivity());
        share.homeButton.performClick();
        until(() -> share.isFinishing() && screen.isFinishing() && hub.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theListRenamesAndDeletesVideos() throws Exception {
        File clip = ToolsDevice.video(new File(storage, "Movies/clip.mp4"), "160x90", 1, "libx264");
        row(videoList(), clip.getPath()).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.music_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_msg)).setText("holiday");
        rename.findViewById(R.id.confirm).performClick();
        File renamed = new File(storage, "DCIM/Ralvevel - Video editor/holiday.mp4");
        until(() -> hub.videoFragment.videoCount == 2 && hub.videoFragment.videoPaths.contains(renamed.getPath()));
        assertEquals(probe(clip, "format=duration"), probe(renamed, "format=duration"));
        row(videoList(), clip.getPath()).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.music_delete).performClick();
        until(() -> !clip.exists() && !hub.videoFragment.videoPaths.contains(clip.getPath()));
    }

    @Test
    public void compressesAudioWithTheChosenChannelsRateBitrateAndName() throws Exception {
        ToolsDevice.make(new File(storage, "Music/song.mp3"), "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ac", "1", "-ar", "44100", "-b:a", "128k");
        hub = ToolsDevice.start(New_CompressActivity.class, null);
        MusicCompressFragment audio = hub.musicFragment;
        until(() -> audio.list.size() == 1);
        new CompressClickListener(audio.adapter, 0).onClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.channel_stereo).performClick();
        dialog.findViewById(R.id.sample_22hz).performClick();
        dialog.findViewById(R.id.bit_64).performClick();
        ((EditText) dialog.findViewById(R.id.edittext)).setText("small song");
        dialog.findViewById(R.id.save).performClick();
        until(() -> "Compressed music successfully".equals(ShadowToast.getTextOfLatestToast()));
        File out = new File(storage, "Music/Ralvevel - Video editor/small_song.mp3");
        assertEquals("mp3,22050,2,64000", probe(out, "stream=codec_name,sample_rate,channels,bit_rate"));
    }

    /** The media store, keeping the song-list cursors it hands out. */
    public static class SongCursors extends DeviceMediaStore {
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) handedOut.add(cursor);
            return cursor;
        }
    }

    @Test
    public void theMusicTabClosesTheSongListItReadsWhenTheScreenOpens() throws Exception {
        ToolsDevice.make(new File(storage, "Music/song.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        SongCursors.handedOut.clear();
        Robolectric.setupContentProvider(SongCursors.class, MediaStore.AUTHORITY);
        hub = ToolsDevice.start(New_CompressActivity.class, null);
        until(() -> hub.musicFragment.list.size() == 1);
        assertFalse(SongCursors.handedOut.isEmpty());
        for (Cursor cursor : SongCursors.handedOut) assertTrue(cursor.isClosed());
    }
}
