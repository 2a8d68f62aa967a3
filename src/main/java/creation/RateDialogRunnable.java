package creation;

import android.app.Activity;

import app.media.RateDialog;

/** Posted by My Creations on the launches that ask for a rating: shows the rate prompt. */
public class RateDialogRunnable implements Runnable {
    public final Activity activity;

    public RateDialogRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            RateDialog.showRateDialog(activity);
        }
    }
}
