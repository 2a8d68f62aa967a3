/*
 * Cancels the pending-download state of one sticker row when its dialog closes, whether by a
 * button or by any other route. The key is removed rather than set, so the next StickerAdapter
 * bind decides the state from the folder alone. If the folder exists, that bind turns the key back
 * into "downloaded".
 */
package app.effect;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import app.analytics.AnalyticsHub;

/**
 * Runs when the sticker download dialog is dismissed. It shows the layout again, records the
 * list index, and resets the item to not-downloaded, both in its views and in the "50109_<stickerId>"
 * preference.
 */
public class StickerDismissListener implements DialogInterface.OnDismissListener {
    public final int stickerId;
    public final int listIndex;
    public final RelativeLayout layout;
    public final StickerAdapter adapter;
    public final StickerAdapter.StickerHolder holder;

    public StickerDismissListener(StickerAdapter adapter, RelativeLayout layout, int listIndex, StickerAdapter.StickerHolder holder, int stickerId) {
        this.adapter = adapter;
        this.layout = layout;
        this.listIndex = listIndex;
        this.holder = holder;
        this.stickerId = stickerId;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.layout.setVisibility(View.VISIBLE);
        // Records the list index, not the sticker id; in StickerAdapter the two differ by 12.
        AnalyticsHub.DownloadStats.instance.record(this.listIndex);
        this.holder.progressBar.setVisibility(View.GONE);
        this.holder.progressBar.stop();
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
        StringBuilder sb = new StringBuilder();
        sb.append("50109_");
        PrefWriter.store(sb, this.stickerId, editor, null);
        this.adapter.notifyDataSetChanged();
        // The last step resumes the sleep timer that the start of a download stops with
        // "stop_sleep_timer".
        this.adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
