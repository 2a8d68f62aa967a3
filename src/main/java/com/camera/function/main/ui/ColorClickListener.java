/*
 * Toggles the colour-effect panel of the pro controls on CameraPreviewActivity. A click on an
 * already selected colorLayout closes the panel through resetProView. A first click opens the
 * colour list, shows the saved colour effect in hintText, closes the other pro panels and
 * schedules a ColorHideTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import text.FormatUtil;

public class ColorClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public ColorClickListener(CameraPreviewActivity cameraPreviewActivity, SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        // The selected state of colorLayout is the toggle: the open path sets it true, so the next
        // click takes this close branch.
        if (this.activity.colorLayout.isSelected()) {
            this.activity.resetProView();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_color");
        this.activity.colorLayout.setSelected(true);
        this.activity.colorButton.setImageResource(R.drawable.ic_pro_color_slt);
        this.activity.colorList.setVisibility(View.VISIBLE);
        this.activity.colorValueText.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // A stored "none" and a missing key are shown the same way: both display
        // FormatUtil.format("standard").
        String restr = this.preferences.getString("preference_color", "none");
        if (restr.equals("none")) {
            restr = "standard";
        }
        this.activity.hintText.setText(FormatUtil.format(restr));
        // The panel opens first and the five other panels are reset after it, so only one pro
        // panel stays open.
        this.activity.resetIsoView();
        this.activity.resetSceneView();
        this.activity.resetWhiteBalanceView();
        this.activity.resetExposureControls();
        this.activity.resetFocusView();
        // A new ColorHideTask is handed to the activity's timer each time the panel opens.
        this.activity.scheduleTimerTask(this.activity.new ColorHideTask());
    }
}
