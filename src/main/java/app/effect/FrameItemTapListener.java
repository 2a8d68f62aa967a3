/*
 * Responds to a click on a frame row by checking the status saved under "frame_<frameId>" and
 * whether the matching folder exists in the adapter's dir. If both say the frame is present, the
 * row becomes selectedPosition and a FrameEffectSelectListener receives an EffectEntry that points
 * at the folder. If only the preference says so, the stale mark is removed. If there is no mark
 * and the network is up, the row switches to its loading look and a download dialog opens.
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

public class FrameItemTapListener implements View.OnClickListener {
    public final int position;
    public final int frameId;
    public final OnlineFrameAdapter adapter;
    public final OnlineFrameAdapter.EffectViewHolder holder;

    public FrameItemTapListener(OnlineFrameAdapter adapter, int frameId, OnlineFrameAdapter.EffectViewHolder holder, int position) {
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
        
        if (downloadStatus != null && downloadStatus.equals("downloaded")) {
            if (effectDir.exists() && effectDir.isDirectory()) {
                this.adapter.selectedPosition = this.position;
                EffectRegistry.EffectEntry effectData = new EffectRegistry.EffectEntry("frame_" + this.frameId, 3, effectDir.getPath(), "frame_" + this.frameId, "effect");
                // adapter.listener is cast to FrameEffectSelectListener, so any other listener
                // type throws ClassCastException here; a null listener only skips the callback.
                if (this.adapter.listener != null) {
                    ((FrameEffectSelectListener) this.adapter.listener).applyFrameEffect(effectData);
                }
                // Rebinds every row after selectedPosition changes, so the previously selected row
                // is refreshed as well.
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.clearSelection();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                StringBuilder sb = new StringBuilder();
                sb.append("frame_");
                PrefWriter.store(sb, this.frameId, editor, null);
            }
        } else if (!AppConfig.isNetworkAvailable(this.adapter.context)) {
            try {
                // A failure while showing the toast is swallowed, and the click ends with no state
                // change.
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
            PrefWriter.store(sb, this.frameId, editor, "downloading");
            this.adapter.showDownloadDialog(this.holder, this.position, this.frameId);
            // Sends "stop_sleep_timer" once the download begins; StickerDismissListener sends
            // "start_sleep_timer" when a sticker dialog closes.
            this.adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
            // Only frame ids above 20 get their "frame_red_point_<frameId>" key set to "clear";
            // ids of 20 or less leave that key untouched.
            if (this.frameId > 20) {
                SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("frame_red_point_");
                PrefWriter.store(sb2, this.frameId, editor2, "clear");
            }
        }
    }
}
