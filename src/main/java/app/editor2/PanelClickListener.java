/*
 * Click handler that tells the BackgroundFragment's edit listener the edit was cancelled. If no
 * listener is set, the click does nothing.
 */
package app.editor2;

import android.view.View;

public final class PanelClickListener implements View.OnClickListener {

    public final BackgroundFragment fragment;

    public PanelClickListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, so one set after this handler was attached is still
        // used.
        BackgroundFragment.OnBackgroundEditListener editListener = this.fragment.editListener;
        if (editListener != null && editListener != null) {
            editListener.onEditCancelled();
        }
    }
}
