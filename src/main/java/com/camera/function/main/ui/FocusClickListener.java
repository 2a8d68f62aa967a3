/*
 * Toggles the focus-mode panel. A repeat click on the selected focusLayout closes it through
 * resetFocusView. A first click shows focusRecycler, displays the saved focus mode in hintText,
 * resets the other five panels and schedules a FocusHideTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import text.FormatUtil;

public class FocusClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public FocusClickListener(CameraPreviewActivity cameraPreviewActivity, SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.focusLayout.isSelected()) {
            this.activity.resetFocusView();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_focus");
        this.activity.focusLayout.setSelected(true);
        this.activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
        this.activity.focusRecycler.setVisibility(View.VISIBLE);
        this.activity.filterLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // substring(11) runs on the stored value without a length check, so every stored value
        // must be at least 11 characters long. The default "focus_mode_auto" becomes
        // format("auto").
        String restr = this.preferences.getString("preference_focus_mode", "focus_mode_auto");
        // Strip the "focus_mode_" prefix
        this.activity.hintText.setText(FormatUtil.format(restr.substring(11, restr.length())));
        // The panel opens first, and the other panels are closed afterwards so only the focus list
        // stays visible.
        this.activity.resetIsoView();
        this.activity.resetSceneView();
        this.activity.resetProView();
        this.activity.resetWhiteBalanceView();
        this.activity.resetExposureControls();
        // A new FocusHideTask is scheduled on every opening.
        this.activity.scheduleTimerTask(this.activity.new FocusHideTask());
    }
}
