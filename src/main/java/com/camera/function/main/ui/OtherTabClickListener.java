/*
 * Handles taps on the downloadable "other" tab (position 9) with the same flow as the emoji tab,
 * using the "other" preference and folder and index 9. A present pack is selected and passed to
 * the preview as a folder path. A stale mark is cleared and the selection dropped. A missing pack
 * is downloaded when online and no download is pending.
 */
package com.camera.function.main.ui;

import analytics.Analytics;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.download.EffectPaths;
import app.music.BroadcastHelper;
import app.preview.listener.PreferenceUtils;
import app.settings.AppConfig;

public class OtherTabClickListener implements View.OnClickListener{

    public final int position;
    public final StickerTabAdapter.TabViewHolder holder;
    public final StickerTabAdapter adapter;

    public OtherTabClickListener(StickerTabAdapter adapter, StickerTabAdapter.TabViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Cleared on every tap, so sticker clicks that follow are logged under the heart event
        // name rather than the emoji one.
        adapter.isEmojiTab = false;
        String prefOther = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("other", null);
        File otherDir = new File(EffectPaths.getStickerDir() + File.separator + "other");
        // Only the exact value "downloaded" counts; null or "downloading" fall through to the
        // network check.
        if (prefOther != null && prefOther.equals("downloaded")) {
            if (otherDir.exists() && otherDir.isDirectory()) {
                adapter.selectedTab = position;
                adapter.notifyDataSetChanged();
                if (adapter.selectListener != null) {
                    ((PreviewModeListener) adapter.selectListener).switchMode(holder.itemView, position, otherDir.getAbsolutePath());
                }
                Analytics.logEvent(adapter.context, "main_click_stickertab_para", "9");
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putInt("sticker_tab_click_index", 9).apply();
            } else {
                // The mark exists but the folder is gone: -1 deselects every tab, and clearing the
                // key lets the rebind show the download icon.
                adapter.selectedTab = -1;
                PreferenceUtils.savePreference(adapter.context, "other", null);
                adapter.notifyDataSetChanged();
            }
        } else if (!AppConfig.isNetworkAvailable(adapter.context)) {
            try {
                // Toast failures are swallowed so the tap cannot crash.
                Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            // With "downloading" already stored, a second tap starts nothing.
            if (prefOther == null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
                // Written before the dialog shows so a rebind during the download keeps showing
                // the spinner.
                PreferenceUtils.savePreference(adapter.context, "other", "downloading");
                adapter.showDownloadDialog(holder, position, "other");
                BroadcastHelper.sendBroadcastAction("stop_sleep_timer", androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(adapter.context));
            }
        }
    }
}
