/*
 * Handles the close button of the scene download dialog, with the same steps as the cancel
 * listener. It dismisses adapter.dialog, reports the cancel for position and hides the spinner so
 * the download icon shows again. It then passes null for the "scenes_" key of sceneIndex to
 * PrefWriter.store. notifyDataSetChanged makes SceneAdapter rebind all rows, and the rebind
 * recomputes each tile's state.
 */
package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

import analytics.Analytics;

public class SceneCloseDownloadListener implements View.OnClickListener {

    public final SceneAdapter adapter;
    public final int position;
    public final SceneAdapter.SceneViewHolder holder;
    public final int sceneIndex;

    public SceneCloseDownloadListener(SceneAdapter adapter, int position, SceneAdapter.SceneViewHolder holder, int sceneIndex) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onClick(View v) {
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
