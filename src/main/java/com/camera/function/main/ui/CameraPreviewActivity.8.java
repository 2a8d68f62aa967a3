package com.camera.function.main.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.p005UI.MarqueeTextView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.sticker.StickerView;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import base.BaseActivity;
import face.FaceDrawer;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import app.effect.EffectAdapter;
import app.effect.EffectAdapter2;
import app.effect.EffectGlassesAdapter;
import com.camera.function.main.ui.FilterAdapter;
import app.effect.OnlineEffectAdapter;
import app.effect.OnlineEffectAdapter2;
import app.effect.OnlineEffectAdapter3;
import app.effect.SceneAdapter;
import app.media.MediaStoreHelper;
import app.more.BrightnessAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.preview.listener.PreviewLayoutAdjuster;
import recorder.VideoEncoder;
import recorder.VideoRecorder;

import de.hdodenhof.circleimageview.CircleImageView;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {

    /**
     * These statics are shared by every instance of the activity and persist across its
     * recreation.
     */
    public static boolean isCapturing2;
    public static boolean isFrontFacing;
    public static boolean isVideoMode;
    public static float aspectRatio;
    public SeekBar exposureSeekBar;
    public ImageButton beautyButton;
    public ImageView colorTemperatureIconLeft;
    public ImageButton galleryButton;
    public TimerTask focusTimerTask;
    public ImageView colorTemperatureIconRight;
    public RecyclerView filterList;
    public ImageButton stickerButton;
    public ScrollView settingsScroll;
    public TextView countdownText;
    public ImageButton extraButton;
    public StickerView stickerView;
    public TakePhotoButton takePhotoButton;
    public boolean beautyEnabled;
    public ImageButton flashButton;
    public List<String> settingValues;
    public CircleImageView albumThumbnail;
    public PreviewLayoutAdjuster cameraConfig;
    public View previewOverlay;
    public ImageButton colorTemperatureToggle;
    public boolean isCountdown;
    public ImageButton ratioButton;
    public ImageButton switchCameraButton;
    public ImageButton moreButton;
    public boolean collageVisible;
    public LinearLayout bottomBarLayout;
    public ImageButton focusButton;
    public ImageButton exposureButton;
    public ImageButton exposureButton2;
    public ImageButton beautyButton2;
    public FrameLayout captureOverlay;
    public VideoEncoder videoEncoder;
    public ImageButton colorButton;
    public ImageButton hideButton;
    public ValueAnimator blinkAnimator;
    public LinearLayout bottomContainer;
    public FlashIconController previewHelper;
    public LinearLayout beautyPanel;
    public EffectAdapter effectAdapter;
    public LinearLayout filterPanel;
    public StickerTabAdapter stickerTabAdapter;
    public LinearLayout stickerPanel;
    public RelativeLayout barLayout;
    public FilterAdapter fileAdapter;
    public LinearLayout morePanel;
    public StickerPageAdapter stickerPageAdapter;
    public LinearLayout proPanel;
    public EffectGlassesAdapter collageAdapter;
    public boolean galleryRequested;
    public MoreAdapter modeController;
    public FloatingCameraButton floatingCameraButton;
    public MarqueeTextView isoLabel;
    public MarqueeTextView exposureValueText;
    public ImageButton filterButton;
    public MarqueeTextView filterLabel;
    public View previewOverlay2;
    public RecyclerView effectsRecycler;
    public SceneAdapter lensController;
    public HideTimerTask clockTask;
    public OnlineEffectAdapter3 borderAdapter;
    public ExposureController cameraController;
    public EffectAdapter2 backgroundAdapter;
    public OnlineEffectAdapter2 dataAdapter;
    public int countdownValue;
    public OnlineEffectAdapter beautyController;
    public FocusController whiteBalanceAdapter;
    public CameraStaggeredGridLayoutManager staggeredLayout;
    public FrameLayout captureButton;
    public LinearLayoutManager colorLayoutManager;
    public LinearLayoutManager filterLayout;
    public LinearLayoutManager focusLayoutManager;
    public LinearLayoutManager isoLayoutManager;
    public LinearLayoutManager shotLayout;
    public LinearLayoutManager sceneLayoutManager;
    public BubbleSeekBar bubbleSeekBar;
    public CameraPreviewManager cameraController2;
    public RecyclerView effectList;
    public BrightnessAdapter brightnessAdapter;
    public View controlAdjustView;
    public TextView hintText;
    public CameraRenderer cameraSession;
    public TimerTask hideTask;
    public TimerTask focusDelayTask;
    public ObjectAnimator pulseAnimator;
    public boolean isAutoBeautyEnabled = true;
    public boolean isDeleteMode = false;
    public boolean filterApplied = false;
    public boolean isCapturing4 = false;
    public volatile int focusState = 0;
    public String frontFlashMode = "front_flash_off";
    /**
     * Tracks whether a recording is running. toggleRecording and toggleVideoRecording set it true
     * when they start the recorder and false when they stop it.
     */
    public boolean flashOn = false;
    public boolean isCapturing3 = false;
    /**
     * One Timer thread runs every scheduled task in sequence, so a slow task delays the ones
     * queued after it.
     */
    public final Timer blinkTimer = new Timer();
    /**
     * adjustBarsState and captureState use 1 for active and 0 for idle. They are volatile because
     * the timer tasks change related state from another thread.
     */
    public volatile int adjustBarsState = 0;
    public volatile int captureState = 0;
    public boolean focusLocked;
    public int burstCount2;

    public class FlashResetTask extends TimerTask {

        @Override
        public void run() {
            // The timer fires on the Timer thread, so view changes are handed to the UI thread.
            // The reset only happens while blinkTimerTask is non-null, so clearing that field
            // suppresses it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetExposureControls();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public boolean isFlashOn() {
        return isCapturing3;
    }

    public void showAdjustBarsFor(long duration) {
        if (exposureSeekBar != null) {
            exposureSeekBar.setVisibility(View.VISIBLE);
            colorTemperatureIconLeft.setVisibility(View.VISIBLE);
            colorTemperatureIconRight.setVisibility(View.VISIBLE);
        }
        if (exposureButton != null) {
            exposureButton.setVisibility(View.INVISIBLE);
        }
        adjustBarsState = 1;
        // A new TimerTask is created on every call, because a java.util.Timer accepts each task
        // only once, and scheduling a cancelled or used task throws.
        hideTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hideAdjustBars clears hideTask. Once it is cleared, this late run leaves
                        // adjustBarsState and the views untouched.
                        if (hideTask != null) {
                            adjustBarsState = 0;
                            if (exposureSeekBar != null) {
                                exposureSeekBar.setVisibility(View.INVISIBLE);
                                colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
                                colorTemperatureIconRight.setVisibility(View.INVISIBLE);
                            }
                            if (exposureButton != null) {
                                exposureButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }
        };
        // duration is in milliseconds and runs on blinkTimer's single background thread. The views
        // are touched only through runOnUiThread.
        blinkTimer.schedule(hideTask, duration);
    }

    /**
     * 是否点击录制视频
     */
    public boolean isRecordButtonSelected() {
        // Returns false when the button has not been bound.
        if (moreButton == null) {
            return false;
        }
        return moreButton.isSelected();
    }

    public final void toggleRecording() {
        // The microphone permission is checked before any state changes. Without it, a request is
        // made and the mode, flashOn and icons are left as they were.
        boolean hasAudioPermission = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            requestMicrophonePermission();
            return;
        }
        if (isVideoMode) {
            if (flashOn) {
                cameraSession.finishRecording();
                enableMoreButton();
            }
            flashOn = false;
            isVideoMode = false;
            isCapturing2 = false;
            isFrontFacing = false;
            // A ratio above 1.8 selects the _s8 drawables. For example, 16:9 gives 1.78 and uses
            // the regular icon, while 18:9 gives 2.0 and uses _s8.
            if (aspectRatio > 1.8) {
                takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
            } else {
                takePhotoButton.setImageResource(R.drawable.ic_take_photo);
            }
            floatingCameraButton.setImageResource(R.drawable.ic_take_photo);
            albumThumbnail.setImageResource(R.drawable.new_selector_switch_video);
            if (cameraSession.frontCamera) {
                flashButton.setVisibility(View.INVISIBLE);
            } else {
                flashButton.setVisibility(View.VISIBLE);
            }
            ratioButton.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.GONE);
        } else {
            // Switch to video mode.
            if (isRecording()) {
                stopRecording();
            }
            isVideoMode = true;
            if (aspectRatio > 1.8) {
                takePhotoButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                takePhotoButton.setImageResource(R.drawable.ic_record);
            }
            floatingCameraButton.setImageResource(R.drawable.ic_record);
            albumThumbnail.setImageResource(R.drawable.selector_switch_picture);
            ratioButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.VISIBLE);
        }
        cameraController2.applyFocusMode();
        // Switching back to photo mode ends here. Switching into video mode falls through, so the
        // same tap also starts or stops recording, depending on flashOn.
        if (!isVideoMode) {
            return;
        }
        if (flashOn) {
            // In video mode. Stop recording.
            flashOn = false;
            if (cameraController2 != null) {
                cameraController2.stopRecording();
                enableMoreButton();
            }
            isCapturing2 = false;
            isFrontFacing = false;
            if (takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            if (floatingCameraButton != null) {
                floatingCameraButton.setImageResource(R.drawable.ic_record);
            }

        } else {
            // Start recording.
            flashOn = true;
            if (takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                } else {
                    takePhotoButton.setImageResource(R.drawable.ic_record_end);
                }
            }
            if (floatingCameraButton != null) {
                floatingCameraButton.setImageResource(R.drawable.ic_record_end);
            }

            // When beautyEnabled is false, only the message is shown. No save callback is
            // installed and the recorder is not started, but flashOn and the end-record icons are
            // already set above.
            if (!beautyEnabled) {
                showMessage(getString(R.string.not_support_media_codec));
                return;
            }
            if (cameraSession != null) {
                // The callback is assigned before startRecording so that it is in place when this
                // recording delivers its file path. A null path is ignored.
                cameraSession.saveCallback = new VideoRecorder.FilePathCallback() {
                    @Override
                    public void onResult(String path) {
                        if (path != null) {
                            // Posting to the decor view runs the gallery insert on the UI thread
                            // 500 ms later. The inner runOnUiThread therefore executes
                            // immediately.
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    galleryRequested = true;
                                    MediaStoreHelper.addVideoToGallery(getApplicationContext(), path);
                                    loadGalleryThumbnail();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This restores the bottom bar that is hidden further
                                            // down when recording starts in pro, food or night
                                            // mode. settingValues must hold at least 13 entries,
                                            // or get(12) throws.
                                            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                                                bottomBarLayout.setVisibility(View.VISIBLE);
                                            }
                                            findViewById(R.id.ll_video_time).setAlpha(1f);
                                            if (pulseAnimator != null) {
                                                pulseAnimator.cancel();
                                            }
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                };
            }
            if (cameraController2 != null) {
                cameraController2.startRecording();
                disableMoreButton();
            }
            // Hide the bottom bar while recording in pro, food or night mode.
            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                bottomBarLayout.setVisibility(View.GONE);
            }
        }
    }

    public boolean hasStickers() {
        // Returns false when there is no sticker view or its bank is empty.
        return stickerView != null && stickerView.getBank().size() != 0;
    }

    public final void toggleVideoRecording() {
        if (flashOn) {
            flashOn = false;
            if (cameraController2 != null) {
                cameraController2.stopRecording();
                enableMoreButton();
            }
            if (takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                } else {
                    takePhotoButton.setImageResource(R.drawable.ic_record);
                }
            }
            if (floatingCameraButton != null) {
                floatingCameraButton.setImageResource(R.drawable.ic_record);
            }
            // Only stopping logs an analytics event. Starting does not.
            Analytics.logEvent(this, "main_click_videostop");
        } else {
            // The permission is only needed to start recording. Stopping never checks it.
            boolean hasAudioPermission = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
            if (!hasAudioPermission) {
                requestMicrophonePermission();
                return;
            }
            flashOn = true;
            if (takePhotoButton != null) {
                if (aspectRatio > 1.8) {
                    takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                } else {
                    takePhotoButton.setImageResource(R.drawable.ic_record_end);
                }
            }
            if (floatingCameraButton != null) {
                floatingCameraButton.setImageResource(R.drawable.ic_record_end);
            }

            if (!beautyEnabled) {
                showMessage(getString(R.string.not_support_media_codec));
                return;
            }
            if (cameraSession != null) {
                cameraSession.saveCallback = new VideoRecorder.FilePathCallback() {
                    @Override
                    public void onResult(String path) {
                        if (path != null) {
                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    galleryRequested = true;
                                    MediaStoreHelper.addVideoToGallery(getApplicationContext(), path);
                                    loadGalleryThumbnail();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                                                bottomBarLayout.setVisibility(View.VISIBLE);
                                            }
                                            findViewById(R.id.ll_video_time).setAlpha(1f);
                                            if (pulseAnimator != null) {
                                                pulseAnimator.cancel();
                                            }
                                        }
                                    });
                                }
                            }, 500);
                        }
                    }
                };
            }
            if (cameraController2 != null) {
                cameraController2.startRecording();
                disableMoreButton();
            }
            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                bottomBarLayout.setVisibility(View.GONE);
            }
        }
    }

    public void cancelHideHint() {
        // Only acts while the countdown state is 1. Otherwise focusTimerTask is left scheduled.
        if (isCountdownActive()) {
            if (focusTimerTask != null) {
                focusTimerTask.cancel();
                focusTimerTask = null;
            }
            captureState = 0;
        }
    }

    /**
     * 重置美颜等一系列设置
     */
    public void resetSettings() {
        if (isDeleteMode) {
            resetStickerState();
        }
        if (filterApplied) {
            resetFilter();
        }
        resetBeautyLevels();
        // 重置美颜等级
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
        // Stores a zero tone level before applying beauty level 0 to the preview.
        pref.edit().putInt("preference_beauty_tone_level", 0).apply();
        setBeautyLevel(0);
        beautyButton.setImageResource(R.drawable.selector_beauty);
        hideButton.setVisibility(View.INVISIBLE);

        collageAdapter.clearSelection();
        lensController.clearSelection();
        borderAdapter.clearSelection();
        backgroundAdapter.clearSelection();
        dataAdapter.clearSelection();
        beautyController.clearSelection();
    }

    public boolean isCountdownActive() {
        return captureState == 1;
    }

    public void cancelDelayedAction() {
        if (isDeleteMode) {
            applyBeautyForCamera(10004);
        }
    }

    public boolean isHighFpsSupported() {
        // The SDK check short-circuits first. When it passes and isCountdown is true,
        // cameraController2 must be non-null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCountdown && cameraController2.mirrorPreview;
    }

    public Map<String, Integer> getFlashIconMap() {
        // A new map is built on every call. Its keys are the flash mode strings and its values are
        // the icon resources.
        Map<String, Integer> modeMap = new HashMap<String, Integer>();
        modeMap.put("flash_on", R.drawable.new_ic_flash_on);
        modeMap.put("flash_auto", R.drawable.ic_flash_auto);
        modeMap.put("flash_off", R.drawable.ic_flash_off);
        modeMap.put("flash_torch", R.drawable.ic_food_flash_torch);
        return modeMap;
    }

    public boolean isAdjustBarsVisible() {
        return adjustBarsState == 1;
    }

    public void switchToNormalMode() {
        Analytics.logEvent(this, "main_click_pro_off");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        findViewById(R.id.pro_mode).setVisibility(View.INVISIBLE);
        // Index 2 holds the pro setting, index 11 the collage setting and index 12 the night
        // setting. Any value at 12 other than "night_on" is normalised to "night_off".
        settingValues.set(2, "pro_off");
        if (!settingValues.get(12).equals("night_on")) {
            settingValues.set(12, "night_off");
        }
        settingValues.set(11, "collage_off");
        modeController.a.b();
        focusLocked = true;
        bottomBarLayout.setVisibility(View.GONE);
        cameraConfig.layoutVideoTime();
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.INVISIBLE);
        if (barLayout != null) {
            barLayout.setVisibility(View.VISIBLE);
        }
        if (cameraSession != null && cameraSession.frontCamera) {
            colorTemperatureToggle.setClickable(true);
            colorTemperatureToggle.setImageResource(R.drawable.ic_flash_off);
            frontFlashMode = "front_flash_off";
        }
        resetModeViews();
        if (cameraSession != null && cameraSession.frontCamera) {
            // For the front camera, the stored front beauty level is applied, with 3 as the
            // default when nothing is stored.
            setBeautyLevel(pref.getInt("preference_front_beauty_level", 3));
        }
        updateFlashVisibility();
        // The manual camera settings are reset 100 ms later on the UI thread. cameraController2
        // must still be non-null at that time.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraController2.cameraManager.resetManualSettings();
            }
        }, 100);
    }

    public void hideAdjustBars() {
        if (isAdjustBarsVisible()) {
            // Cancelling the task and nulling the field makes any runnable it already posted skip
            // its null check.
            if (hideTask != null) {
                hideTask.cancel();
                hideTask = null;
            }
            adjustBarsState = 0;
            exposureSeekBar.setVisibility(View.INVISIBLE);
            colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
            colorTemperatureIconRight.setVisibility(View.INVISIBLE);
            if (exposureButton.isSelected()) {
                exposureButton.setVisibility(View.INVISIBLE);
            } else {
                exposureButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setupBeautySeekBar() {
        CameraPreviewManager previewManager = cameraController2;
        // 放大倍数范围
        final int startValue = previewManager.previewWidth;
        final int endValue = previewManager.previewHeight;

        // 调整SeekBar的值
        final float f1 = previewManager.indexToZoom(startValue);
        final float f2 = cameraController2.indexToZoom(endValue);
        c5.a_2 bubbleSeekBarConfig = bubbleSeekBar.getConfigBuilder();
        bubbleSeekBarConfig.j = f1;
        bubbleSeekBarConfig.l = f1;
        bubbleSeekBarConfig.k = f2;
        // l is written twice, and this second assignment of 0 is the one that stays.
        bubbleSeekBarConfig.l = 0.0F;
        bubbleSeekBarConfig.m = true;
        // endValue - startValue is the number of index steps. For example, indices 10 to 40 give
        // 30.
        bubbleSeekBarConfig.u = endValue - startValue;
        bubbleSeekBarConfig.x = true;
        bubbleSeekBarConfig.A = 2;
        bubbleSeekBarConfig.w = true;

        // Copy the builder's values onto the seek bar it belongs to.
        BubbleSeekBar seekBar = bubbleSeekBarConfig.i;
        seekBar.j0 = bubbleSeekBarConfig.j;
        seekBar.k0 = bubbleSeekBarConfig.k;
        seekBar.l0 = bubbleSeekBarConfig.l;
        seekBar.m0 = bubbleSeekBarConfig.m;
        seekBar.n0 = bubbleSeekBarConfig.n;
        seekBar.o0 = bubbleSeekBarConfig.o;
        seekBar.p0 = bubbleSeekBarConfig.p;
        seekBar.q0 = bubbleSeekBarConfig.q;
        seekBar.r0 = bubbleSeekBarConfig.r;
        seekBar.s0 = bubbleSeekBarConfig.s;
        seekBar.t0 = bubbleSeekBarConfig.t;
        seekBar.u0 = bubbleSeekBarConfig.u;
        seekBar.v0 = bubbleSeekBarConfig.v;
        seekBar.w0 = bubbleSeekBarConfig.w;
        seekBar.x0 = bubbleSeekBarConfig.x;
        seekBar.E0 = bubbleSeekBarConfig.y;
        seekBar.F0 = bubbleSeekBarConfig.z;
        seekBar.G0 = bubbleSeekBarConfig.A;
        seekBar.H0 = bubbleSeekBarConfig.B;
        seekBar.p = bubbleSeekBarConfig.C;
        seekBar.q = bubbleSeekBarConfig.D;
        seekBar.r = bubbleSeekBarConfig.E;
        seekBar.s = bubbleSeekBarConfig.F;
        long animDuration = bubbleSeekBarConfig.G;
        // A negative duration falls back to 200 ms.
        if (animDuration < 0L) {
            seekBar.w = 200L;
        } else {
            seekBar.w = animDuration;
        }
        seekBar.t = bubbleSeekBarConfig.H;
        seekBar.u_3 = bubbleSeekBarConfig.I;
        seekBar.v = bubbleSeekBarConfig.a;
        seekBar.B = bubbleSeekBarConfig.b;
        seekBar.C = bubbleSeekBarConfig.c;
        seekBar.D = bubbleSeekBarConfig.d;
        seekBar.x = bubbleSeekBarConfig.e;
        seekBar.y = bubbleSeekBarConfig.f;
        seekBar.z = bubbleSeekBarConfig.g;
        seekBar.A = bubbleSeekBarConfig.h;
        seekBar.b();
        seekBar.d();
        // Any listener already set on the seek bar is called once with the current progress. The
        // listener installed below is not set yet at this point.
        BubbleSeekBar.k_2 listener = seekBar.Q;
        if (listener != null) {
            int progress = seekBar.getProgress();
            float progressFloat = seekBar.getProgressFloat();
            listener.a(seekBar, progress, progressFloat);
        }
        seekBar.i0 = null;
        seekBar.requestLayout();

        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.j_2() {});
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.k_2() {
            @Override
            public void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Scans index offsets 0..progress and applies the zoom index whose ratio lies
                // within 0.01 of progressFloat. For example, with startValue 0 and progress 5,
                // indices 0 to 5 are checked. If several indices match, each one calls setZoom and
                // the last match stays.
                for (int pos = 0; pos <= progress; pos++) {
                    // Each index step has its own try, so an exception at one index is swallowed
                    // and the scan carries on with the next one.
                    try {
                        CameraPreviewManager manager = cameraController2;
                        if (manager != null && (Math.abs(progressFloat - manager.indexToZoom(startValue + pos)) < 0.01f)) {
                            cameraController2.cameraManager.setZoom(startValue + pos);
                            BigDecimal bg = BigDecimal.valueOf(cameraController2.indexToZoom(startValue + pos));
                            // The label is rounded to one decimal, half up, so a zoom of 1.25
                            // shows as "1.3".
                            String text = String.valueOf(bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
                            // A zero zoom is shown as "0" rather than "0.0".
                            if (text.equals("0.0")) {
                                text = "0";
                            }
                            if (exposureValueText != null) {
                                exposureValueText.setText(text);
                            }
                            if (hintText != null) {
                                hintText.setText(text);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // A fresh FlashResetTask is scheduled on every progress change.
                scheduleTimerTask(new FlashResetTask());
            }
        });

    }
}
