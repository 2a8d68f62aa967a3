package app.crypto;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

import com.camera.function.main.ui.CameraApplication;

/**
 * Camera side: notes once per install that the preview was laid out for a long screen
 * (prepare, then write unless hasWritten).
 */
public final class TrackListWriter {
    public static final String KEY = "long_screen_preview_layout";
    public static boolean prepared;

    private TrackListWriter() {
    }

    public static void prepare() {
        prepared = true;
    }

    public static boolean hasWritten(Context context) {
        return context != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false);
    }

    /** The export's audio mix (AudioProcessor.mixTracks): logs which tracks go over which sound into which file. */
    public static void write(String originTrack, List<?> tracks, String outputPath) {
        Log.d("TrackListWriter", "mix " + tracks.size() + " track(s) over " + originTrack + " into " + outputPath);
    }

    public static void write() {
        if (prepared && CameraApplication.instance != null) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean(KEY, true).apply();
        }
    }
}
