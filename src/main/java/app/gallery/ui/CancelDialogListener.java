/*
 * Dialog button handler that closes the dialog and then finishes the image selector activity.
 */
package app.gallery.ui;

import android.content.DialogInterface;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Listener for cancel button in dialogs
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final ImageSelectorActivity activity;

    public CancelDialogListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
