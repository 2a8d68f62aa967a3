package app.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the effect and music downloads that the user cancels, per item position, and writes the
 * counts to the log when reported.
 */
public class AnalyticsHub {
    public static final DownloadStats downloadStats = DownloadStats.INSTANCE;

    public static class Holder {
        public static final DownloadStats downloadStats = DownloadStats.INSTANCE;
    }

    public static class DownloadStats {
        public static final DownloadStats INSTANCE = new DownloadStats();
        public static final DownloadStats instance = INSTANCE;

        private static final Map<Integer, Integer> cancelled = new TreeMap<>();

        public static synchronized void record(int position) {
            Integer count = cancelled.get(position);
            cancelled.put(position, count == null ? 1 : count + 1);
        }

        public static void cancelDownload(int position) {
            app.httpcore.DownloadRequest.cancel(position);
            record(position);
        }

        public static synchronized void report() {
            if (!cancelled.isEmpty()) {
                Log.d("Analytics", "download_cancel " + cancelled);
            }
            cancelled.clear();
        }

        public static synchronized void reset() {
            cancelled.clear();
        }

        public static void clear() {
            reset();
        }
    }
}
