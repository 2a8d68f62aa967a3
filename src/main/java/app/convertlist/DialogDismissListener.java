/*
 * Dismisses the stored dialog when clicked; the screen passed to the constructor is not kept.
 */
package app.convertlist;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(MusicConvertScreen screen, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
