package com.brarivel.quickvideo.ralvevel.Creation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.make;
import static testmedia.TestMedia.run;

import android.content.Intent;
import android.os.Environment;

import com.base.common.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import testmedia.TestMedia;

/** My Creations lists the saved videos over 1 KB and plays one. */
@RunWith(RobolectricTestRunner.class)
public class New_Act_MyCreationTest {

    @Test
    public void listsSavedVideosAndPlaysOne() throws Exception {
        TestMedia.device();
        long now = System.currentTimeMillis();
        File saved = make("DCIM/Ralvevel - Video editor/Video_VID_1.mp4", now);
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Ralvevel - Video editor/Video_VID_2.mp4");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[1024]);
        }
        make("DCIM/Ralvevel - Video editor/cover.jpg", now);

        New_Act_MyCreation screen = Robolectric.buildActivity(New_Act_MyCreation.class, new Intent()).setup().get();
        run(300);
        assertEquals(1, screen.lvCreation.getAdapter().getCount());
        assertEquals(Arrays.asList(saved.getPath()), New_Act_MyCreation.paths);

        shadowOf(screen.lvCreation).performItemClick(0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(saved.getPath(), play.getStringExtra("saved_media_file"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(saved.getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
