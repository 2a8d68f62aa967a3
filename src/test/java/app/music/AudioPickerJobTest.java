package app.music;

import static app.music.MusicDevice.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.synorio.audioplayer.AudioPickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import tools.ToolsDevice;

/** The audio picker lists the device's songs by title with their length and answers the one picked. */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerJobTest {
    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void theDeviceSongsAreListedAndARowsUseAnswersItsPathAndTitle() throws Exception {
        File storage = ToolsDevice.storage();
        File song = MusicDevice.tone(new File(storage, "Music/song_a.mp3"), 440, 8);
        ToolsDevice.make(new File(storage, "Music/second.mp3"), "-f", "lavfi", "-i", "sine=frequency=440:duration=5", "-metadata", "title=Second Song");
        AudioPickerActivity picker = ToolsDevice.start(AudioPickerActivity.class, null);
        RecyclerView list = picker.findViewById(R.id.new_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.new_noaudio_tips).getVisibility());
        assertEquals(2, picker.adapter.getItemCount());
        assertEquals("Second Song 00:05", text(list, 0, R.id.new_new_title) + " " + text(list, 0, R.id.tv_duration));
        assertEquals("song_a 00:08", text(list, 1, R.id.new_new_title) + " " + text(list, 1, R.id.tv_duration));

        // A tap on a row shows its use button, which answers the song's path and title.
        assertEquals(View.GONE, row(list, 1, R.id.tv_use).getVisibility());
        row(list, 1, R.id.ll_audio_item).performClick();
        View use = row(list, 1, R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(song.getAbsolutePath(), "song_a"), shadowOf(picker).getResultIntent().getStringArrayListExtra("audio_data_list"));
    }

    @Test
    public void withNoSongsTheTipShowsInsteadOfTheList() throws Exception {
        ToolsDevice.storage();
        AudioPickerActivity picker = ToolsDevice.start(AudioPickerActivity.class, null);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.new_noaudio_tips).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.new_recyclerview).getVisibility());
    }
}
