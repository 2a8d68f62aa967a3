/*
 * Maps the colour temperature seek bar onto the white balance filter's intensityX. Outside pro
 * mode it also saves the raw progress so it can be restored later.
 */
package app.preview.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;

public class ColorTemperatureChangeListener implements ColorTemperatureSeekBar.OnProgressChangedListener {

    public final CameraPreviewActivity activity;

    public ColorTemperatureChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onProgressChanged(ColorTemperatureSeekBar seekbar, int progress, boolean fromUser) {
        // Below the midpoint (50) the offset changes half as fast as above it
        activity.cameraRenderer.whiteBalanceFilter.intensityX = progress < 50 ? (progress - 50) * 3.0f / 500.0f : (progress - 50) * 3.0f / 250.0f;
        // In pro mode the value is applied but not persisted. fromUser is never checked, so
        // changes made from code also update the filter and the saved value.
        if (!activity.isProMode()) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            edit.putInt("preference_color_temperature_value", progress);
            edit.apply();
        }
    }
}
