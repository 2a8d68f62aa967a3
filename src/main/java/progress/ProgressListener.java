package progress;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

/**
 * Hears FFmpeg's progress while a command runs; set it with Config.enableStatisticsCallback.
 */
public interface ProgressListener extends StatisticsCallback {
    void onProgress(ProgressStats stats);

    @Override
    default void apply(Statistics statistics) {
        onProgress(new ProgressStats(statistics.getTime()));
    }
}
