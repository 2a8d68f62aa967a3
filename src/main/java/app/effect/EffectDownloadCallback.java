/*
 * Completion handler for the effect archive download that EffectClickListener enqueues. On a
 * successful response that carries a file, it closes the download dialog and hides the row's
 * progress bar. It passes the archive to ResourceLoader.parseFile, marks "summer_" + effectNumber
 * as "downloaded" and deletes the archive. It then selects the new effect through the adapter's
 * listener, just as a later tap on a downloaded row does.
 */
package app.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Objects;

import app.download.EffectRegistry;
import app.download.ResourceLoader;
import app.preview.listener.SummerEffectSelectListener;
import app.settings.AppConfig;
import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;

public class EffectDownloadCallback extends DownloadTask {
    public final int listIndex;
    public final SummerEffectAdapter.OnlineEffectHolder holder;
    public final int effectNumber;
    public final SummerEffectAdapter panel;

    public EffectDownloadCallback(
            SummerEffectAdapter panel,
            String path,
            String name,
            RelativeLayout btn,
            SummerEffectAdapter.OnlineEffectHolder holder,
            int effectNumber,
            int listIndex
    ) {
        // path and name go to DownloadTask as the folder and file name for the archive.
        super(path, name);
        this.panel = panel;
        this.holder = holder;
        this.effectNumber = effectNumber;
        this.listIndex = listIndex;
    }

    @Override
    public void onSuccess(DownloadResponse response) {
        // Nothing happens when the response carries no file.
        if (response.file != null) {
            Objects.requireNonNull(panel);
            panel.dialog.dismiss();
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.reset();

            Context ctx = panel.context;
            // The archive is processed while it still exists; it is deleted only after this call
            // and after the state is stored.
            ResourceLoader.parseFile(((File) response.file).getAbsolutePath());

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(panel.context).edit();
            // From now on EffectClickListener treats the row as downloaded and applies the effect
            // on tap.
            PrefWriter.store(new StringBuilder("summer_"), effectNumber, editor, "downloaded");

            // The downloaded archive is no longer needed once it has been processed
            File zipFile = (File) response.file;
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }

            String baseUrl = AppConfig.baseUrl;
            // The effect is read from <downloadDir>/summer_<n>, for example summer_7, the same
            // folder EffectClickListener checks on later taps.
            File selectedDir = new File(panel.downloadDir + File.separator + "summer_" + effectNumber);

            // Selection uses listIndex, matching what EffectClickListener sets when a downloaded
            // row is tapped.
            panel.selectedPosition = listIndex;
            EffectRegistry.EffectEntry effInfo = new EffectRegistry.EffectEntry(
                    "summer_" + effectNumber,
                    3,
                    selectedDir.getPath(),
                    "summer_" + effectNumber,
                    "effect"
            );

            // The listener must be a SummerEffectSelectListener for the cast below to succeed.
            SummerEffectAdapter.OnEffectSelectListener listener = panel.listener;
            if (listener != null) {
                ((SummerEffectSelectListener) listener).onSummerEffectSelected(effInfo);
            }
            // Redraws the rows so the new highlight and the hidden progress bar show.
            panel.notifyDataSetChanged();
        }
    }
}
