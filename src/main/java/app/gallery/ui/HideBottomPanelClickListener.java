/*
 * Click handler that passes hiding the bottom panel to the activity's hideBottomPanel, with no
 * enabled or shown check of its own.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

/**
 * Click listener that hides the bottom panel.
 */
public class HideBottomPanelClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public HideBottomPanelClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideBottomPanel();
    }
}
