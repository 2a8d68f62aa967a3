package testmedia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.database.FavoriteDbHelper;
import gallery.launch.ImageProductionLauncher;
import host.DeviceMediaStore;
import model.GalleryImageStore;

/** The device the gallery tests run on: its media store over real files that ffmpeg makes, and a person's taps. */
public final class TestMedia {
    private TestMedia() {
    }

    /**
     * Installs the media store with storage access granted, as the start command does, in a fresh
     * process: the gallery's static state from an earlier test in this JVM is dropped.
     */
    public static void device() throws Exception {
        Field db = FavoriteDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        ImageProductionLauncher.favorites.clear();
        GalleryImageStore.imagePaths.clear();
        DeviceMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture (.jpg/.png, one frame) or a one-second video made by ffmpeg at path under the storage, dated when (ms). */
    public static File make(String path, long when) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        boolean video = path.endsWith(".mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                video ? "testsrc=size=64x48:rate=25" : "color=red:size=64x48",
                "-frames:v", video ? "25" : "1", file.getPath()).inheritIO().start();
        if (ffmpeg.waitFor() != 0) throw new AssertionError("ffmpeg could not make " + path);
        file.setLastModified(when);
        return file;
    }

    /** Lets the main looper and the app's threads run for ms milliseconds. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Lets ms pass while the screen draws a frame each 50 ms, as a display does (pagers move while drawn). */
    public static void frames(Activity activity, long ms) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 50) {
            run(50);
            screen.draw(new Canvas(frame));
        }
    }

    /** Taps item n of the list, then lets 300 ms pass. */
    public static void tapItem(RecyclerView list, int n) throws InterruptedException {
        list.scrollToPosition(n);
        run(100);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        run(300);
    }

    /** Taps the view, then lets 1.1 s pass (the screens ignore a second tap within a second). */
    public static void tap(View view) throws InterruptedException {
        view.performClick();
        run(1100);
    }

    /** The showing view with that id in the activity or the dialog given. */
    public static View find(View root, int id) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v.getId() == id && v.isShown()) return v;
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) all.add(((ViewGroup) v).getChildAt(j));
            }
        }
        return null;
    }

    public static View find(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    public static View find(Dialog dialog, int id) {
        return find(dialog.getWindow().getDecorView(), id);
    }
}
