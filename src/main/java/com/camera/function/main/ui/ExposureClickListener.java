/*
 * Toggles the exposure panel. A repeat click on the selected exposureLayout closes it through
 * resetExposureControls. A first click shows bubbleSeekBar, writes the bar's current value into
 * hintText, resets the other five panels and schedules an ExposureHideTask.
 */
package com.camera.function.main.ui;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;

public class ExposureClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ExposureClickListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.exposureLayout.isSelected()) {
            this.activity.resetExposureControls();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_exposure");
        this.activity.exposureLayout.setSelected(true);
        this.activity.proExposureButton.setImageResource(R.drawable.new_ic_exposure_btn_slt);
        this.activity.bubbleSeekBar.setVisibility(View.VISIBLE);
        this.activity.exposureValueText.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // String.valueOf on the float progress gives "1.5" for 1.5 and "0.0" for zero. Only the
        // zero case is shortened, so hintText reads "0".
        String restr = String.valueOf(this.activity.bubbleSeekBar.getProgressFloat());
        if (restr.equals("0.0")) {
            restr = "0";
        }
        this.activity.hintText.setText(restr);
        // The exposure panel's own reset is resetExposureControls, so the five resets that follow
        // close only the other panels.
        this.activity.resetIsoView();
        this.activity.resetSceneView();
        this.activity.resetProView();
        this.activity.resetWhiteBalanceView();
        this.activity.resetFocusView();
        // A new ExposureHideTask is scheduled on every opening.
        this.activity.scheduleTimerTask(this.activity.new ExposureHideTask());
    }
}
