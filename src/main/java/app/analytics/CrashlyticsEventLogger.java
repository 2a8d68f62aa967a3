/*
 * Event listener that forwards nothing: each event at most writes a fixed debug message, and the
 * constructor's type argument is ignored.
 */
package app.analytics;
import analytics.Analytics;

import android.os.Bundle;
import android.util.Log;

import eventlog.AnalyticsEventListener;

public class CrashlyticsEventLogger implements AnalyticsEventListener {
    public CrashlyticsEventLogger(int type) {
    }

    @Override
    public void onEvent(String str, Bundle bundle) {
        // Level 3 is Log.DEBUG, so the message appears only when that tag allows debug output.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }
}
