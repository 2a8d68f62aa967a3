/*
 * Handles a tap on one filter cell. It moves the adapter's highlight to the tapped position and,
 * when the adapter has a listener, applies the filter on the camera screen reached through
 * PreviewActivityListener.activity. A STORE cell opens GartaVikActivity for a result with request
 * code 3 instead of changing the filter. Other cells log analytics events and show the filter
 * name. They then choose between a LUT filter, looked up at position minus 95, and a built-in
 * filter type. Finally they switch the filter panel, bottom bar, capture button and filter button
 * between their filtered and unfiltered states, depending on whether the type is NONE.
 */
package com.camera.function.main.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.GartaVik.GartaVikActivity;
import com.camera.function.main.ui.FilterAdapter.OnFilterSelectedListener;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.filter5.FilterCatalog;
import app.filter5.FilterType;

import java.util.Objects;

public class FilterClickListener implements View.OnClickListener {
	public final FilterAdapter filterAdapter;
	/**
	 * The adapter position captured when the cell was bound.
	 */
	public final int position;

	public FilterClickListener(final FilterAdapter adapter, final int position) {
		filterAdapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		// A tap at position 0 leaves selectedIndex unchanged, so the highlight stays where it was;
		// the rest of the handler still runs for that cell.
		if (position != 0) {
			filterAdapter.selectedIndex = position;

			filterAdapter.notifyDataSetChanged();
		}
		if (filterAdapter.listener != null) {
			// The type is read from the adapter's current list at click time, not captured at bind
			// time.
			FilterType filterType = filterAdapter.filters.get(position);
			final OnFilterSelectedListener listener = filterAdapter.listener;

			int radioButtonId = position;

			Objects.requireNonNull(listener);
			// Request code 3 is what the camera screen receives back in its activity result.
			// overridePendingTransition applies to the activity start just made, so it must follow
			// startActivityForResult.
			if (filterType == FilterType.STORE) {
				CameraPreviewActivity currenActivity = ((PreviewActivityListener) listener).activity;
				Objects.requireNonNull(currenActivity);
				final Intent intent = new Intent(currenActivity, GartaVikActivity.class);
				currenActivity.startActivityForResult(intent, 3);
				currenActivity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
				Analytics.logEvent(((PreviewActivityListener) listener).activity, "main_click_live_store");
			} else {
				// The "Oslo" filter logs an extra event in addition to the per-filter event below.
				if (FilterCatalog.getFilterName(filterType).equals("Oslo")) {
					Analytics.logEvent(((PreviewActivityListener) listener).activity, "main_click_firstfilter");
				}
				// 记录使用的滤镜效果
				Analytics.logEvent(((PreviewActivityListener) listener).activity, "main_click_filters_para", FilterCatalog.getFilterName(filterType));
				((PreviewActivityListener) listener).activity.showMessage(FilterCatalog.getFilterName(filterType), 18);
				// The LUT index is the position minus 95, e.g. position 97 reads filterListAdapter entry
				// 2. This only holds while the base list has exactly 95 entries.
				if (FilterCatalog.isExtraFilter(filterType)) {
					// extra (LUT) filters follow the 95 built-in entries
					radioButtonId = position - 95;
					((PreviewActivityListener) listener).activity.cameraRenderer
							.setLutFilter(((PreviewActivityListener) listener).activity.filterListAdapter.getLutName(radioButtonId), filterType);
					((PreviewActivityListener) listener).activity.currentFilterName =
							((PreviewActivityListener) listener).activity.filterListAdapter.getLutName(radioButtonId);
					((PreviewActivityListener) listener).activity.captureMode = filterType;
				} else {
					((PreviewActivityListener) listener).activity.cameraRenderer.setFilterType(filterType);
					((PreviewActivityListener) listener).activity.currentFilterName = null;
					((PreviewActivityListener) listener).activity.captureMode = null;
				}
				// For NONE, the fields set in the branch above are cleared again, and the panel
				// and capture button are hidden.
				if (filterType.equals(FilterType.NONE)) {
					((PreviewActivityListener) listener).activity.filterApplied = false;
					// The bottom bar is hidden only when neither delete mode nor beauty is on; in
					// either of those states it stays as it was.
					if (!((PreviewActivityListener) listener).activity.isDeleteMode && !((PreviewActivityListener) listener).activity.beautyOn) {
						((PreviewActivityListener) listener).activity.bottomBar.setVisibility(View.INVISIBLE);
					}
					((PreviewActivityListener) listener).activity.filterPanelFrame.setVisibility(View.INVISIBLE);
					((PreviewActivityListener) listener).activity.captureButton.setVisibility(View.INVISIBLE);
					((PreviewActivityListener) listener).activity.filterButton.setImageResource(R.drawable.selector_filter);
					((PreviewActivityListener) listener).activity.currentFilterName = null;
					((PreviewActivityListener) listener).activity.captureMode = null;
				} else {
					((PreviewActivityListener) listener).activity.filterApplied = true;
					((PreviewActivityListener) listener).activity.filterPanelFrame.setVisibility(View.VISIBLE);
					((PreviewActivityListener) listener).activity.captureButton.setVisibility(View.INVISIBLE);
					((PreviewActivityListener) listener).activity.filterButton.setImageResource(R.drawable.selector_filter_slt);

					((PreviewActivityListener) listener).activity.bottomBar.setVisibility(View.VISIBLE);
					((PreviewActivityListener) listener).activity.updateHdrState();
				}
			}
		}
		// Any exception from the layout manager calls, or from a missing listener, is swallowed,
		// so it cannot undo the selection made above.
		try {
			final RecyclerView recycler = ((PreviewActivityListener) filterAdapter.listener).activity.filterListView;
			final LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
			layoutManager.findFirstVisibleItemPosition();
			layoutManager.findFirstCompletelyVisibleItemPosition();
			layoutManager.findLastVisibleItemPosition();
			layoutManager.findLastCompletelyVisibleItemPosition();
			recycler.getAdapter().getItemCount();
		} catch (Exception ignored) {
		}
	}
}
