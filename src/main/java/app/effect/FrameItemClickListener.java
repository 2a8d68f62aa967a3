/*
 * Handles a tap on one online frame tile. It uses the "frame_<frameId>" preference and the folder
 * "frame_<frameId>" under the adapter's dir to choose among three outcomes. A downloaded frame
 * whose folder exists becomes the selection and goes to the adapter's listener. A downloaded mark
 * with no folder behind it is cleared. An unmarked frame starts a download through the adapter's
 * dialog, once the network check passes. The adapter, holder, position and id given to the
 * constructor must describe the same row, since the click reads and writes all four together.
 */
package app.effect;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.download.EffectRegistry;
import app.preview.listener.FrameEffectSelectListener;
import app.settings.AppConfig;

public class FrameItemClickListener implements View.OnClickListener {
    public final int position;
    public final int frameId;
    public final OnlineFrameAdapter adapter;
    public final OnlineFrameAdapter.EffectViewHolder holder;

    public FrameItemClickListener(OnlineFrameAdapter adapter, int frameId, OnlineFrameAdapter.EffectViewHolder holder, int position) {
        this.adapter = adapter;
        this.frameId = frameId;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.adapter.context);
        String downloadStatus = prefs.getString("frame_" + this.frameId, null);
        File effectDir = new File(this.adapter.dir + File.separator + "frame_" + this.frameId);
        
        // Only the exact value "downloaded" counts as installed. The folder is still checked
        // because the stored mark and the disk can disagree.
        if (downloadStatus != null && downloadStatus.equals("downloaded")) {
            if (effectDir.exists() && effectDir.isDirectory()) {
                this.adapter.selectedPosition = this.position;
                EffectRegistry.EffectEntry effectData = new EffectRegistry.EffectEntry("frame_" + this.frameId, 3, effectDir.getPath(), "frame_" + this.frameId, "effect");
                if (this.adapter.listener != null) {
                    ((FrameEffectSelectListener) this.adapter.listener).applyFrameEffect(effectData);
                }
                this.adapter.notifyDataSetChanged();
            } else {
                // This is the case of a mark with no folder. The selection is dropped and the key
                // is set to null, so the next tap finds no value and starts a fresh download.
                this.adapter.clearSelection();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                StringBuilder sb = new StringBuilder();
                sb.append("frame_");
                PrefWriter.store(sb, this.frameId, editor, null);
            }
        } else if (!AppConfig.isNetworkAvailable(this.adapter.context)) {
            try {
                Toast.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {

            }
        } else if (downloadStatus == null) {
            this.holder.progressBar.setVisibility(View.VISIBLE);
            this.holder.progressBar.start();
            this.holder.downloadIcon.setVisibility(View.GONE);
            this.holder.redPoint.setVisibility(View.GONE);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
            StringBuilder sb = new StringBuilder();
            sb.append("frame_");
            // This is written before the dialog opens, so a repeat tap on this item falls into the
            // no-op case above.
            PrefWriter.store(sb, this.frameId, editor, "downloading");
            this.adapter.showDownloadDialog(this.holder, this.position, this.frameId);
            this.adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
            if (this.frameId > 20) {
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("frame_red_point_");
                PrefWriter.store(sb2, this.frameId, editor2, "clear");
            }
        }
    }
}
