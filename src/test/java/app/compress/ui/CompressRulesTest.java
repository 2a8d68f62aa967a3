package app.compress.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tools.ToolsDevice.probe;

import com.brarivel.quickvideo.ralvevel.compress.VideoCompressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.TimeZone;

import tools.ToolsDevice;

/** The rules the video compress job rests on: the bitrate and size chosen, and the trim times FFmpeg gets. */
@RunWith(RobolectricTestRunner.class)
public class CompressRulesTest {
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        ToolsDevice.closeAll();
    }

    @Test
    public void lowQualityKeepsAFloorBitrateAndAPortraitVideoKeepsItsShape() throws Exception {
        CompressJobsTest jobs = new CompressJobsTest();
        jobs.setUp();
        File clip = ToolsDevice.video(new File(jobs.storage, "Movies/tall.mp4"), "90x160", 1, "libx264");
        VideoCompressActivity screen = jobs.open(clip.getPath());
        screen.bitrate = 500000;
        File out = CompressJobsTest.compress(screen, 1, 0, 4);
        assertEquals("720x1280", screen.outputResolution);
        assertEquals(200000, screen.bitrate);
        assertEquals("720,1280,60/1", probe(out, "stream=width,height,r_frame_rate"));
    }

    @Test
    public void trimTimesAreWrittenAsPlainTimesInAnyTimeZone() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        CompressJobsTest jobs = new CompressJobsTest();
        jobs.setUp();
        File clip = ToolsDevice.video(new File(jobs.storage, "Movies/clip.mp4"), "160x90", 3, "libx264");
        VideoCompressActivity screen = jobs.open(clip.getPath());
        screen.onLeftHandleMoved(1000);
        screen.onRightHandleMoved(2000);
        File out = CompressJobsTest.compress(screen, 0, 2, 2);
        double seconds = Double.parseDouble(probe(out, "format=duration"));
        assertTrue("duration " + seconds, seconds > 1.0 && seconds < 1.3);
    }
}
