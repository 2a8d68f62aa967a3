/*
 * Handles selecting the UHD video size. It re-shows the bottom bar in pro, food or night mode,
 * hides filterPanel, highlights the UHD item and resets the others. It then saves "video_size_uhd"
 * and applies the size with "fs" and 0.
 */
package app.preview.listener;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

public class UhdSizeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public UhdSizeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // The bottom bar is only made visible here, never hidden.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBarLayout.setVisibility(View.VISIBLE);
        }
        activity.filterPanel.setVisibility(View.GONE);
        // Field names don't match items: flashIcon shows UHD, hdrIcon 1:1, nightIcon VGA;
        // uhdLabel, fhdLabel, hdLabel, squareLabel and vgaLabel are their labels.
        activity.galleryButton.setImageResource(R.drawable.ic_video_uhd);
        activity.flashIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.nightIcon.setImageResource(R.drawable.ic_video_item_vga);
        // uhdLabel alone gets the 0xFF3D89FB highlight; the other four labels go back to white.
        activity.uhdLabel.setTextColor(0xFF3D89FB);
        activity.fhdLabel.setTextColor(Color.WHITE);
        activity.hdLabel.setTextColor(Color.WHITE);
        activity.squareLabel.setTextColor(Color.WHITE);
        activity.vgaLabel.setTextColor(Color.WHITE);
        // There is no front camera branch: only the rear keys are written, whichever camera is
        // active.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                .edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit().putString("rear_camera_video_size", "video_size_uhd").apply();
        // Same arguments as the FHD and HD listeners.
        activity.applyVideoSize("fs", 0);
    }
}
