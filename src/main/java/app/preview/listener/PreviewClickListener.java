/*
 * Click handler for the camera preview. It clears the current filter, hides the filter panel and
 * effect button, brings the button back in delete mode or with beauty on, and returns a shown grid
 * list to its start.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public PreviewClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final String TAG = CameraApplication.TAG;
        this.activity.resetFilter();
        this.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
        this.activity.effectButton.setVisibility(View.INVISIBLE);
        if (this.activity.isDeleteMode || this.activity.beautyOn) {
            this.activity.effectButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.isGridShown) {
            this.activity.isGridShown = false;
            // Jumping to position 6 first keeps the smooth scroll back to 0 short, whatever the
            // list's offset was.
            this.activity.filterListView.scrollToPosition(6);
            this.activity.filterListView.smoothScrollToPosition(0);
        }
    }
}
