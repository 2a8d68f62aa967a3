package com.brarivel.quickvideo.ralvevel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import host.ThemeServer;
import tools.ToolsDevice;

/** The download jobs, from main's download tile; the links point at a static file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    static ThemeServer server;
    File storage;
    New_MainActivity main;

    @Before
    public void setUp() throws Exception {
        storage = ToolsDevice.storage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        if (server == null) {
            File files = new File("target/download-files");
            ToolsDevice.video(new File(files, "clip.mp4"), "320x180", 1, "libx264");
            ToolsDevice.make(new File(files, "live/index.m3u8"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "hls", "-hls_time", "1", "-hls_list_size", "0");
            server = ThemeServer.start(files);
        }
        main = ToolsDevice.start(New_MainActivity.class, null);
    }

    @After
    public void closeActivities() {
        ToolsDevice.closeAll();
    }

    /** Taps main's download tile and opens the screen it starts. */
    New_DownloadActivity openDownload() {
        main.lastClickTime = 0;
        main.findViewById(R.id.new_tv_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return ToolsDevice.start(New_DownloadActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Enters a link and taps paste (the link is parsed), then download. */
    static void enterLink(New_DownloadActivity screen, String link) {
        screen.urlEditText.setText(link);
        screen.pasteButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pasteButton.performClick();
    }

    static void choose(int quality, int bitrate, int fps) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((IndicatorSeekBar) dialog.findViewById(R.id.quality_seekbar)).setProgress(quality);
        ((IndicatorSeekBar) dialog.findViewById(R.id.bitrate_seekbar)).setProgress(bitrate);
        ((IndicatorSeekBar) dialog.findViewById(R.id.fps_seekbar)).setProgress(fps);
        dialog.findViewById(R.id.text_ok).performClick();
    }

    /** Waits for the share screen, opens it and gives the file it shows. */
    static File shared(New_DownloadActivity screen) throws InterruptedException {
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ToolsDevice.start(ShareActivity.class, share);
        return new File(share.getStringExtra("extra_output"));
    }

    static String ffmpegCommands() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mobile-ffmpeg")) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void downloadsAnHttpVideoInTheChosenQuality() throws Exception {
        New_DownloadActivity screen = openDownload();
        enterLink(screen, server.url() + "/clip.mp4");
        choose(0, 0, 0);
        File out = shared(screen);
        assertEquals(new File(storage, "DCIM/Ralvevel - Video editor"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("Downloaded_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("1138,640,24/1", probe(out, "stream=width,height,r_frame_rate"));
        assertTrue(ffmpegCommands().contains("-b:v, 1000000,"));
        assertFalse(new File(screen.getExternalFilesDir(null), "Ralvevel - Video editor/download/download.mp4").exists());
        assertEquals("Paste", screen.pasteButton.getText().toString());
        assertFalse(screen.isParsing);
    }

    @Test
    public void anM3u8LinkGoesThroughFfmpeg() throws Exception {
        New_DownloadActivity screen = openDownload();
        enterLink(screen, server.url() + "/live/index.m3u8");
        choose(1, 2, 2);
        File out = shared(screen);
        assertTrue(out.getName(), out.getName().startsWith("Downloaded_"));
        assertEquals("320,240,30/1", probe(out, "stream=width,height,r_frame_rate"));
        assertEquals(2.0, Double.parseDouble(probe(out, "format=duration")), 0.2);
        assertTrue(server.requests.contains("/live/index.m3u8"));
    }

    @Test
    public void aLinkToASongResetsTheScreenAndKeepsTheDownload() throws Exception {
        ToolsDevice.make(new File("target/download-files/song.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        New_DownloadActivity screen = openDownload();
        enterLink(screen, server.url() + "/song.mp3");
        choose(0, 0, 0);
        // A song has no picture size to convert to: the screen takes links again and the download stays.
        until(() -> !screen.isParsing);
        assertTrue(new File(screen.getExternalFilesDir(null), "Ralvevel - Video editor/download/download.mp4").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrIncompleteLinkGetsTheMessage() {
        New_DownloadActivity screen = openDownload();
        for (String link : new String[]{"  ", "abc", "http://"}) {
            ShadowToast.reset();
            screen.urlEditText.setText(link);
            screen.pasteButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(link, "Please enter the complete link", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isParsing);
            assertEquals("Paste", screen.pasteButton.getText().toString());
        }
    }

    @Test
    public void theDownloadsListListsOpensAndDeletes() throws Exception {
        File folder = new File(storage, "DCIM/Ralvevel - Video editor");
        File downloaded = ToolsDevice.video(new File(folder, "Downloaded_20240101_120000.mp4"), "160x90", 1, "libx264");
        ToolsDevice.video(new File(folder, "Video_VID_20240101_120000.mp4"), "160x90", 1, "libx264");
        New_DownloadActivity screen = openDownload();
        screen.findViewById(R.id.download_list).performClick();
        DownloadDetailActivity list = ToolsDevice.start(DownloadDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        until(() -> list.videoAdapter != null);
        assertEquals(Arrays.asList(downloaded.getPath()), list.videoPaths);
        list.videoList.measure(0, 0);
        list.videoList.layout(0, 0, 1080, 1920);
        View row = list.videoList.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.video_msg)).getText().toString().startsWith("00:01 "));
        // The thumbnail shows: Glide asks the media store's video thumbnails first, then takes a frame of the video.
        ImageView thumbnail = row.findViewById(R.id.video_icon);
        until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        row.performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new ArrayList<>(Arrays.asList(downloaded.getPath())), editor.getStringArrayListExtra("video_pathList"));

        row.findViewById(R.id.video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        until(() -> list.noVideoTips.getVisibility() == View.VISIBLE);
        assertFalse(downloaded.exists());
        assertEquals(0, list.videoAdapter.getItemCount());
    }
}
