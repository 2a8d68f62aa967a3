package com.brarivel.quickvideo.ralvevel.editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.DeviceMediaStore;

/** Tiny media made by Debian's ffmpeg in the device's DCIM/Camera, and the editor opened on them. */
final class EditorMedia {
    final Context context = RuntimeEnvironment.getApplication();
    final File camera;

    EditorMedia() {
        DeviceMediaStore.install();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
    }

    /**
     * A 96x64 test-pattern video of the given seconds, without sound: the host's audio track
     * plays whatever it is given at once, so a sound track would run the clock ahead.
     */
    String video(String name, int seconds) throws Exception {
        return make(name, "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=" + seconds, "-pix_fmt", "yuv420p");
    }

    /** The same video with a 440 Hz tone as its sound, for the export's audio. */
    String sounding(String name, int seconds) throws Exception {
        return make(name, "-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p");
    }

    String image(String name) throws Exception {
        return make(name, "-f", "lavfi", "-i", "testsrc=size=96x64", "-frames:v", "1");
    }

    private String make(String name, String... args) throws Exception {
        File f = new File(camera, name);
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(f.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new AssertionError(out);
        return f.getAbsolutePath();
    }

    /** The editor as the picker opens it (main's openVideoEditor): video_pathList and editMode. */
    New_VideoEditActivity open(String... paths) {
        Intent intent = new Intent(context, New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("editMode", -1);
return settle(Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup().get());
    }

    /** The player's thread of the editor opened last. */
    private static Looper player;

    static New_VideoEditActivity settle(New_VideoEditActivity editor) {
        player = editor.audioPlayer.getPlaybackLooper();
        idle(400);
        return editor;
    }

    /**
     * Lets the app run until done holds (at most 20 s): new clips are read on the player's loading
     * threads, at the machine's pace.
     */
    static void until(java.util.function.BooleanSupplier done) {
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) idle(20);
    }

    /**
     * Lets the main looper, the player's thread and the clock run for ms. Before each 20 ms step the
     * player's thread and the main looper finish what they were handed (a timeline change goes back and
     * forth between them), as on a device where they keep up with the clock: on a loaded machine the
     * app's delayed tasks would overtake them.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            for (int i = 0; i < 100 && player != null && player.getThread().isAlive()
                    && !(shadowOf(player).isIdle() && shadowOf(Looper.getMainLooper()).isIdle()); i++) {
                shadowOf(player).idle();
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
