/*
 * Handles a tap on a filter group's background in the store list, with the group's flags choosing
 * the branch. A selected group does one of two things. If the "main_filter_more" preference is
 * set, it broadcasts a per-position filter action and asks the store screen to finish. Otherwise
 * it hands the group's key back to the owning activity as its result. A group not yet fetched is
 * queued in the adapter, starts its download animation and is fetched through download. The
 * listener shares the adapter's downloadQueue, filterCounts and the item's flags with
 * GartaVikAdapter, which reads them again on the next bind to pick the row's state.
 */
package app.gartavik;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.crypto.ZipUtils;
import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.filter6.FilterGroupInfo;
import app.http.Downloader;
import app.httpcore.DownloadRequest;
import app.music.BroadcastHelper;
import com.camera.function.main.GartaVik.GartaVikActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * One instance is made on every bind, holding the item, position and holder the row had at that
 * moment.
 */
public class FilterGroupClickListener implements View.OnClickListener {
	public final GartaVikAdapter adapter;
	public final FilterGroupInfo item;
	public final int position;
	public final GartaVikAdapter.GroupViewHolder holder;

	public FilterGroupClickListener(final GartaVikAdapter adapter, final FilterGroupInfo item, final int position, final GartaVikAdapter.GroupViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// downloaded is set true when a fetch is queued below and cleared when it succeeds, so the
		// middle branch ignores repeat taps while a fetch is pending.
		if (this.item.selected) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.adapter.context);
			boolean isMore = preferences.getBoolean("main_filter_more", false);
			// In this mode the position picks the action. Positions past 7 send none, but the
			// finish action still goes out, and the return skips the analytics event.
			if (isMore) {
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
				BroadcastHelper.sendBroadcastAction("finish_gartavik_activity", LocalBroadcastManager.getInstance(this.adapter.context));
				return;
			}
			// The position is logged one-based, so the first row reports "1".
			Analytics.logEvent(this.adapter.context, "main_click_livestore_apply_para", String.valueOf(this.position + 1));
			// With no listener set nothing is handed back. Otherwise the owning activity gets
			// result code 1 with the group's key under "apply_filter" and is closed.
			if (adapter.listener != null) {
				GartaVikActivity.AdapterListener shopListener = (GartaVikActivity.AdapterListener) adapter.listener;
				Intent intent = new Intent();
				intent.putExtra("apply_filter", this.item.filterGroupSubclass);
				shopListener.activity.setResult(1, intent);
				shopListener.activity.finish();
			}
		} else if (this.item.downloaded) {
			// nothing to do
		} else {
			// For a group that is neither selected nor downloaded, it is queued before the
			// animation starts, so onViewAttachedToWindow sees a non-empty queue and keeps animating reattached rows.
			Analytics.logEvent(this.adapter.context, "filter_store_download_para", this.item.filterClass + "-" + this.item.filterGroupSubclass);
			adapter.downloadQueue.add(this.item);
			// While this flag is set and animationsEnabled is true, onBindViewHolder keeps the row
			// animating when it is rebound before the fetch ends.
			this.item.downloaded = true;
			adapter.startDownloadAnimation(this.holder);
			// The queue entry and animation above happen even without a listener, but the fetch
			// itself starts only when one is set.
			if (adapter.listener != null) {
				GartaVikActivity.AdapterListener shopListener = (GartaVikActivity.AdapterListener) adapter.listener;
				File dataDirectory = Environment.getDataDirectory();
				StatFs statFs = new StatFs(dataDirectory.getPath());
				long availableBytes;
				try {
					// free blocks times block size, read from StatFs's private stat structure
					Field statField = StatFs.class.getDeclaredField("mStat");
					statField.setAccessible(true);
					Object stat = statField.get(statFs);
					// For example, 250000 free blocks of 4096 bytes gives 1,024,000,000 bytes.
					// Both fields are read as long, so the product is computed in 64 bits.
					availableBytes = stat.getClass().getDeclaredField("f_bavail").getLong(stat)
							* stat.getClass().getDeclaredField("f_bsize").getLong(stat);
				} catch (Exception e) {
					e.toString();
					// Any reflection failure, such as a missing field or refused access, leaves
					// the figure at 0.
					availableBytes = 0L;
				}
				Formatter.formatFileSize(shopListener.activity.getApplicationContext(), availableBytes);
				download(shopListener.activity.getApplicationContext());
			}
		}
	}

	/**
	 * Fetches the group's package into the app's files and unpacks it into its folder there
	 * (<files>/<localDirectory>, where FilterGroupPaths looks for its LUTs); the group is then
	 * kept as downloaded (preference = 1) and shows its apply button. A failed fetch takes the
	 * group out of the queue and back to its free badge.
	 */
	public void download(final Context context) {
		final FilterGroupInfo group = this.item;
		// The request carries the group's url and this row's position.
		DownloadRequest request = new Downloader<>(group.url);
		request.position = this.position;
		// The package is written to the app's files directory as "<key>.zip". A group keyed "X"
		// lands in files/X.zip.
		request.enqueue(new DownloadTask(context.getFilesDir().getPath(), group.filterGroupSubclass + ".zip") {
			@Override
			public void onSuccess(DownloadResponse response) {
				// The group leaves the queue and its flag is cleared before the file is checked,
				// so even a response without a file stops the animation on the next bind.
				adapter.downloadQueue.remove(group);
				group.downloaded = false;
				if (response.file != null) {
					File zip = (File) response.file;
					try {
						// If unpacking throws, the preference, count and selected flag stay unset,
						// and the row falls back to its free badge on rebind.
						ZipUtils.unzip(zip.getPath(), new File(context.getFilesDir(), group.localDirectory).getPath());
						// Stores 1 under the group's key; apply() writes in the background.
						PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(group.filterGroupSubclass, 1).apply();
						// onBindViewHolder shows the apply button for a count of 1. The index is
						// the position captured at bind time.
						adapter.filterCounts[position] = 1;
						group.selected = true;
					} catch (IOException e) {
						Log.e("FilterGroupClickListener", "Could not unpack " + zip.getPath(), e);
					}
					// The zip is removed whether or not unpacking worked.
					zip.delete();
				}
				// Rebinds every row, so this one is redrawn from its updated flags and count.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
