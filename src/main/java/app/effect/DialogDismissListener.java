/*
 * Runs whenever the effect download dialog is dismissed, whether by a close button, the back key
 * or code that calls dismiss. It shows the dialog's download layout again, cancels the download
 * tagged with listIndex and returns the row to its idle look. It also removes the "summer_" +
 * effectNumber state and tells the rest of the app to restart its sleep timer.
 */
package app.effect;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int listIndex;
    public final SummerEffectAdapter.OnlineEffectHolder holder;
    public final RelativeLayout layout;
    public final SummerEffectAdapter owner;
    public final int effectNumber;

    /**
     * listIndex is the list index and effectNumber is the key number.
     */
    public DialogDismissListener(SummerEffectAdapter parent, RelativeLayout relativeLayout, int listIndex, SummerEffectAdapter.OnlineEffectHolder effectHolder, int effectNumber) {
        this.owner = parent;
        this.layout = relativeLayout;
        this.listIndex = listIndex;
        this.holder = effectHolder;
        this.effectNumber = effectNumber;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.layout.setVisibility(View.VISIBLE);

        // The list index is the same value EffectClickListener stores as the request's position,
        // so this cancels that row's download.
        app.httpcore.DownloadRequest.cancel(listIndex);

        this.holder.progressBar.setVisibility(View.GONE);
        this.holder.progressBar.reset();
        this.holder.downloadIcon.setVisibility(View.VISIBLE);
        this.holder.redDot.setVisibility(View.GONE);

        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit();
        // Removing the key lets the next tap on the row start a fresh download.
        PrefWriter.store(new StringBuilder("summer_"), effectNumber, ed, null);

        this.owner.notifyDataSetChanged();
        // Balances the "stop_sleep_timer" broadcast that EffectClickListener sends when it opens
        // the dialog, so the timer is only paused while the dialog is up.
        this.owner.context.sendBroadcast(new Intent("start_sleep_timer"));
    }
}
