/*
 * Finishes a scene download that SceneDownloadClickListener started for one row. When the download
 * returns a non-null body, onDownloadFinished dismisses the adapter's dialog and stops the row's
 * progress bar. It then hands the zip path to ResourceLoader.parseFile, stores "downloaded" for
 * the row's scenes_ key and deletes the zip. Finally it selects the row, applies the scene at
 * sceneDir/scenes_<position> through the adapter's listener, and refreshes the list.
 */
package app.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import app.download.EffectRegistry;
import app.download.ResourceLoader;
import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.preview.listener.SceneEffectSelectListener;
import app.settings.AppConfig;

import java.io.File;
import java.util.Objects;

public class SceneDownloadCallback extends DownloadTask {
    /**
     * The row position, starting at 1, not the index into the scenes list. It builds the scenes_
     * key and folder name.
     */
    public final int position;
    public final SceneAdapter sceneAdapter;
    public final SceneAdapter.SceneViewHolder viewHolder;

    public SceneDownloadCallback(SceneAdapter sceneAdapter, String destDir, String fileName, RelativeLayout barLayout, SceneAdapter.SceneViewHolder viewHolder, int position) {
        super(destDir, fileName);
        this.sceneAdapter = sceneAdapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onDownloadFinished(DownloadResponse downloadResponse) {
        // With a null body nothing runs, so the row's stored state stays as the click listener
        // left it.
        if (downloadResponse.body != null) {
            Objects.requireNonNull(this.sceneAdapter);
            this.sceneAdapter.dialog.dismiss();
            this.viewHolder.progressBar.setVisibility(View.GONE);
            this.viewHolder.progressBar.stop();
            Context context = this.sceneAdapter.context;
            // The zip is parsed by path before it is deleted below, so this order must stay.
            ResourceLoader.parseFile(((File) downloadResponse.body).getAbsolutePath());
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.sceneAdapter.context).edit();
            StringBuilder stringBuilder = new StringBuilder("scenes_");
            // PrefWriter gets the scenes_ prefix, the position, the editor and "downloaded". The
            // click listener reads the state under "scenes_" plus the same position.
            PrefWriter.store(stringBuilder, position, edit, "downloaded");
            File file = (File) downloadResponse.body;
            if (file != null && file.exists()) {
                file.delete();
            }
            String s = AppConfig.defaultKey;
            File file2 = new File(this.sceneAdapter.sceneDir + File.separator + "scenes_" + position);
            // Set before the refresh below, so the new row shows as selected.
            this.sceneAdapter.selectedIndex = this.position;
            // Built with the same key, type 3 and folder path that the click listener uses for a
            // row already downloaded. A later tap on this row applies the same entry.
            EffectRegistry.EffectEntry sceneEffectInfo = new EffectRegistry.EffectEntry(new StringBuilder("scenes_").append(position).toString(), 3, file2.getPath(), new StringBuilder("scenes_").append(position).toString(), "effect");
            if (this.sceneAdapter.listener != null) {
                ((SceneEffectSelectListener) this.sceneAdapter.listener).applySceneEffect(sceneEffectInfo);
            }
            this.sceneAdapter.notifyDataSetChanged();
        }
    }
}
