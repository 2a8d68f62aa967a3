/*
 * Click handler that removes the activity's notice view from the layout by setting it to GONE.
 */
package app.gallery.ui;

import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;


public class HideViewClickListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public HideViewClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hide the view
        activity.noticeView.setVisibility(View.GONE);
    }
}
