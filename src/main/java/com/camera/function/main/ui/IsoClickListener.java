/*
 * Toggles the ISO panel. A repeat click on the selected isoLayout closes it through resetIsoView.
 * A first click shows isoList, writes the saved ISO value into hintText, resets the other five
 * panels and schedules an IsoHideTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import text.FormatUtil;

public class IsoClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public IsoClickListener(CameraPreviewActivity cameraPreviewActivity, SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isoLayout.isSelected()) {
            this.activity.resetIsoView();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_iso");
        this.activity.isoLayout.setSelected(true);
        this.activity.proIsoButton.setImageResource(R.drawable.ic_iso_slt);
        this.activity.isoList.setVisibility(View.VISIBLE);
        this.activity.isoLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // A missing "preference_iso" key displays as format("auto"). Otherwise the stored value is
        // passed to FormatUtil.format as it is.
        this.activity.hintText.setText(FormatUtil.format(this.preferences.getString("preference_iso", "auto")));
        // The ISO panel's own reset, resetIsoView, is left out here, so only the other five panels
        // close.
        this.activity.resetSceneView();
        this.activity.resetProView();
        this.activity.resetWhiteBalanceView();
        this.activity.resetExposureControls();
        this.activity.resetFocusView();
        // A new IsoHideTask is scheduled on every opening.
        this.activity.scheduleTimerTask(this.activity.new IsoHideTask());
    }
}
