/*
 * Applies the FHD video size choice. It re-shows the bottom bar in pro, food or night mode and
 * hides filterPanel. It marks FHD as selected in the size icons and labels, records the choice
 * under the active camera's preference keys, then calls applyVideoSize. The four other size
 * listeners follow the same sequence with their own icon, label and size string.
 */
package app.preview.listener;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class FhdSizeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FhdSizeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Night mode is read as settingValues index 12 equal to "night_on". This listener only
        // ever shows the bottom bar, never hides it.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        activity.filterPanel.setVisibility(View.GONE);
        // galleryButton gets the plain FHD icon. Of the five size items only fhdIcon gets its _sel
        // variant, and the others are reset to plain icons.
        activity.galleryButton.setImageResource(R.drawable.ic_video_fhd);
        activity.flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.nightIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdLabel.setTextColor(Color.WHITE);
        // 0xFF3D89FB is the opaque highlight colour. Only the FHD label gets it, and all other
        // labels go back to white.
        activity.fhdLabel.setTextColor(0xFF3D89FB);
        activity.hdLabel.setTextColor(Color.WHITE);
        activity.squareLabel.setTextColor(Color.WHITE);
        activity.vgaLabel.setTextColor(Color.WHITE);
        // Each camera has its own pair of keys: a "change_..._video_size" flag and the chosen size
        // string. Both calls resolve to the same default preferences file, whichever context is
        // passed.
        if (activity.cameraRenderer.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        // "fs" with 0 is also what the HD and UHD listeners pass; the 1:1 and VGA listeners pass
        // "1x1" and "4x3".
        activity.applyVideoSize("fs", 0);
    }
}
