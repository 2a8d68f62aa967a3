package startup;

import android.app.Activity;
import android.preference.PreferenceManager;

/** Work left for a few seconds after the camera opens: records the first start time once. */
public final class DelayedStartup {
    private DelayedStartup() {
    }

    public static void run(Activity activity) {
        if (!PreferenceManager.getDefaultSharedPreferences(activity).contains("first_start_time")) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putLong("first_start_time", System.currentTimeMillis()).apply();
        }
    }
}
