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
    public final SummerEffectAdapter owner;
    public final SummerEffectAdapter.OnlineEffectHolder holder;
    public final int effectNumber;
    public final int listIndex;

    /**
     * listIndex is the list index used to cancel, and effectNumber is the key number. This matches
     * how EffectClickListener passes them.
     */
    public CancelClickListener(SummerEffectAdapter parent, int listIndex, SummerEffectAdapter.OnlineEffectHolder effectHolder, int effectNumber) {
        this.owner = parent;
        this.listIndex = listIndex;
        this.holder = effectHolder;
        this.effectNumber = effectNumber;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        // Cancel the running download tagged with this list index
        app.httpcore.DownloadRequest.cancel(listIndex);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redDot.setVisibility(View.GONE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes "summer_" + effectNumber, so the next tap downloads again.
        PrefWriter.store(new StringBuilder("summer_"), effectNumber, ed, null);

        owner.notifyDataSetChanged();

        Objects.requireNonNull(owner);
    }
}
