/*
 * Handles a tap on one glasses effect row by reading its stored status under
 * "glasses_<effectNumber>" and checking for a folder of that name under the adapter's cacheDir. A
 * downloaded item whose folder exists becomes the selection and is passed to the adapter's
 * listener as an EffectEntry. A downloaded item with no folder has its status reset and the
 * selection cleared. An item with no status starts a download when the network is up: the row
 * shows progress, the status becomes "downloading" and the adapter opens its download dialog.
 */
package app.effect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.download.EffectRegistry;
import app.preview.listener.GlassesEffectSelectListener;
import app.settings.AppConfig;

/**
 * The fields are captured when the row is bound, so effectNumber, holder and listIndex describe
 * the row as it was at that bind.
 */
public class GlassesItemClickHandler implements View.OnClickListener {
    public final EffectGlassesAdapter adapter;
    public final int effectNumber;
    public final EffectGlassesAdapter.GlassesViewHolder holder;
    public final int listIndex;

    public GlassesItemClickHandler(EffectGlassesAdapter adapter, int effectNumber, EffectGlassesAdapter.GlassesViewHolder holder, int listIndex) {
        this.adapter = adapter;
        this.effectNumber = effectNumber;
        this.holder = holder;
        this.listIndex = listIndex;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(adapter.context);
        // The state is keyed "glasses_<effectNumber>", and null means never downloaded or reset.
        String status = sp.getString("glasses_" + effectNumber, null);

        File path = new File(adapter.cacheDir + File.separator + "glasses_" + effectNumber);
        // Any other stored value, such as "downloading", falls to the else branch below.
        if (status != null && status.equals("downloaded")) {
            // A plain file with that name fails isDirectory and is handled the same as a missing
            // folder.
            if (path.exists() && path.isDirectory()) {
                // The selection is stored as listIndex, while files and keys use effectNumber.
                adapter.selectedPosition = listIndex;
                // The id and the name are both "glasses_<effectNumber>".
                EffectRegistry.EffectEntry effectItem = new EffectRegistry.EffectEntry("glasses_" + effectNumber, 3, path.getPath(), "glasses_" + effectNumber, "effect");
                // The listener is cast to GlassesEffectSelectListener, so it must implement that
                // interface or the cast throws.
                if (adapter.listener != null) {
                    ((GlassesEffectSelectListener) adapter.listener).applyGlassesEffect(effectItem);
                }
                // A full rebind lets the newly selected row and the previously selected row both
                // redraw their highlight.
                adapter.notifyDataSetChanged();
            } else {
                // marked as downloaded but the folder is gone: reset the state
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                SharedPreferences.Editor speditori = prefs.edit();
                PrefWriter.store(new StringBuilder("glasses_"), effectNumber, speditori, null);
                adapter.clearSelection();
            }
        } else {
            if (!AppConfig.isNetworkAvailable(adapter.context)) {
                try {
                    Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            } else {
                // A status of "downloading" skips this block, so a second tap during a download
                // does nothing.
                if (status == null) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.start();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.redPoint.setVisibility(View.GONE);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                    SharedPreferences.Editor speditor = prefs.edit();
                    PrefWriter.store(new StringBuilder("glasses_"), effectNumber, speditor, "downloading");
                    adapter.showDownloadDialog(holder, listIndex, effectNumber);

                    adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));

                    // For example, effectNumber 21 gets "glasses_red_point_21" set to "clear",
                    // while numbers up to 20 are left alone.
                    if (effectNumber > 20) {
                        SharedPreferences redPointPrefs = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                        SharedPreferences.Editor redPointEditor = redPointPrefs.edit();
                        PrefWriter.store(new StringBuilder("glasses_red_point_"), effectNumber, redPointEditor, "clear");
                    }

                }
            }
        }
    }
}
