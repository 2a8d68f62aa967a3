package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log: events, errors and page views go to the Android log (there is no analytics
 * service in this build).
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d(TAG, event + ": " + value);
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }

    public static void logError(Context context, String event, String message) {
        Log.e(TAG, event + ": " + message);
    }

    public static void logError(Context context, Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName()));
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onPageStart(Context context) {
        onPageStart(context.getClass().getSimpleName());
    }

    public static void onPageEnd(Context context) {
        onPageEnd(context.getClass().getSimpleName());
    }

    /** Reached as Analytics.AnalyticsHub by some callers. */
    public static class AnalyticsHub extends app.analytics.AnalyticsHub {
    }
}
