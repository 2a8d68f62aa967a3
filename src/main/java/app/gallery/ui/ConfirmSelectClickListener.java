/*
 * Click handler that confirms the selection only when at least one image is selected, and
 * otherwise shows a short toast.
 */
package app.gallery.ui;

import android.view.View;
import android.widget.Toast;

import com.lanbetec.imageselector.ImageSelectorActivity;


/**
 * Listener for confirm selection click.
 * Checks selection and completes selection process.
 */
public class ConfirmSelectClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public ConfirmSelectClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null list and an empty list both count as no selection, and confirmSelection is then
        // skipped.
        if (activity.selectedImages == null || activity.selectedImages.size() <= 0) {
            Toast.makeText(activity, "Select at least one abc", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.confirmSelection();
    }
}
