/*
 * Handles a tap on a group's apply button. When the "main_filter_more" preference is set, it
 * broadcasts an action chosen by the row position, followed by one asking the store screen to
 * finish. Otherwise it logs the tap and returns the group's key to the owning activity. Unlike the
 * background listener, it acts the same whatever the group's selected or downloaded flags are.
 */
package app.gartavik;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.filter6.FilterGroupInfo;
import app.music.BroadcastHelper;
import com.camera.function.main.GartaVik.GartaVikActivity;

/**
 * A fresh instance is attached on every bind with that bind's position and item.
 */
public class FilterItemClickListener implements View.OnClickListener {
	public final GartaVikAdapter adapter;
	public final int position;
	public final FilterGroupInfo item;

	public FilterItemClickListener(final GartaVikAdapter adapter, final int position, final FilterGroupInfo item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(final View view) {
		// The preference is read on each tap, so a change takes effect without rebinding the list.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.adapter.context);
		boolean isMore = preferences.getBoolean("main_filter_more", false);
		if (isMore) {
			// Positions 0 to 7 map one-to-one onto the eight actions. Any other position sends
			// only the finish broadcast.
			switch (this.position) {
				case 0:
					BroadcastHelper.sendBroadcastAction("click_filter_blonde", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 1:
					BroadcastHelper.sendBroadcastAction("click_filter_mellow", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 2:
					BroadcastHelper.sendBroadcastAction("click_filter_seaside", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 3:
					BroadcastHelper.sendBroadcastAction("click_filter_foodie", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 4:
					BroadcastHelper.sendBroadcastAction("click_filter_chromatic", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 5:
					BroadcastHelper.sendBroadcastAction("click_filter_minimumism", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 6:
					BroadcastHelper.sendBroadcastAction("click_filter_vibrant", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				case 7:
					BroadcastHelper.sendBroadcastAction("click_filter_season", LocalBroadcastManager.getInstance(this.adapter.context));
					break;
				default:
					break;
			}
			// The finish broadcast follows the filter action, and the return skips both the
			// analytics event and the result path.
			BroadcastHelper.sendBroadcastAction("finish_gartavik_activity", LocalBroadcastManager.getInstance(this.adapter.context));
			return;
		}
		// Logged one-based: position 2 is reported as "3".
		Analytics.logEvent(this.adapter.context, "main_click_livestore_apply_para", String.valueOf(this.position + 1));

		// The cast assumes any listener set on the adapter is a
		// GartaVikActivity.AdapterListener. The activity gets result code 1 with the group's key as
		// its "apply_filter" extra.
		if (adapter.listener != null) {
			GartaVikActivity.AdapterListener shopListener = (GartaVikActivity.AdapterListener) adapter.listener;
			Intent intent = new Intent();
			intent.putExtra("apply_filter", this.item.filterGroupSubclass);
			shopListener.activity.setResult(1, intent);
			// Calling finish() after setResult delivers code 1 and the intent to whoever started
			// the activity.
			shopListener.activity.finish();
		}
	}
}
