package analytics;

import android.content.Context;
import android.util.Log;

/**
 * The app's event log: events, errors and page views go to the Android log (there is no analytics
 * service in this build). Callers reach one method under several names.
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

    // Other names callers use for the same calls.
    public static void track(Context c, String e) { logEvent(c, e); }
    public static void onEvent(Context c, String e) { logEvent(c, e); }
    public static void trackEvent(Context c, String e) { logEvent(c, e); }
    public static void logAction(Context c, String e) { logEvent(c, e); }
    public static void logMessage(Context c, String e) { logEvent(c, e); }
    public static void logEventWithParam(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logEventParam(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logEventWithSource(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logEventValue(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logEventWithValue(Context c, String e, String v) { logEvent(c, e, v); }
    public static void trackWithValue(Context c, String e, String v) { logEvent(c, e, v); }
    public static void onEventValue(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logValue(Context c, String e, String v) { logEvent(c, e, v); }
    public static void logException(Context c, Throwable t) { logError(c, t); }
    public static void trackError(Context c, String e, String m) { logError(c, e, m); }
    public static void resume(Context c) { onResume(c); }
    public static void resumeSession(Context c) { onResume(c); }
    public static void onActivityResume(Context c) { onResume(c); }
    public static void pause(Context c) { onPause(c); }
    public static void pauseSession(Context c) { onPause(c); }
    public static void onActivityPause(Context c) { onPause(c); }
    public static void pageStart(String p) { onPageStart(p); }
    public static void startPage(String p) { onPageStart(p); }
    public static void trackPageStart(String p) { onPageStart(p); }
    public static void startScreen(String p) { onPageStart(p); }
    public static void trackPageEnter(Context c) { onPageStart(c); }
    public static void pageEnd(String p) { onPageEnd(p); }
    public static void endPage(String p) { onPageEnd(p); }
    public static void trackPageEnd(String p) { onPageEnd(p); }
    public static void endScreen(String p) { onPageEnd(p); }
    public static void trackPageExit(Context c) { onPageEnd(c); }

    /** Reached as Analytics.AnalyticsHub by some callers. */
    public static class AnalyticsHub extends app.analytics.AnalyticsHub {
    }
}
