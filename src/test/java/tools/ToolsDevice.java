package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.DeviceMediaStore;

/** The device the compress and convert tests run on: its media store, tiny media made with ffmpeg, ffprobe. */
public final class ToolsDevice {
    private ToolsDevice() {
    }

    /** Installs the media store and the seed files the main screen copies from the assets. */
    public static File storage() throws Exception {
        DeviceMediaStore.install();
        File seed = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "emptyVideo");
        seed.mkdirs();
        Files.copy(new File("src/main/assets/emptyvideo.mp4").toPath(), new File(seed, "empty.mp4").toPath());
        Files.copy(new File("src/main/assets/emptyaudio.mp3").toPath(), new File(seed, "empty.mp3").toPath());
        return Environment.getExternalStorageDirectory();
    }

    /** Makes a media file with ffmpeg: the arguments before the output path. */
    public static File make(File file, String... args) throws Exception {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        cmd.add(file.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return file;
    }

    /** A test pattern video of the given size, seconds, encoder and bitrate. */
    public static File video(File file, String size, int seconds, String codec) throws Exception {
        return make(file, "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25:duration=" + seconds,
                "-c:v", codec, "-b:v", "1M", "-pix_fmt", "yuv420p");
    }

    /** ffprobe's answer for the given -show_entries, one line per stream, values comma-separated. */
    public static String probe(File f, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", f.getPath()).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) out.append(line.trim()).append('\n');
        }
        p.waitFor();
        return out.toString().trim();
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts an activity as the system would (created, started, resumed, visible); closeAll destroys it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        started.add(c);
        return c.setup().get();
    }

    /** Destroys the activities the test started, so their receivers leave the app-wide broadcast manager. */
    public static void closeAll() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
    }

    /** Lets the main looper and the app's threads run until done holds (at most 20 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
