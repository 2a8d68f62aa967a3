/*
 * Toggles the scene-mode panel. A repeat click on the selected sceneLayout closes it through
 * resetSceneView. A first click shows sceneRecycler, writes the saved scene into hintText, resets
 * the other five panels and schedules a SceneHideTask.
 */
package com.camera.function.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import text.FormatUtil;

public class SceneClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public SceneClickListener(CameraPreviewActivity cameraPreviewActivity, SharedPreferences sharedPreferences) {
        this.activity = cameraPreviewActivity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.sceneLayout.isSelected()) {
            this.activity.resetSceneView();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        Analytics.logEvent(this.activity, "pro_click_scn");
        this.activity.sceneLayout.setSelected(true);
        this.activity.proSceneButton.setImageResource(R.drawable.ic_scene_slt);
        this.activity.sceneRecycler.setVisibility(View.VISIBLE);
        this.activity.hintMarqueeOne.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // A missing "preference_scene" key displays as format("auto"). A stored value is passed to
        // FormatUtil.format as it is.
        this.activity.hintText.setText(FormatUtil.format(this.preferences.getString("preference_scene", "auto")));
        // resetSceneView is left out, so only the other five panels close after this one opens.
        this.activity.resetIsoView();
        this.activity.resetProView();
        this.activity.resetWhiteBalanceView();
        this.activity.resetExposureControls();
        this.activity.resetFocusView();
        // A new SceneHideTask is scheduled on every opening.
        this.activity.scheduleTimerTask(this.activity.new SceneHideTask());
    }
}
