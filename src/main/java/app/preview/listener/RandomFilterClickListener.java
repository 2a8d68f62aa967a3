/*
 * Applies a random built-in filter and updates the filter UI to match. The chosen index drives the
 * renderer, the on-screen name, the list scroll position and the adapter's selection.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.Random;

import analytics.Analytics;
import app.filter5.FilterCatalog;
import app.filter5.FilterType;

public class RandomFilterClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        Analytics.logEvent(activity, "main_click_random_filter");
        String channel = CameraApplication.channelId;
        activity.isGridShown = true;
        // nextInt(95) yields 0 to 94, so FilterType must have at least 95 values; e.g. 12 applies
        // FilterType.values()[12] and selects row 12.
        int random = new Random().nextInt(95);
        activity.cameraRenderer.setFilterType(FilterType.values()[random]);
        activity.showMessage(FilterCatalog.getFilterName(FilterType.values()[random]), 18);
        activity.filterListView.scrollToPosition(random);
        activity.filterListAdapter.setSelectedIndex(random);
        // filterApplied keeps the compare button visible after ResetViewClickListener runs.
        activity.filterApplied = true;
        activity.filterPanelFrame.setVisibility(View.VISIBLE);
        activity.captureButton.setVisibility(View.INVISIBLE);
        activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
        activity.compareButton.setVisibility(View.VISIBLE);
        activity.updateHdrState();
        // Clearing both makes CompareTouchListener restore the plain FilterType instead of a LUT
        // filter on release.
        activity.currentFilterName = null;
        activity.captureMode = null;
    }

    public RandomFilterClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
