/*
 * Handles the close button of an effect download dialog for SummerEffectAdapter rows, with the
 * same steps as CancelClickListener. It dismisses the dialog, cancels the download tagged with
 * listIndex, restores the row's download icon with the progress bar and red dot hidden, and
 * removes the "summer_" + effectNumber state. Dismissing the dialog also fires the
 * DialogDismissListener set on it, which repeats the cancel and the reset.
 */
package app.effect;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Objects;

public class CloseClickListener implements View.OnClickListener {
    public final SummerEffectAdapter owner;
    public final SummerEffectAdapter.OnlineEffectHolder holder;
    public final int effectNumber;
    public final int listIndex;

    /**
     * The arguments are as in CancelClickListener: listIndex is the list index and effectNumber is
     * the key number.
     */
    public CloseClickListener(SummerEffectAdapter effectAdapter, int listIndex, SummerEffectAdapter.OnlineEffectHolder holder, int effectNumber) {
        this.owner = effectAdapter;
        this.listIndex = listIndex;
        this.holder = holder;
        this.effectNumber = effectNumber;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();

        app.httpcore.DownloadRequest.cancel(listIndex);

        holder.progressBar.setVisibility(View.GONE);
        holder.progressBar.reset();
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.redDot.setVisibility(View.GONE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
        // Null removes the key instead of storing a value, so EffectClickListener reads a null
        // state and takes the download branch on the next tap.
        PrefWriter.store(new StringBuilder("summer_"), effectNumber, ed, null);

        owner.notifyDataSetChanged();
        Objects.requireNonNull(owner);
    }
}
