/*
 * Dialog button handler that cancels the dialog and then finishes the activity; the which argument
 * is ignored, so every button this is attached to closes the activity.
 */
package ralvevel.gallery.production;

import android.content.DialogInterface;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

/**
 * FinishActivityClickListener - Closes the activity from a dialog
 */
public class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public FinishActivityClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
