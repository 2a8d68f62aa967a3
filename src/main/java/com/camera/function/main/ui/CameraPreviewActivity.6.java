package com.camera.function.main.ui;

import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import base.BaseActivity;
import face.FaceDrawer;
import app.camera.capture.CameraRenderer;
import com.brarivel.quickvideo.ralvevel.R;
import java.util.List;
import java.util.TimerTask;
import app.more.MoreAdapter;

// This file holds one section of the CameraPreviewActivity class: the video size
// icon and label updates, the collage panel check and the timer state handling.
// The rest of the class lives in other files.
public class CameraPreviewActivity extends BaseActivity
        implements
            SensorEventListener,
            View.OnClickListener,
            FaceDrawer.BeautyChangeListener {
    public static boolean isVideoMode;
    public TextView countdownText2;
    public TextView hdLabel2;
    public LinearLayout bottomBarLayout;
    public ImageButton galleryButton;
    public ImageButton beautyButton2, colorButton;
    public TextView sizeText;
    public ImageView hdIcon, hdrIcon2, nightIcon2, flashIcon2, fhdIcon2;
    public TextView fhdLabel2, filterNameText;

    /**
     * Volatile so that a change made on one thread is seen by others; the value 1 means recording
     * and 0 means idle.
     */
    public volatile int focusState = 0;

    /**
     * Only the exact value 1 counts as recording; any other value reads as not recording.
     */
    public boolean isRecording() {
        return focusState == 1;
    }

    /**
     * Closes the collage background if it is showing and always closes the filter panel.
     */
    public void hideCollageBackground() {
        View mCollageLayout = findViewById(R.id.rl_collage_bg);
        if (mCollageLayout.getVisibility() == View.VISIBLE) {
            // The bottom bar comes back only in pro mode, food mode or with entry 12 set to
            // "night_on"; otherwise it keeps whatever visibility it had. settingValues must hold
            // at least 13 entries.
            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
            mCollageLayout.setVisibility(View.GONE);
        }
        // The filter panel is hidden even when the collage background was already gone.
        hideFilterPanel();
    }

    // Highlights the selected video size item and sets the matching button icon.
    public void updateVideoSizeViews() {

        // Outside video mode nothing is changed, so the size views keep their last state.
        if (isVideoMode) {
            if (cameraSession2.useFrontCamera) {
                String stringpref = null;
                long totalmem =  CameraApplication.totalMemoryMb ;

                // The default size depends on device memory in MB when no size has been stored.
                // Front camera: up to 1024 gives VGA, above that HD.
                if(totalmem<= 1024) {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
                }
                else
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");

                }

                // A null size is shown the same way as VGA.
                if (stringpref == null) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga_sel);
                    fhdLabel2.setTextColor(Color.WHITE);
                    filterNameText.setTextColor(Color.WHITE);
                    hdLabel2.setTextColor(Color.WHITE);
                    // -12744197 is the highlight colour for the selected label. Every other label
                    // is set back to white, so only one stands out.
                    sizeText.setTextColor(-12744197);
                } else if (stringpref.equals("video_size_fhd")) {
                    galleryButton.setImageResource(R.drawable.ic_video_fhd);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd_sel);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel2.setTextColor(-12744197);
                    filterNameText.setTextColor(Color.WHITE);
                    hdLabel2.setTextColor(Color.WHITE);
                    sizeText.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_1_1")) {
                    galleryButton.setImageResource(R.drawable.ic_video_1_1);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1_sel);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel2.setTextColor(Color.WHITE);
                    filterNameText.setTextColor(-12744197);
                    hdLabel2.setTextColor(Color.WHITE);
                    sizeText.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_hd")) {
                    galleryButton.setImageResource(R.drawable.ic_video_hd);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel2.setTextColor(Color.WHITE);
                    filterNameText.setTextColor(Color.WHITE);
                    hdLabel2.setTextColor(-12744197);
                    sizeText.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_vga")) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga_sel);
                    fhdLabel2.setTextColor(Color.WHITE);
                    filterNameText.setTextColor(Color.WHITE);
                    hdLabel2.setTextColor(Color.WHITE);
                    sizeText.setTextColor(-12744197);
                }
            } else {
                String stringpref = null;
                long totalmem =  CameraApplication.totalMemoryMb ;

                // Rear camera defaults: up to 1024 MB gives VGA, 1025 to 2048 gives HD, and above
                // 2048 gives FHD. For example, 1536 MB gives HD and 3072 MB gives FHD.
                if(totalmem<= 1024) {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
                }
                else if (totalmem> 1024 && totalmem<= 2048)
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
                }
                else
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");

                }

                // As with the front camera, null falls back to the VGA highlight.
                if (stringpref == null) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    flashIcon2.setImageResource(R.drawable.ic_video_item_uhd);
                    fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon2.setImageResource(R.drawable.ic_video_item_vga_sel);
                    countdownText2.setTextColor(Color.WHITE);
                    fhdLabel2.setTextColor(Color.WHITE);
                    filterNameText.setTextColor(Color.WHITE);
                    hdLabel2.setTextColor(Color.WHITE);
                    sizeText.setTextColor(-12744197);
                } else {
                    // Each branch sets all six icons and all five labels. A new size must do the
                    // same, or highlights from the previous choice remain.
                    if (stringpref.equals("video_size_uhd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_uhd);
                        flashIcon2.setImageResource(R.drawable.ic_video_item_uhd_sel);
                        fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                        countdownText2.setTextColor(-12744197);
                        fhdLabel2.setTextColor(Color.WHITE);
                        filterNameText.setTextColor(Color.WHITE);
                        hdLabel2.setTextColor(Color.WHITE);
                        sizeText.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_fhd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_fhd);
                        flashIcon2.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                        countdownText2.setTextColor(Color.WHITE);
                        fhdLabel2.setTextColor(-12744197);
                        filterNameText.setTextColor(Color.WHITE);
                        hdLabel2.setTextColor(Color.WHITE);
                        sizeText.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_1_1")) {
                        galleryButton.setImageResource(R.drawable.ic_video_1_1);
                        flashIcon2.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                        countdownText2.setTextColor(Color.WHITE);
                        fhdLabel2.setTextColor(Color.WHITE);
                        filterNameText.setTextColor(-12744197);
                        hdLabel2.setTextColor(Color.WHITE);
                        sizeText.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_hd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_hd);
                        flashIcon2.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        nightIcon2.setImageResource(R.drawable.ic_video_item_vga);
                        countdownText2.setTextColor(Color.WHITE);
                        fhdLabel2.setTextColor(Color.WHITE);
                        filterNameText.setTextColor(Color.WHITE);
                        hdLabel2.setTextColor(-12744197);
                        sizeText.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_vga")) {
                        galleryButton.setImageResource(R.drawable.ic_video_vga);
                        flashIcon2.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon2.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon2.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon2.setImageResource(R.drawable.ic_video_item_vga_sel);
                        countdownText2.setTextColor(Color.WHITE);
                        fhdLabel2.setTextColor(Color.WHITE);
                        filterNameText.setTextColor(Color.WHITE);
                        hdLabel2.setTextColor(Color.WHITE);
                        sizeText.setTextColor(-12744197);
                    }
                }
            }
        }
    }

    public MoreAdapter modeController;

    public CameraRenderer cameraSession2;

    public List<String> settingValues;

    public String frontFlashMode = "front_flash_off";
    public boolean flashOn = false;

    /**
     * Does nothing unless recording, so calling it twice is harmless; the state returns to 0 only
     * after the timer task is cancelled.
     */
    public void stopRecording() {
        if (isRecording()) {

            // Cancel the timer task first
            TimerTask task = autoHideTask;
            // The task is read into a local first, so a concurrent reset of autoHideTask to null
            // between the check and cancel() cannot cause a null dereference.
            if (task != null) {
                task.cancel();
                autoHideTask = null;
            }

            focusState = 0;
        }
    }

    public TimerTask hideTask;

    public boolean isCapturing3 = false;

    public TimerTask autoHideTask;
}
