package app.effect;

import android.preference.PreferenceManager;
import android.view.View;

import analytics.Analytics;

/**
 * Click handler for the dialog's close icon. It does the same as CancelDownloadListener.
 */
public class CloseDownloadListener implements View.OnClickListener {
    public final EffectAdapter2 adapter;
    public final int position;
    public final EffectAdapter2.EffectViewHolder holder;
    public final String effectName;

    public CloseDownloadListener(EffectAdapter2 adapter, int i, EffectAdapter2.EffectViewHolder effectViewHolder, String str) {
        this.adapter = adapter;
        position = i;
        holder = effectViewHolder;
        effectName = str;
    }

    @Override
    public void onClick(View v) {
        // dismiss() also fires DownloadDismissListener, which repeats these resets and records the
        // stat again.
        adapter.downloadDialog.dismiss();
        Analytics.AnalyticsHub.DownloadStats.record(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        // A null value removes the key, so the row counts as not downloaded.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(effectName, null).apply();
        adapter.notifyDataSetChanged();
    }
}
