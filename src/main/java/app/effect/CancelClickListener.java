package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

/**
 * Cancel button of the download dialog. It stops the download and returns the row to its idle
 * look.
 */
public class CancelClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter2 owner;
    public final OnlineEffectAdapter2.OnlineEffectHolder holder;
    public final int index;
    public final int position;

    /**
     * idx lands in position, the list index used to cancel, and pos lands in index, the key
     * number. This matches how EffectClickListener passes them.
     */
    public CancelClickListener(OnlineEffectAdapter2 parent, int idx, OnlineEffectAdapter2.OnlineEffectHolder effectHolder, int pos) {
        this.owner = parent;
        this.position = idx;
        this.holder = effectHolder;
        this.index = pos;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        // Cancel the running download tagged with this position
        app.httpcore.DownloadRequest.cancel(position);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redDot.setVisibility(View.GONE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes "summer_" + index, so the next tap downloads again.
        PrefWriter.store(new StringBuilder("summer_"), index, ed, null);

        owner.notifyDataSetChanged();

        Objects.requireNonNull(owner);
    }
}
