package app.music;

import static app.music.MusicDevice.editor;
import static app.music.MusicDevice.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.content.Intent;

import com.base.common.music.ExtractMusicActivity;
import com.base.common.music.ExtractMusicDetailActivity;
import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import tools.ToolsDevice;

/** Extract the audio of a video to ExtractedMusic_<name>.mp3, from the music picker. */
@RunWith(RobolectricTestRunner.class)
public class ExtractMusicJobTest {
    private ActivityController<MusicActivity> pickerScreen;

    @After
    public void close() {
        ToolsDevice.closeAll();
        if (pickerScreen != null) pickerScreen.pause().stop().destroy();
    }

    @Test
    public void aVideosSoundBecomesExtractedMusicInThePickersList() throws Exception {
        File storage = ToolsDevice.storage();
        File clip = ToolsDevice.make(new File(storage, "Movies/holiday.mp4"), "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=3",
                "-f", "lavfi", "-i", "sine=frequency=500:duration=3", "-pix_fmt", "yuv420p", "-shortest");
        New_VideoEditActivity editor = editor(MusicDevice.video(new File(storage, "DCIM/Camera/clip.mp4"), 4));
        editor.audioManagerFragment.requireView().findViewById(R.id.music_add_layout1).performClick();
        pickerScreen = Robolectric.buildActivity(MusicActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup();
        MusicActivity picker = pickerScreen.get();
        until(() -> MusicLocalsFragment.adapter != null);
        assertEquals(0, MusicLocalsFragment.adapter.getItemCount());

        // The picker's extract button lists the device's videos; a video's button opens its extract screen.
        picker.findViewById(R.id.extract_music).performClick();
        pickerScreen.pause().stop();
        Intent open = shadowOf(picker).getNextStartedActivity();
        ExtractMusicActivity videos = ToolsDevice.start(ExtractMusicActivity.class, open);
        assertEquals(2, videos.videoPaths.size());
        row(videos.videoList, videos.videoPaths.indexOf(clip.getAbsolutePath()), R.id.video_use).performClick();
        Intent detailIntent = shadowOf(videos).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), detailIntent.getStringExtra("extract_file_path"));
        ExtractMusicDetailActivity detail = ToolsDevice.start(ExtractMusicDetailActivity.class, detailIntent);
        until(() -> new File(detail.workingInputPath).length() == clip.length());

        detail.extractButton.performClick();
        File music = new File(storage, "Music/Ralvevel - Video editor/ExtractedMusic_holiday.mp3");
        until(() -> music.exists() && detail.isFinishing() && videos.isFinishing());
        assertEquals("mp3", probe(music, "format=format_name"));
        assertEquals(3.0, Double.parseDouble(probe(music, "format=duration")), 0.2);
        assertTrue(!new File(detail.workingInputPath).exists() && !new File(detail.outputAudioPath).exists());

        // Back on the picker, the device music tab lists the new track.
        pickerScreen.restart().start().resume();
        assertEquals("ExtractedMusic_holiday", MusicLocalsFragment.musicItems.get(0).title);
    }
}
