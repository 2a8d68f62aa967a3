/*
 * Handles the Rename option in the options dialog. It closes that dialog first and then opens the
 * fragment's rename dialog for the same list position, which was fixed when the row was bound.
 */
package app.convertlist;

import android.app.Dialog;
import android.view.View;

public class AltRenameClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final AltVideoOptionsLongClickListener listener;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.listener.adapter.fragment.showRenameDialog(this.listener.position);
    }

    public AltRenameClickListener(AltVideoOptionsLongClickListener altVideoOptionsLongClickListener, Dialog dialog) {
        this.listener = altVideoOptionsLongClickListener;
        this.dialog = dialog;
    }
}
