/*
 * Toggles exposure lock from a button whose selected state records whether the lock is on. Locking
 * swaps in the locked icon, hides the exposure seek bar and both color temperature icons, asks
 * cameraPreviewManager to toggle the lock and shows a message. Clicking again while the button is
 * selected hands the work to resetExposureUi.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class ExposureLockClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    @Override
    public void onClick(View v) {
        if (!activity.exposureButton.isSelected()) {
            activity.exposureButton.setImageResource(R.drawable.new_exposure_locked);
            activity.exposureButton.setSelected(true);

            // Only the rear camera closes the adjust bars first; the hiding that follows is the
            // same for both cameras.
            if (!activity.cameraRenderer.frontCamera) {
                if (activity.isAdjustBarsVisible()) {
                    activity.hideAdjustBars();
                }
                activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                activity.colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
                activity.colorTemperatureIconRight.setVisibility(View.INVISIBLE);
            } else {
                activity.exposureSeekBar.setVisibility(View.INVISIBLE);
                activity.colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
                activity.colorTemperatureIconRight.setVisibility(View.INVISIBLE);
            }

            activity.cameraPreviewManager.toggleExposureLock();
            activity.showMessage(activity.getResources().getString(R.string.exposure_lock), 18);
        } else {
            activity.resetExposureUi();
        }
    }

    public ExposureLockClickListener(CameraPreviewActivity activity) { this.activity = activity; }
}
