/*
 * Handles taps on the downloadable emoji tab (position 8). It picks one of three outcomes from the
 * "emojis" preference and the emojis folder under the sticker directory. If the pack is marked
 * downloaded and its folder exists, the tab is selected and the preview switches to that folder.
 * If the mark exists but the folder does not, the mark is cleared and no tab stays selected.
 * Otherwise it warns when offline, or starts a download through the adapter's dialog when no state
 * is stored.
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

public class EmojiTabClickListener implements View.OnClickListener {

    public final int position;
    public final StickerTabAdapter.TabViewHolder holder;
    public final StickerTabAdapter adapter;

    public EmojiTabClickListener(StickerTabAdapter adapter, StickerTabAdapter.TabViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Set before any branch, so even an offline tap leaves the flag on; StickerAdapter reads
        // it to log sticker clicks as emoji rather than heart events.
        adapter.isEmojiTab = true;
        String prefEmoji = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString("emojis", null);
        File emojiDir = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
        if (prefEmoji != null && prefEmoji.equals("downloaded")) {
            if (emojiDir.exists() && emojiDir.isDirectory()) {
                adapter.selectedTab = position;
                adapter.notifyDataSetChanged();
                if (adapter.selectListener != null) {
                    ((PreviewModeListener) adapter.selectListener).switchMode(holder.itemView, position, emojiDir.getAbsolutePath());
                }
                Analytics.logEvent(adapter.context, "main_click_stickertab_para", "8");
                // Stores 8 as the last clicked sticker tab index, the same key the other tab
                // listeners and a finished download write.
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putInt("sticker_tab_click_index", 8).apply();
            } else {
                // The mark outlived its folder: -1 matches no position, so every tab draws
                // unselected, and the rebind of tab 8 shows the download icon again.
                adapter.selectedTab = -1;
                PreferenceUtils.savePreference(adapter.context, "emojis", null);
                adapter.notifyDataSetChanged();
            }
        } else if (!AppConfig.isNetworkAvailable(adapter.context)) {
            try {
                Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else {
            // A stored "downloading" fails this test, so tapping again during a download does
            // nothing.
            if (prefEmoji == null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
                // Marked before the dialog opens, so a rebind keeps the spinner instead of
                // resetting the state to null while the folder is still absent.
                PreferenceUtils.savePreference(adapter.context, "emojis", "downloading");
                adapter.showDownloadDialog(holder, position, "emojis");
                // Asks local listeners to stop the sleep timer during the download; the dialog's
                // dismiss listener sends the matching start.
                BroadcastHelper.sendBroadcastAction("stop_sleep_timer", androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(adapter.context));
            }
        }
    }
}
