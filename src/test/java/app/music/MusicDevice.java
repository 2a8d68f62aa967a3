package app.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import tools.ToolsDevice;

/** The music tests' device: short sounds and a video made by ffmpeg, the editor as main opens it. */
final class MusicDevice {
    private MusicDevice() {
    }

    /** A sine tone of the given seconds as a small mono mp3. */
    static File tone(File file, int hz, int seconds) throws Exception {
        return ToolsDevice.make(file, "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds, "-ac", "1", "-b:a", "32k");
    }

    /** A silent test-pattern video: the host's audio track would run the editor's clock ahead. */
    static File video(File file, int seconds) throws Exception {
        return ToolsDevice.make(file, "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=" + seconds, "-pix_fmt", "yuv420p");
    }

    /** The editor as main's music tile opens it (editMode 9), settled on its music panel. */
    static New_VideoEditActivity editor(File video) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", paths).putExtra("editMode", 9);
        New_VideoEditActivity editor = ToolsDevice.start(New_VideoEditActivity.class, intent);
        ToolsDevice.until(() -> editor.audioManagerFragment.isVisible());
        idle(500);
        return editor;
    }

    /** Lets the main looper and the app's threads run for ms. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity the given one started for a result, started as the system would. */
    static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent);
        return ToolsDevice.start(type, intent);
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void handBack(Activity from, Activity finished) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static View row(RecyclerView list, int position, int id) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
