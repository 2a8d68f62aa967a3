/*
 * Toggles the activity's bottom panel on click: it either hides the panel through the activity, or
 * shows the shade and slides the panel up.
 */
package app.gallery.ui;

import android.animation.ObjectAnimator;
import android.view.View;

import com.lanbetec.imageselector.ImageSelectorActivity;

public class BottomPanelToggleListener implements View.OnClickListener {
    public final ImageSelectorActivity activity;

    public BottomPanelToggleListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing while the panel is disabled.
        if (!activity.bottomPanelEnabled) {
            return;
        }
        if (activity.bottomPanelShown) {
            activity.hideBottomPanel();
        } else if (!activity.bottomPanelShown) {
            activity.panelShade.setVisibility(View.VISIBLE);
            // Slides from an offset equal to the panel height back to 0 over 300 ms;
            // ShowBarAnimatorListener makes the panel visible as the slide starts.
            ObjectAnimator duration = ObjectAnimator.ofFloat(activity.bottomPanel, "translationY", activity.bottomPanel.getHeight(), 0.0f).setDuration(300L);
            duration.addListener(new ShowBarAnimatorListener(activity));
            duration.start();
            // The flag flips when the slide starts, so a second click during the slide takes the
            // hide path.
            activity.bottomPanelShown = true;
        }
    }

}
