/*
 * Click handler that confirms the current selection through the activity, without checking how
 * many images are selected.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Click listener for confirming selection.
 * Triggers the confirmation action.
 */
public class ConfirmClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public ConfirmClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSelection();
    }
}
