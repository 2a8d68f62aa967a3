/*
 * Cancels a scene download from the dialog. It dismisses adapter.dialog and reports the cancel to
 * the download statistics for position. It resets the tile to show the download icon, passes null
 * with the "scenes_" prefix and sceneIndex to PrefWriter.store, then redraws every row. position
 * goes only to the statistics, while sceneIndex picks the preference key. The holder's views
 * change at once, and the rebind that follows reads the state again from disk and preferences.
 */
package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

import analytics.Analytics;

public class SceneCancelDownloadListener implements View.OnClickListener {

    public final SceneAdapter adapter;
    public final int position;
    public final SceneAdapter.SceneViewHolder holder;
    public final int sceneIndex;

    public SceneCancelDownloadListener(SceneAdapter adapter, int position, SceneAdapter.SceneViewHolder holder, int sceneIndex) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onClick(View v) {
        // adapter.dialog must be non-null here, or this line throws before any reset happens.
        adapter.dialog.dismiss();
        Analytics.AnalyticsHub.DownloadStats.cancelDownload(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
        PrefWriter.store(new StringBuilder("scenes_"), sceneIndex, editor, null);
        adapter.notifyDataSetChanged();
        Objects.requireNonNull(adapter);
    }
}
