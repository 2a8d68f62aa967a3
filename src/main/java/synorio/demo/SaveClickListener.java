/*
 * Save handler that logs an analytics event, then asks the presenter to save the video when the
 * activity has photos. Any exception from the save becomes an "Error!" toast.
 */
package synorio.demo;

import android.view.View;
import android.widget.Toast;

import analytics.Analytics;

import com.hw.synorio.sample.DemoActivity;

public class SaveClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public SaveClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before the check, so clicks with no photos are recorded too, with
        // the value "true".
        Analytics.logEvent(activity,
                "slideshow_click_save", String.valueOf(activity.hasNoPhotos()));

        if (!activity.hasNoPhotos()) {
            try {
                activity.presenter.saveVideo();
            } catch (final Exception e) {
                Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
