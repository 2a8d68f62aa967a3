/*
 * Handles picking HD as the video size. It restores the bottom bar in pro, food or night mode and
 * hides filterPanel. It highlights the HD item while resetting the others, saves "video_size_hd"
 * for the front or rear camera, and asks the activity to apply the size.
 */
package app.preview.listener;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class HdSizeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public HdSizeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // settingValues.get(12) must hold a non-null value here, since equals is called on it
        // directly.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        activity.filterPanel.setVisibility(View.GONE);
        // galleryButton shows the current size, here the HD icon, while hdIcon alone among the
        // five items gets the _sel image.
        activity.galleryButton.setImageResource(R.drawable.ic_video_hd);
        activity.flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
        activity.nightIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdLabel.setTextColor(Color.WHITE);
        activity.fhdLabel.setTextColor(Color.WHITE);
        // Only hdLabel takes the 0xFF3D89FB highlight; the remaining four labels are set back to
        // white.
        activity.hdLabel.setTextColor(0xFF3D89FB);
        activity.squareLabel.setTextColor(Color.WHITE);
        activity.vgaLabel.setTextColor(Color.WHITE);
        // cameraRenderer.frontCamera picks the key set, so front and rear cameras each keep their
        // own stored size plus a changed flag.
        if (activity.cameraRenderer.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("rear_camera_video_size", "video_size_hd").apply();
        }
        // Same "fs" and 0 arguments as the FHD and UHD listeners.
        activity.applyVideoSize("fs", 0);
    }
}
