/*
 * Handles the main menu's rename row: it closes the menu dialog, then opens the fragment's rename
 * dialog for the long-pressed row's index.
 */
package app.compress.ui;

import android.app.Dialog;
import android.view.View;

public class RenameClickListener implements View.OnClickListener {
    public final ItemLongClickListener itemListener;
    public final Dialog dialog;

    public RenameClickListener(ItemLongClickListener itemListener, Dialog dialog) {
        this.itemListener = itemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, so only the rename dialog stays on screen.
        dialog.dismiss();
        itemListener.adapter.fragment.showRenameDialog(itemListener.position);
    }
}
