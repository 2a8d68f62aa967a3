/*
 * Dialog button handler for the photo picker that cancels the dialog and then finishes
 * PhotoSelectActivity.
 */
package app.gallery.ui;

import android.content.DialogInterface;

import com.lanbetec.imageselector.PhotoSelectActivity;

public class PhotoSelectCancelListener implements DialogInterface.OnClickListener {
    public final PhotoSelectActivity activity;

    public PhotoSelectCancelListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog , int which) {
        dialog.cancel();
        activity.finish();
    }
}
