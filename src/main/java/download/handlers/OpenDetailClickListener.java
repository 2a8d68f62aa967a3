package download.handlers;

import android.content.Intent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.DownloadDetailActivity;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;

/**
 * Click listener for opening the download detail screen.
 *
 * Navigates from New_DownloadActivity to DownloadDetailActivity with a custom enter animation.
 */
public class OpenDetailClickListener implements View.OnClickListener {
    public final New_DownloadActivity activity;

    public OpenDetailClickListener(New_DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * overridePendingTransition must follow startActivity directly to affect this transition. This
     * screen is not finished, so pressing back returns to it.
     */
    @Override
    public void onClick(View view) {
        // Start detail activity
        activity.startActivity(new Intent(activity, DownloadDetailActivity.class));

        // Animate transition: new screen uses R.anim.activity_in,
        // old screen stays in place (0 = no animation for outgoing screen)
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
