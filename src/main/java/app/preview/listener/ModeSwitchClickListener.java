/*
 * Steps the preview back out of its special capture modes (pro, night scene, food), stopping any
 * active recording first. The isLandscape flag selects one of two orders of checks, and the
 * landscape path always clears that flag at the end. Each path turns off at most one mode per
 * click. When another mode remains on, the bottom bar stays visible and the tv_pro_mode label is
 * set to that mode; otherwise the bar is hidden.
 */
package app.preview.listener;

import android.view.View;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class ModeSwitchClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ModeSwitchClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopRecordingIfActive();

        if (activity.isLandscape) {
            if (activity.isProMode()) {
                activity.switchToNormalMode();
            } else if (activity.settingValues.get(12).equals("night_on")) {
                activity.toggleNightScene();
                // After night scene is toggled off, a still-enabled food mode keeps the bar
                // visible and is named in the label.
                if (activity.isFoodEnabled()) {
                    TextView toggleLabel = activity.findViewById(R.id.tv_pro_mode);
                    toggleLabel.setText(activity.getResources().getString(R.string.food_mode));
                    activity.bottomBarLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.bottomBarLayout.setVisibility(View.GONE);
                }
            } else if (activity.isFoodEnabled()) {
                activity.toggleFoodMode();
            }
            activity.isLandscape = false;
        } else {
            // Outside landscape the checks run pro first, then food, then night, and each earlier
            // match returns.
            if (activity.isProMode()) {
                activity.switchToNormalMode();
                return;
            }
            if (activity.isFoodEnabled()) {
                activity.toggleFoodMode();
                // After food mode is toggled, a night scene still on keeps the bar visible and is
                // named in the label.
                if (activity.settingValues.get(12).equals("night_on")) {
                    ((TextView) activity.findViewById(R.id.tv_pro_mode))
                            .setText(activity.getResources().getString(R.string.more_night_scene));
                    activity.bottomBarLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.bottomBarLayout.setVisibility(View.GONE);
                }
                return;
            }
            if (activity.settingValues.get(12).equals("night_on")) {
                activity.toggleNightScene();
            }
        }
    }
}
