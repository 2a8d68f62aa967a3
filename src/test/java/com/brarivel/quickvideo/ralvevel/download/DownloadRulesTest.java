package com.brarivel.quickvideo.ralvevel.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.dispatch.DownloadResponse;
import download.handlers.ResolutionProbeTask;
import tools.ToolsDevice;

/** The rules the download jobs rest on: link kinds, the output size, the network check. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    @After
    public void closeActivities() {
        ToolsDevice.closeAll();
    }

    @Test
    public void anRtmpLinkIsCappedAt30SecondsAndKeepsOneArgument() throws Exception {
        ToolsDevice.storage();
        New_DownloadActivity screen = ToolsDevice.start(New_DownloadActivity.class, null);
        DownloadJobsTest.enterLink(screen, "rtmp://127.0.0.1:1/live/my stream");
        DownloadJobsTest.choose(1, 2, 2);
        ToolsDevice.until(() -> !screen.isParsing);
        String command = DownloadJobsTest.ffmpegCommands();
        assertTrue(command, command.contains("-i, rtmp://127.0.0.1:1/live/my%20stream, -t, 30, -b:v, 0, -r, 30,"));
    }

    @Test
    public void aPortraitVideoKeepsItsShapeAtTheChosenSize() throws Exception {
        ToolsDevice.storage();
        New_DownloadActivity screen = ToolsDevice.start(New_DownloadActivity.class, null);
        File folder = new File(screen.getExternalFilesDir(null), "Ralvevel - Video editor/download");
        File downloaded = ToolsDevice.video(new File(folder, "download.mp4"), "180x320", 1, "libx264");
        new ResolutionProbeTask(screen, folder.getPath(), "download.mp4", 720, 2000000, 25).onResponse(new DownloadResponse(downloaded));
        File out = DownloadJobsTest.shared(screen);
        assertEquals("720x1280", screen.frameSize);
        assertEquals("720,1280,25/1", probe(out, "stream=width,height,r_frame_rate"));
        assertFalse(downloaded.exists());
    }

    @Test
    public void offlineThePasteButtonOnlySaysSo() {
        New_DownloadActivity screen = ToolsDevice.start(New_DownloadActivity.class, null);
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.urlEditText.setText("http://127.0.0.1/clip.mp4");
        screen.pasteButton.performClick();
        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.parseProgressDialog.isShowing());
    }
}
