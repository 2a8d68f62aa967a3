package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

/**
 * Cancel button of the sticker download dialog. It stops the download and resets the row to its
 * idle look.
 */
public class CancelOnlineClickListener implements View.OnClickListener {
    public final StickerAdapter owner;
    public final StickerAdapter.StickerHolder holder;
    public final int index;
    public final int position;

    /**
     * position receives the list index and index receives the key number, the reverse of the
     * parameter names.
     */
    public CancelOnlineClickListener(StickerAdapter stickerAdapter, int idx, StickerAdapter.StickerHolder stickerHolder, int pos) {
        this.owner = stickerAdapter;
        this.position = idx;
        this.holder = stickerHolder;
        this.index = pos;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        app.httpcore.DownloadRequest.cancel(position);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes "50109_" + index, so the next tap downloads again.
        PrefWriter.store(new StringBuilder("50109_"), index, ed, null);

        owner.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }
}
