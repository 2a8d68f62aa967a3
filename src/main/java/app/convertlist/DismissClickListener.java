/*
 * Click handler that dismisses the Dialog it was given; the adapter passed to the constructor is
 * not kept.
 */
package app.convertlist;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public DismissClickListener(MusicConvertAdapter musicConvertAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
