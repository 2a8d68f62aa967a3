/*
 * Runs whenever the effect download dialog is dismissed, by whatever path, and undoes one row's
 * download-in-progress look. It shows the dialog's download layout again and records the position
 * in DownloadStats. It restores the download icon, hides the spinner and red point, removes the
 * effect's preference entry and rebinds the list.
 */
package app.effect;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import analytics.Analytics;

public class DownloadDismissListener implements DialogInterface.OnDismissListener {
    public final EffectAdapter2 adapter;
    public final RelativeLayout downloadLayout;
    public final int position;
    public final EffectAdapter2.EffectViewHolder holder;
    public final String effectName;

    public DownloadDismissListener(EffectAdapter2 adapter, RelativeLayout relativeLayout,
                                    int i, EffectAdapter2.EffectViewHolder effectViewHolder, String effectName) {
        this.adapter = adapter;
        downloadLayout = relativeLayout;
        position = i;
        holder = effectViewHolder;
        this.effectName = effectName;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        downloadLayout.setVisibility(View.VISIBLE);
        Analytics.AnalyticsHub.DownloadStats.record(position);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.stop();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redPoint.setVisibility(View.GONE);
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(effectName, null).apply();
        adapter.notifyDataSetChanged();
        // Pairs with the stop_sleep_timer broadcast that ItemClickListener sends after it shows
        // the dialog.
        adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
