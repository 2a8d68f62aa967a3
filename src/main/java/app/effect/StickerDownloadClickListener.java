package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.analytics.AnalyticsHub;

/**
 * Handles a click on the sticker download dialog. It closes the dialog, records the list index, and
 * puts the item back into the not-downloaded look.
 */
public class StickerDownloadClickListener implements View.OnClickListener {
    public final int stickerId;
    public final int listIndex;
    public final StickerAdapter adapter;
    public final StickerAdapter.StickerHolder holder;

    public StickerDownloadClickListener(StickerAdapter adapter, int listIndex, StickerAdapter.StickerHolder holder, int stickerId) {
        this.adapter = adapter;
        this.listIndex = listIndex;
        this.holder = holder;
        this.stickerId = stickerId;
    }

    @Override
    public void onClick(View view) {
        this.adapter.dialog.dismiss();
        AnalyticsHub.DownloadStats.instance.record(this.listIndex);
        this.holder.progressBar.setVisibility(View.GONE);
        this.holder.progressBar.stop();
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
        StringBuilder sb = new StringBuilder();
        sb.append("50109_");
        // Clears "50109_<stickerId>", the same key prefix StickerAdapter reads. The next bind then
        // shows the download icon again.
        PrefWriter.store(sb, stickerId, editor, null);
        this.adapter.notifyDataSetChanged();
    }
}
