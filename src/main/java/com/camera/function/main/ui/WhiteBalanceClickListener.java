/*
 * Toggles the white-balance panel. A repeat click on the selected whiteBalanceLayout closes it
 * through resetWhiteBalanceView. A first click shows whiteBalanceRecycler, writes the saved white
 * balance into hintText, resets the other five panels and schedules a WhiteBalanceHideTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import text.FormatUtil;

public class WhiteBalanceClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public WhiteBalanceClickListener(CameraPreviewActivity cameraPreviewActivity, SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.whiteBalanceLayout.isSelected()) {
            this.activity.resetWhiteBalanceView();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_wb");
        this.activity.whiteBalanceLayout.setSelected(true);
        this.activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
        this.activity.whiteBalanceRecycler.setVisibility(View.VISIBLE);
        this.activity.hintMarquee.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // A missing "preference_white_balance" key displays as format("auto"). A stored value is
        // passed to FormatUtil.format as it is.
        this.activity.hintText.setText(FormatUtil.format(this.preferences.getString("preference_white_balance", "auto")));
        // resetWhiteBalanceView is left out, so only the other five panels are closed once this
        // one is open.
        this.activity.resetIsoView();
        this.activity.resetSceneView();
        this.activity.resetProView();
        this.activity.resetExposureControls();
        this.activity.resetFocusView();
        // A new WhiteBalanceHideTask is scheduled on every opening.
        this.activity.scheduleTimerTask(this.activity.new WhiteBalanceHideTask());
    }
}
