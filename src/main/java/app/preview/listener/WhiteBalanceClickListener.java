/*
 * Toggles the colour temperature control. When its button is already selected, the click is handed
 * to hideColorTemperature. Otherwise the click is logged, the adjust bars are hidden if showing,
 * the button is marked selected with its selected icon, and the seek bar is made visible.
 */
package app.preview.listener;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class WhiteBalanceClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public WhiteBalanceClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        String CHANNEL_ID = CameraApplication.channelId;
        // The button's selected state is the open or closed flag for this toggle, and the else
        // branch sets it to true.
        if (activity.colorTemperatureButton.isSelected()) {
            activity.hideColorTemperature();
        } else {
            Analytics.logEvent(activity, "food_click_wb");
            // Hiding the adjust bars first means this opening path never leaves them showing
            // beside the colour temperature bar.
            if (activity.isAdjustBarsVisible()) {
                activity.hideAdjustBars();
            }
            activity.colorTemperatureButton.setSelected(true);
            activity.colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature_slt);
            ((ColorTemperatureSeekBar) activity.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
        }
    }
}
