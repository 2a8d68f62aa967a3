/*
 * Moves the front flash button through three states held in activity.frontFlashMode and saved
 * under preference_front_flash: front_flash_off, then front_flash_on, then front_led_on, then back
 * to front_flash_off. Clicks are ignored unless isSoundEnabled is true, and nothing changes in pro
 * mode. Entering the LED state also places the exposure seek bar from the camera's exposure range
 * and saves that position as front_camera_exposure. Leaving the LED state hands its cleanup to
 * resetFlashAndExposure.
 */
package app.preview.listener;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import analytics.Analytics;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;
import app.camera.CameraEngine;

/**
 * Cycles the front flash between off, screen flash and LED modes.
 */
public class FrontFlashToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontFlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (CameraPreviewActivity.isSoundEnabled)
        {
            activity.dismissPopups();
            String channel = CameraApplication.channelId;
            if (!activity.isProMode()) {
                // Any open settings panel is closed on every click outside pro mode, before the
                // mode is examined.
                if (activity.settingsPanelOpen) {
                    activity.closeSettingsPanel();
                }

                // A frontFlashMode value that matches none of the three strings falls through all
                // branches, so the click then only dismisses popups and closes the settings panel.
                if (activity.frontFlashMode.equals("front_flash_off")) {
                    // isAdShowing is true only while the screen-flash state is active; both other
                    // transitions set it back to false.
                    CameraApplication.isAdShowing = true;
                    activity.frontFlashMode = "front_flash_on";
                    activity.colorTemperatureToggle.setImageResource(R.drawable.new_ic_flash_on);
                    PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit()
                            .putString("preference_front_flash", "front_flash_on").apply();
                    Analytics.logEvent( activity,"main_click_frontflash");
                } else if (activity.frontFlashMode.equals("front_flash_on")) {
                    CameraApplication.isAdShowing = false;

                    Analytics.logEvent( activity,"main_click_led");

                    int exposure = 0;
                    CameraEngine.CameraCapabilities cameraCapabilities = activity.cameraPreviewManager.cameraManager.queryCapabilities();

                    if (cameraCapabilities != null) {
                        // The position is half of maxExposure, rounded up, minus minExposure. For
                        // example, min -12 and max 12 give ceil(6.0) - (-12) = 18.
                        exposure = (int) Math.ceil(cameraCapabilities.maxExposure / 2.0) - cameraCapabilities.minExposure;
                        activity.exposureSeekBar.setProgress(exposure);

                        // Save to preferences
                        PreferenceManager.getDefaultSharedPreferences(activity)
                                .edit()
                                .putInt("front_camera_exposure", exposure).apply();
                    } else {
                        // Without capabilities, the seek bar and saved exposure are left untouched
                        // and an error toast is shown, but the LED state is still entered below;
                        // toast failures are swallowed.
                        try {
                            Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }

                    // UI Updates
                    activity.colorTemperatureToggle.setSelected(true);
                    // The LED state shows the exposure seek bar and both color temperature icons
                    // in place of the exposure button.
                    activity.colorTemperatureToggle.setImageResource(R.drawable.ic_led_on);
                    activity.exposureSeekBar.setVisibility(View.VISIBLE);
                    activity.exposureButton.setVisibility(View.INVISIBLE);
                    activity.colorTemperatureIconLeft.setVisibility(View.VISIBLE);
                    activity.colorTemperatureIconRight.setVisibility(View.VISIBLE);
                    activity.frontFlashMode = "front_led_on";
                    activity.colorTemperatureToggle.setImageResource(R.drawable.ic_led_on);
                    PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit()
                            .putString("preference_front_flash", "front_led_on").apply();
                } else if (activity.frontFlashMode.equals("front_led_on")) {
                    CameraApplication.isAdShowing = false;
                    // Cleanup for leaving the LED state is delegated to resetFlashAndExposure,
                    // which runs before the mode string returns to front_flash_off.
                    activity.resetFlashAndExposure();
                    activity.frontFlashMode = "front_flash_off";
                    activity.colorTemperatureToggle.setImageResource(R.drawable.ic_flash_off);
                    PreferenceManager.getDefaultSharedPreferences(activity)
                            .edit()
                            .putString("preference_front_flash", "front_flash_off").apply();
                }
            }
        }
    }
}
