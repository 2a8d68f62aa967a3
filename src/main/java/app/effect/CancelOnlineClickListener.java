/*
 * Handles the close-ad button of a sticker download dialog. It dismisses the StickerAdapter
 * dialog, cancels the download tagged with listIndex, and hides the row's progress bar in favour
 * of the download icon. It then removes the "50109_" + stickerId state, so the row counts as not
 * downloaded, and redraws the adapter.
 */
package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

public class CancelOnlineClickListener implements View.OnClickListener {
    public final StickerAdapter owner;
    public final StickerAdapter.StickerHolder holder;
    public final int stickerId;
    public final int listIndex;

    /**
     * listIndex is the list index and stickerId is the key number.
     */
    public CancelOnlineClickListener(StickerAdapter stickerAdapter, int listIndex, StickerAdapter.StickerHolder stickerHolder, int stickerId) {
        this.owner = stickerAdapter;
        this.listIndex = listIndex;
        this.holder = stickerHolder;
        this.stickerId = stickerId;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        // cancel takes the list index, not stickerId, so the two arguments must not be swapped
        // when this listener is built.
        app.httpcore.DownloadRequest.cancel(listIndex);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes "50109_" + stickerId, so the next tap downloads again.
        PrefWriter.store(new StringBuilder("50109_"), stickerId, ed, null);

        // Redrawing makes every row rebind from the now-cleared preference.
        owner.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }
}
