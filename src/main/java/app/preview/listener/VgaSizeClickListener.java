/*
 * Handles choosing the VGA video size. It restores the bottom bar in pro, food or night mode,
 * hides filterPanel, and marks VGA as selected in the size icons and labels. It stores
 * "video_size_vga" for the front or rear camera and applies the size with "4x3".
 */
package app.preview.listener;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class VgaSizeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public VgaSizeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Night mode counts only when settingValues index 12 equals "night_on"; pro and food mode
        // come from the activity's own checks.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        activity.filterPanel.setVisibility(View.GONE);
        // galleryButton shows the VGA icon so the chosen size is visible without opening the list.
        activity.galleryButton.setImageResource(R.drawable.ic_video_vga);
        activity.flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        // nightIcon gets the selected VGA image, while the other four items get their plain
        // images.
        activity.nightIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
        activity.uhdLabel.setTextColor(Color.WHITE);
        activity.fhdLabel.setTextColor(Color.WHITE);
        activity.hdLabel.setTextColor(Color.WHITE);
        activity.squareLabel.setTextColor(Color.WHITE);
        // vgaLabel is the VGA label, so it alone takes the highlight colour 0xFF3D89FB.
        activity.vgaLabel.setTextColor(0xFF3D89FB);
        // The active camera decides which key pair is written, so each camera keeps its own size
        // setting.
        if (activity.cameraRenderer.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                    .edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("rear_camera_video_size", "video_size_vga").apply();
        }
        // "4x3" is used only for VGA; the other sizes pass "fs" or "1x1", always with 0 as the
        // second argument.
        activity.applyVideoSize("4x3", 0);
    }
}
