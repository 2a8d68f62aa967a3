/*
 * Converts encoder progress counts into a whole percentage for the progress listener on the shared
 * ActivityHandle. The "transfer_item_name" preference decides which total is the denominator, and
 * nothing is computed while that listener is null.
 */
package synorio.demo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hw.synorio.sample.DemoActivity;

import encoder.VideoEncoder;

import java.io.File;

public class ExportProgressListener implements VideoEncoder.OnProgressListener {

    public final ActivityHandle handle;
    public final File file;
    public final VideoEncoder encoder;

    public ExportProgressListener(ActivityHandle activity, File currentExportingFile,
            VideoEncoder videoEncoder) {
        this.handle = activity;
        this.file = currentExportingFile;
        this.encoder = videoEncoder;
    }

    public void updateProgress(int currentProgress, int totalProgress) {
        if (handle.progressListener == null) {
            return;
        }

        DemoActivity activity = (DemoActivity) handle.activity;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String textEffect = sharedPreferences.getString("transfer_item_name", "LeftRight");
        if (textEffect.equals("Tranlation")) {
            handle.progressListener.onProgress((int) (((float) currentProgress) / handle.movie.getTotal() * 100.0F));
        } else {
            // Float division keeps the fraction: 30 of 120 gives 0.25, then 25. A totalProgress of
            // 0 gives infinity, which casts to Integer.MAX_VALUE, or NaN when progress is also 0,
            // which casts to 0.
            handle.progressListener.onProgress((int) ((((float) currentProgress) / ((float) totalProgress)) * 100.0F));
        }
    }
}
