/*
 * Runs whenever the scene download dialog is dismissed. It makes layout visible again, reports the
 * cancel for index and resets the tile's indicators to the download icon. It passes null with the
 * "scenes_" prefix and sceneIndex to PrefWriter.store and redraws every row. Last, it broadcasts
 * "start_sleep_timer" through adapter.context. Unlike the cancel and close listeners, it does not
 * call dismiss, because it is invoked once the dialog is already dismissed.
 */
package app.effect;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import analytics.Analytics;

public class SceneDismissListener implements DialogInterface.OnDismissListener {

    public final SceneAdapter adapter;
    public final RelativeLayout layout;
    public final int index;
    public final SceneAdapter.SceneViewHolder holder;
    public final int sceneIndex;

    public SceneDismissListener(SceneAdapter adapter, RelativeLayout layout, int index, SceneAdapter.SceneViewHolder holder, int sceneIndex) {
        this.adapter = adapter;
        this.layout = layout;
        this.index = index;
        this.holder = holder;
        this.sceneIndex = sceneIndex;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        layout.setVisibility(View.VISIBLE);
        Analytics.AnalyticsHub.DownloadStats.cancelDownload(index);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit();
        PrefWriter.store(new StringBuilder("scenes_"), sceneIndex, editor, null);
        adapter.notifyDataSetChanged();
        adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
