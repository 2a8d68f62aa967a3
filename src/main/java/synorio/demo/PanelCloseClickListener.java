/*
 * Close handler that acts only on the first visible panel, checked in the order filter, transfer,
 * duration, photo. Each of the first three is hidden, and bottomView becomes visible 400 ms later.
 * The photo panel instead gets a programmatic click on its commitButton, and bottomView is left as
 * it is. If no panel is visible, the click does nothing.
 */
package synorio.demo;

import android.view.View;

import com.hw.synorio.sample.DemoActivity;

public class PanelCloseClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public PanelCloseClickListener(DemoActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.filterView != null && activity.filterView.getVisibility() == View.VISIBLE) {
            activity.filterView.hide();

            // The runnable is posted to bottomView's queue, so it runs on the UI thread after the
            // delay, well after hide has returned.
            activity.bottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.bottomView.setVisibility(View.VISIBLE);
                }
            }, 400);
        } else if (activity.transferView != null && activity.transferView.getVisibility() == View.VISIBLE) {
            activity.transferView.hide();

            activity.bottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.bottomView.setVisibility(View.VISIBLE);
                }
            }, 400);
        } else if (activity.durationView != null && activity.durationView.getVisibility() == View.VISIBLE) {
            activity.durationView.hide();

            activity.bottomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.bottomView.setVisibility(View.VISIBLE);
                }
            }, 400);
        } else if (activity.photoView != null && activity.photoView.getVisibility() == View.VISIBLE) {
            activity.photoView.commitButton.performClick();
        }
    }
}
