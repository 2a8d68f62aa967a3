/*
 * Switches the camera preview between photo and video capture when the mode button is clicked. A
 * click first passes two guards: the static isSoundEnabled flag and a rapid-repeat debouncer keyed
 * on R.id.ib_switch_video. It then either toggles timer capture, or flips the static isVideoMode
 * flag and updates the button icons, flash visibility and more-menu setting values for the new
 * mode. Both mode branches end by restarting the preview and queueing a task on cameraSettings
 * that posts back to the UI thread to refresh cameraConfig and its layout. State is shared through
 * static fields of CameraPreviewActivity and public fields of the activity instance.
 */
package app.preview.listener;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import util.KeyProvider;
import app.settings.ClickDebouncer;

public class CaptureModeClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public CaptureModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // While the static isSoundEnabled flag is false the click does nothing at all, and popups
        // stay open.
        if (!CameraPreviewActivity.isSoundEnabled) {
            return;
        }
        // Popups are dismissed before the debounce check, so even a rejected rapid repeat closes
        // them.
        activity.dismissPopups();
        if (ClickDebouncer.isRapidRepeat(R.id.ib_switch_video)) {
            return;
        }

        KeyProvider.refresh();

        if (activity.isRecordButtonSelected()) {
            activity.hideMoreMenu();
        }

        activity.hideCollageBackground();

        // Flash mode is reapplied only when no collage, tilt-shift or special mode is active.
        if (!activity.collageVisible
                && !activity.isTiltShiftOn()
                && !activity.isSpecialModeOn()) {
            activity.applyFlashMode();
        }

        // When isCapturing2 and recordingVideo are both set, the click toggles timer capture instead of
        // switching modes.
        if (CameraPreviewActivity.isCapturing2 && activity.recordingVideo) {
            activity.toggleTimerCapture();
            return;
        }

        if (CameraPreviewActivity.isVideoMode) {
            // Switch from video to photo
            Analytics.logEvent(activity, "main_click_camera");
            // When a video recording state was active, the renderer is reset and the more button
            // re-enabled before the flags are cleared.
            if (activity.recordingVideo) {
                activity.cameraRenderer.reset();
                activity.enableMoreButton();
            }
            activity.videoModeSelected = false;
            activity.recordingVideo = false;
            CameraPreviewActivity.isVideoMode = false;

            // Either prime preference being true selects the prime icon set. The aspectRatio > 1.8
            // test picks the tall-screen variant for takePhotoButton only, and
            // floatingCameraButton always gets the standard icon. For example, aspectRatio 2.0
            // with both preferences false gives ic_take_photo_s8 and ic_take_photo.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_filter_photo_to_prime", false)
                    && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_sticker_photo_to_prime", false)) {
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                }
                activity.floatingCameraButton.setImageResource(R.drawable.ic_take_photo);
            } else {
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo);
                }
                activity.floatingCameraButton.setImageResource(R.drawable.ic_prime_take_photo);
            }

            activity.albumThumbnail.setImageResource(R.drawable.new_selector_switch_video);

            // In photo mode the flash button shows unless the front camera (no flash) is
            // in use.
            if (activity.cameraRenderer.frontCamera) {
                activity.flashButton.setVisibility(View.INVISIBLE);
            } else {
                activity.flashButton.setVisibility(View.VISIBLE);
            }
            // Index 1 of settingValues is the HDR entry. In photo mode it becomes hdr_off only
            // when isHighFpsSupported, otherwise hdr_useless. Index 11 is the collage entry, and
            // the adapter is notified so the more menu redraws.
            if (activity.isHighFpsSupported()) {
                activity.settingValues.set(1, "hdr_off");
            } else {
                activity.settingValues.set(1, "hdr_useless");
            }
            activity.settingValues.set(11, "collage_off");
            activity.moreMenuAdapter.notifyDataSetChanged();
            activity.ratioButton.setVisibility(View.VISIBLE);
            activity.galleryButton.setVisibility(View.GONE);

            // Leaving video mode also clears the static isCapturing2 and isFrontFacing flags.
            CameraPreviewActivity.isCapturing2 = false;
            CameraPreviewActivity.isFrontFacing = false;
        } else {
            // Switch from photo to video
            activity.videoModeSelected = true;
            // Entering video mode clears any stickers and stops an active recording before
            // isVideoMode is set.
            if (activity.hasStickers()) {
                activity.stickerView.clear();
            }
            Analytics.logEvent(activity, "main_click_video");
            if (activity.isRecording()) {
                activity.stopRecording();
            }
            CameraPreviewActivity.isVideoMode = true;

            // Same icon choice as the photo branch, using the record drawables.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_filter_photo_to_prime", false)
                    && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_sticker_photo_to_prime", false)) {
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                }
                activity.floatingCameraButton.setImageResource(R.drawable.ic_record);
            } else {
                if (CameraPreviewActivity.aspectRatio > 1.8) {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record_s8);
                } else {
                    activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record);
                }
                activity.floatingCameraButton.setImageResource(R.drawable.ic_prime_record);
            }

            activity.albumThumbnail.setImageResource(R.drawable.selector_switch_picture);

            // The flash button is hidden only when torch is unsupported. It is not made visible
            // otherwise, so it keeps whatever visibility it had.
            if (!activity.cameraPreviewManager.isFlashModeSupported("flash_torch")) {
                activity.flashButton.setVisibility(View.INVISIBLE);
            }
            // In video mode both the HDR and collage entries are marked unusable, whatever the
            // device supports.
            activity.settingValues.set(1, "hdr_useless");
            activity.settingValues.set(11, "collage_useless");
            activity.moreMenuAdapter.notifyDataSetChanged();
            activity.ratioButton.setVisibility(View.GONE);
            activity.galleryButton.setVisibility(View.VISIBLE);

            activity.updateVideoSizeViews();
        }

        // Both directions restart the preview. The config refresh goes through
        // cameraSettings.queueEvent and then runOnUiThread, so cameraConfig views are updated on
        // the main thread.
        activity.cameraPreviewManager.cameraManager.restartPreview();
        activity.cameraSettings.queueEvent(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.cameraConfig.refresh();
                        activity.cameraConfig.updateLayout();
                    }
                });
            }
        });
    }
}
