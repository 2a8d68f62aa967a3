/*
 * Reacts to a long press on the shutter button according to the preference_long_press setting. In
 * record mode it either stops a recording in progress and restores the normal button, or, when
 * CameraApplication.isFirstLaunch is set, clears that flag, shows the pressed button image and
 * ends recording either at once or after a delay measured from activity.recordStartTime. In
 * picture mode it resets burst and countdown state. Other setting values, and record mode while
 * videoModeSelected is true, do nothing.
 */
package app.preview.listener;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.brarivel.quickvideo.ralvevel.R;

public class LongPressListener implements TakePhotoButton.LongPressListener {
    public final CameraPreviewActivity activity;

    public LongPressListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handlePress(MotionEvent event) {
        // Falls back to long-press recording when the preference was never written.
        String longTapSetting = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("preference_long_press", "long_press_record_video");
        if (longTapSetting == null) {
            return;
        }
        if (longTapSetting.equals("long_press_record_video")) {
            // Long-press recording does nothing while video mode is selected.
            if (activity.videoModeSelected) {
                return;
            }

            if (CameraApplication.isFirstLaunch) {
                // Cleared at once, so the next press takes the else branch, which stops recording
                // right away.
                CameraApplication.isFirstLaunch = false;

                if (activity.takePhotoButton != null) {
                    // Picks the pressed image: the prime variant when either the filter or sticker
                    // prime preference is set, and the _s8 variant when aspectRatio exceeds 1.8,
                    // so 2.0 picks _s8 while 1.78 does not.
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_filter_photo_to_prime", false) ||
                            PreferenceManager.getDefaultSharedPreferences(activity)
                                    .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed);
                        }
                    } else {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
                        }
                    }
                }

                // An elapsed time since recordStartTime between 1200 and 10000 ms inclusive stops
                // recording now; for example 3000 ms elapsed stops immediately.
                if (System.currentTimeMillis() - activity.recordStartTime >= 1200
                        && System.currentTimeMillis() - activity.recordStartTime <= 10000) {
                    if (activity.isRecordingVideo()) {
                        if (activity.captureOverlay != null) {
                            activity.captureOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                    activity.cancelHideTimer();
                    activity.resetRecordingUi();
                    if (activity.cameraPreviewManager != null) {
                        activity.cameraPreviewManager.stopRecording();
                        activity.enableMoreButton();
                    }
                    return;
                }
                // Outside that window the same stop steps are postponed to about 1900 ms after
                // recordStartTime; 500 ms elapsed gives a delay of 1900 - 500 = 1400 ms.
                activity.getWindow().getDecorView()
                        .postDelayed(new Runnable() {
                            public void run() {
                                if (activity.isRecordingVideo()) {
                                    if (activity.captureOverlay != null) {
                                        activity.captureOverlay.setVisibility(View.VISIBLE);
                                    }
                                }
                                activity.cancelHideTimer();
                                activity.resetRecordingUi();
                                if (activity.cameraPreviewManager != null) {
                                    activity.cameraPreviewManager.stopRecording();
                                    activity.enableMoreButton();
                                }
                            }
                        }, 1900 - (System.currentTimeMillis() - activity.recordStartTime));
            } else {
                // Drops any pending message 275 on recordHandler before tearing down the recording
                // UI.
                activity.recordHandler.removeMessages(275);
                activity.cancelHideTimer();
                activity.resetRecordingUi();
                // The rest runs only if a recording is actually in progress; otherwise only the UI
                // reset above happens.
                if (activity.isRecordingVideo()) {
                    if (activity.captureOverlay != null) {
                        activity.captureOverlay.setVisibility(View.VISIBLE);
                    }
                    // The static isVideoMode flag is cleared before the renderer finishes
                    // recording and the camera config is reset.
                    CameraPreviewActivity.isVideoMode = false;
                    activity.cameraRenderer.finishRecording();
                    activity.cameraConfig.reset();
                    // Restores the normal, not pressed, shutter image with the same prime and
                    // aspect-ratio choice as the pressed image.
                    if (activity.takePhotoButton != null) {
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("take_filter_photo_to_prime", false) ||
                                PreferenceManager.getDefaultSharedPreferences(activity)
                                        .getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                            } else {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo);
                            }
                        } else {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
                            } else {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                            }
                        }
                    }
                    if (activity.captureOverlay != null) {
                        // The overlay was just made visible, so it is hidden again 200 ms later.
                        activity.captureOverlay.postDelayed(new Runnable() {
                            public void run() {
                                activity.captureOverlay.setVisibility(View.GONE);
                            }
                        }, 200L);
                    }
                }
            }
        } else if (longTapSetting.equals("long_press_take_pictures")) {
            // Long-press picture mode only resets state: the auto focus flag, the burst counter,
            // the app-wide isInitialized flag and the countdown text.
            activity.autoFocusEnabled = false;
            activity.burstCount2 = 0;
            CameraApplication.isInitialized = false;
            activity.countdownText.setText("");
            activity.countdownText.setVisibility(View.GONE);
        }
    }
}
