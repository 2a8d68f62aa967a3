/*
 * Handles the Rename option in the options dialog: it closes that dialog and then opens the
 * fragment's rename dialog for the listener's stored position, so the two dialogs are never shown
 * together.
 */
package app.convertlist;

import android.app.Dialog;
import android.view.View;

public class VideoRenameClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final VideoOptionsLongClickListener listener;

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.listener.adapter.fragment.showRenameDialog(this.listener.position);
    }

    public VideoRenameClickListener(VideoOptionsLongClickListener videoOptionsLongClickListener, Dialog dialog) {
        this.listener = videoOptionsLongClickListener;
        this.dialog = dialog;
    }
}
