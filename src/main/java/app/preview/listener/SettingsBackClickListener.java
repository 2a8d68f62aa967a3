/*
 * Back button for the settings screen. With exactly one fragment on the back stack it finishes the
 * activity with an exit animation. Otherwise it pops one fragment and resets the title to the
 * camera settings string.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.SettingsActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class SettingsBackClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public SettingsBackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // A count of 0 also takes the pop branch, not the finish branch.
        if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
            // An enter animation of 0 means the screen underneath appears without animation.
            activity.overridePendingTransition(0, R.anim.activity_out);
        } else {
            activity.getFragmentManager().popBackStack();
            activity.titleView.setText(activity.getResources().getString(R.string.camera_settings));
        }
    }
}
