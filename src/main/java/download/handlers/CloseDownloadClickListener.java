package download.handlers;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;

/**
 * Click listener that closes the New_DownloadActivity.
 * Uses a custom exit animation instead of the default.
 */
public class CloseDownloadClickListener implements View.OnClickListener {
    /**
     * Kept for the listener's lifetime; both finish() and the transition act on this same
     * activity.
     */
    public final New_DownloadActivity activity;

    public CloseDownloadClickListener(New_DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * The transition is set right after finish() so that it applies to this closing screen.
     */
    @Override
    public void onClick(View view) {
        // Close current activity and return to the previous screen
        activity.finish();

        // No enter animation, R.anim.activity_out for the closing screen
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
