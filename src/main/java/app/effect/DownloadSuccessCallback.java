/*
 * Finishes a successful effect download for EffectAdapter2. ItemClickListener enqueues it with the
 * Downloads/camera folder and "<effectName>.zip". When the response carries a file, it closes the
 * dialog, hides the row's spinner and download icon, and hands the file to
 * ResourceLoader.parseFile. It then marks the effect "downloaded" and deletes the downloaded file.
 * Finally it selects the row and passes an EffectEntry for <effectDir>/<effectName> to the
 * adapter's listener.
 */
package app.effect;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.download.EffectRegistry;
import app.download.ResourceLoader;
import app.settings.AppConfig;
import app.preview.listener.EffectSelectListener;

public class DownloadSuccessCallback extends DownloadTask {
    public final EffectAdapter2 adapter;
    public final EffectAdapter2.EffectViewHolder holder;
    public final String effectName;
    public final int position;

    public DownloadSuccessCallback(EffectAdapter2 adapter, String file, String temp, RelativeLayout downloadLayout,
                                    EffectAdapter2.EffectViewHolder holder, String effectName, int position) {
        // The first argument is the save folder and the second the file name, in the order
        // ItemClickListener passes them.
        super(file, temp);
        this.adapter = adapter;
        this.holder = holder;
        this.effectName = effectName;
        this.position = position;
    }

    @Override
    public void onSuccess(DownloadResponse response) {
        // A response without a file changes nothing, so the dialog stays open and the row keeps
        // its spinner.
        if (response.file != null) {
            adapter.downloadDialog.dismiss();
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            ResourceLoader.parseFile(((File) response.file).getAbsolutePath());
            // The preference key is the effect name itself, the same key ItemClickListener reads
            // on a tap.
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(effectName, "downloaded").apply();
            File temp = (File) response.file;
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            String key = AppConfig.cacheKey;
            // This is the folder ItemClickListener checks before selecting a downloaded effect, so
            // the entry points at the folder and not at the zip.
            File file = new File(adapter.effectDir + File.separator + effectName);
            adapter.selectedPosition = position;
            EffectRegistry.EffectEntry effect = new EffectRegistry.EffectEntry(effectName, 3, file.getPath(), effectName, "effect");
            if (adapter.listener != null) {
                ((EffectSelectListener) adapter.listener).onEffectSelected(effect);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
