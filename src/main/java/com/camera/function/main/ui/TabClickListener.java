/*
 * Handles taps on the built-in sticker tabs 0 to 7. It selects the tab, redraws the strip and asks
 * the select listener to switch the preview with a null folder path. It then records the tap in
 * analytics and in the stored click index.
 */
package com.camera.function.main.ui;

import analytics.Analytics;

import android.preference.PreferenceManager;
import android.view.View;

public class TabClickListener implements View.OnClickListener {

    public final int position;
    public final StickerTabAdapter.TabViewHolder holder;
    public final StickerTabAdapter adapter;

    public TabClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any exception is swallowed, so a failing step skips the steps after it.
        try {
            // Tapping tab 3 permanently hides its red dot.
            if (position == 3) {
                PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putBoolean("clear_summer_red_point", true).apply();
            }
            adapter.selectedTab = position;
            adapter.notifyDataSetChanged();
            if (adapter.selectListener != null) {
                ((PreviewModeListener) adapter.selectListener).switchMode(holder.itemView, position, null);
            }
            // Built-in tabs clear the emoji flag, so sticker clicks log as heart events.
            adapter.isEmojiTab = false;
            Analytics.logEvent(adapter.context, "main_click_stickertab_para", String.valueOf(position));
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putInt("sticker_tab_click_index", position).apply();
        } catch (Exception e) {
        }
    }

}
