/*
 * Dialog click listener that finishes the held activity, whichever button was pressed.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishActivityListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
