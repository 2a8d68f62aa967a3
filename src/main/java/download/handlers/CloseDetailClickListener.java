package download.handlers;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.DownloadDetailActivity;

/**
 * Click listener that closes the DownloadDetailActivity.
 * Uses a custom exit animation instead of the default.
 */
public class CloseDetailClickListener implements View.OnClickListener {
    /**
     * Kept for the listener's lifetime; both finish() and the transition act on this same
     * activity.
     */
    public final DownloadDetailActivity activity;

    public CloseDetailClickListener(DownloadDetailActivity activity) {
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
