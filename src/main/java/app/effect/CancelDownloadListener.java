/*
 * Handles a tap on the close-ad view of an effect's download dialog. It dismisses the adapter's
 * current dialog and records the row position in DownloadStats. It then restores the row's
 * download icon, hides the spinner and red point, and clears the effect's stored state.
 */
package app.effect;

import android.preference.PreferenceManager;
import android.view.View;

import analytics.Analytics;

public class CancelDownloadListener implements View.OnClickListener {
    public final EffectAdapter2 adapter;
    public final int position;
    public final EffectAdapter2.EffectViewHolder holder;
    public final String effectName;

    public CancelDownloadListener(EffectAdapter2 adapter, int position, EffectAdapter2.EffectViewHolder effectViewHolder, String effectName) {
        this.adapter = adapter;
        this.position = position;
        holder = effectViewHolder;
        this.effectName = effectName;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadDialog.dismiss();
        Analytics.AnalyticsHub.DownloadStats.record(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        // A null value removes the key. ItemClickListener reads a missing key as null, which it
        // treats as ready to download.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(effectName, null).apply();
        adapter.notifyDataSetChanged();
    }
}
