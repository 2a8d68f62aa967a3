package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

/**
 * Close button of the download dialog. It performs the same reset as CancelClickListener.
 */
public class CloseClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter2 owner;
    public final OnlineEffectAdapter2.OnlineEffectHolder holder;
    public final int index;
    public final int position;

    /**
     * The arguments cross as in CancelClickListener: position gets the list index and index gets
     * the key number.
     */
    public CloseClickListener(OnlineEffectAdapter2 effectAdapter, int idx, OnlineEffectAdapter2.OnlineEffectHolder h, int pos) {
        this.owner = effectAdapter;
        this.position = idx;
        this.holder = h;
        this.index = pos;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        app.httpcore.DownloadRequest.cancel(position);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redDot.setVisibility(View.GONE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes the key, so the row counts as not downloaded.
        PrefWriter.store(new StringBuilder("summer_"), index, ed, null);

        owner.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }
}
