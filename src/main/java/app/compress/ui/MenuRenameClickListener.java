/*
 * Handles the fallback menu's rename row: it closes the menu dialog, then opens the fragment's
 * rename dialog for the long-pressed row's index.
 */
package app.compress.ui;

import android.app.Dialog;
import android.view.View;

public class MenuRenameClickListener implements View.OnClickListener {
    public final ItemMenuLongClickListener menuListener;
    public final Dialog dialog;

    public MenuRenameClickListener(ItemMenuLongClickListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, so only the rename dialog stays on screen.
        dialog.dismiss();
        menuListener.adapter.fragment.showRenameDialog(menuListener.position);
    }
}
