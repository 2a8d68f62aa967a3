/*
 * Dialog button handler that cancels the dialog and then finishes the image production activity;
 * it ignores the which argument, so every button it is attached to does the same thing.
 */
package app.gallery.actions;

import android.content.DialogInterface;

import com.image.singleselector.ImageProductionActivity;

public class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public FinishActivityClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
