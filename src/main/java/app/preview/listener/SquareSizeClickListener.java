/*
 * Handles choosing the 1:1 video size. It shows the bottom bar again in pro, food or night mode
 * and hides filterPanel. It marks the 1:1 item as selected in the icons and labels, writes
 * "video_size_1_1" under the active camera's keys, and applies the size with the "1x1" argument.
 */
package app.preview.listener;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class SquareSizeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public SquareSizeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The same three conditions as in the other size listeners. settingValues needs at least
        // 13 entries and a non-null value at index 12.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        activity.filterPanel.setVisibility(View.GONE);
        // galleryButton switches to the 1:1 icon so the current size shows outside the list.
        activity.galleryButton.setImageResource(R.drawable.ic_video_1_1);
        activity.flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        // hdrIcon is the item that gets the selected 1:1 image; the four other items get their
        // plain images.
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_1_1_sel);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.nightIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdLabel.setTextColor(Color.WHITE);
        activity.fhdLabel.setTextColor(Color.WHITE);
        activity.hdLabel.setTextColor(Color.WHITE);
        // squareLabel is the 1:1 label, so it alone takes the highlight colour 0xFF3D89FB.
        activity.squareLabel.setTextColor(0xFF3D89FB);
        activity.vgaLabel.setTextColor(Color.WHITE);
        // Front and rear cameras use separate keys, so choosing 1:1 here leaves the other camera's
        // stored size unchanged.
        if (activity.cameraRenderer.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("rear_camera_video_size", "video_size_1_1").apply();
        }
        // "1x1" differs from the "fs" passed for UHD, FHD and HD, and from VGA's "4x3".
        activity.applyVideoSize("1x1", 0);
    }
}
