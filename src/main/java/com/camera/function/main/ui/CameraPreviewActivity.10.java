package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.p005UI.MarqueeTextView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.brarivel.quickvideo.ralvevel.R;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import base.BaseActivity;
import face.FaceDrawer;
import analytics.Analytics;
import app.crypto.DensityUtils;
import toast.ToastUtils;
import app.media.MediaStoreHelper;
import app.settings.EffectController;
import app.settings.MediaFileNames;
import app.settings.ScreenMetrics;
import app.more.BottomAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.preview.listener.CollageCapture;
import app.preview.listener.DismissDialogClickListener;
import app.preview.listener.PreviewRefreshTask;
import app.preview.listener.ShareClickListener;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import app.camera.engine.AutoFocusListener;
import app.camera.engine.BurstSetupRunnable;
import app.camera.CameraEngine;
import app.camera.engine.DelayedShutterRunnable;
import app.camera.engine.FallbackFocusListener;
import app.camera.engine.ShutterRunnable;
import app.download.EffectRegistry;

public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    /**
     * Compared with equals, so it must never be null.
     */
    public static String entryMode = "";
    public static boolean isVideoMode;
    /**
     * Shared by all instances. Thresholds of 1.52, 1.8, 1.9 and 2.05 choose drawables and offsets.
     */
    public static float aspectRatio;
    public ImageButton colorTemperatureButton;
    public AudioManager audioManager;
    public SeekBar exposureSeekBar;
    public ImageButton beautyButton;
    public ImageView colorTemperatureIconLeft;
    public ImageButton autoCollageButton;
    public TimerTask focusTimerTask;
    public ImageView colorTemperatureIconRight;
    public ImageButton stickerButton;
    public ScrollView settingsScroll;
    public TextView countdownText;
    public TakePhotoButton takePhotoButton;
    public boolean beautyEnabled;
    public List<String> settingValues;
    public CircleImageView albumThumbnail;
    public ImageButton colorTemperatureToggle;
    public CollageCapture cameraSession;
    public ImageButton ratioButton;
    public ImageButton extraButton;
    public ImageButton whiteBalanceButton;
    public boolean collageMode;
    public LinearLayout bottomBarLayout;
    public ImageButton colorButton;
    public ImageButton exposureButton;
    public ImageButton beautyButton2;
    public EffectController previewHelper;
    public ImageButton focusButton;
    public ImageButton modeButton;
    public LinearLayout sceneLayout;
    public ImageButton effectButton;
    public LinearLayout whiteBalanceLayout;
    public LinearLayout beautyLayout2;
    public LinearLayout isoLayout;
    public RelativeLayout barLayout;
    public LinearLayout exposureLayout;
    public LinearLayout focusLayout;
    public MarqueeTextView hintMarqueeOne;
    public boolean galleryRequested;
    public MarqueeTextView hintMarquee;
    public CircleImageView avatarView;
    public MarqueeTextView colorValueText;
    public BottomAdapter bottomAdapter;
    public FloatingCameraButton floatingCameraButton;
    public MarqueeTextView isoLabel;
    public MarqueeTextView exposureLabel;
    public ImageButton filterButton;
    public MarqueeTextView focusLabel;
    public boolean galleryPending;
    public RecyclerView effectsRecycler;
    public Timer autoHideTimer;
    public TextView aiText;
    public HideTimerTask hideAdjustBarsTask;
    public ExposureController cameraController;
    public long lastEventTime;
    public RecyclerView filterRecyclerView2;
    public CircleProgressBar progressBar;
    public FocusController whiteBalanceAdapter;
    public TextView countdownText3;
    public RecyclerView colorList;
    public FrameLayout previewFrame;
    public List<String> availableValues;
    public Vibrator vibrator;
    public MoreAdapter modeController;
    public FrameLayout brightnessOverlay;
    public RecyclerView isoList;
    public LinearLayout bottomBar;
    public List<String> colorItems;
    public AnimationDrawable recordingAnimation;
    public CameraPreviewManager cameraController2;
    public FrameLayout bottomPanel2;
    public List<String> emojiNames;
    public View previewOverlay;
    public TextView hintText;
    public CameraRenderer cameraSession2;
    public TimerTask autoHideTask;
    public long lastShotTime;
    public long freeStorageBytes;
    public ObjectAnimator pulseAnimator;
    public EffectRegistry.Entry effectEntry = null;
    /**
     * 0 means idle and 1 means a timer countdown is pending. The immediate capture path resets it
     * to 0.
     */
    public volatile int focusState = 0;
    /**
     * One shared Timer for every countdown. A cancelled java.util.Timer rejects later schedules,
     * so this must stay live while the activity is in use.
     */
    public final Timer delayTimer = new Timer();
    public boolean flashOn = false;
    public boolean panelShown = false;
    public volatile int adjustBarsState = 0;
    public int changeAngle = 0;
    public volatile int HandAngle;
    public boolean isCapturing;
    public int burstCount;
    public boolean isLocked;
    public boolean isLocked2;
    public int burstCount2;
    public Animator.AnimatorListener animatorListener;

    /**
     * Order matters: the storage check, then the share dialog, then either toggling video
     * recording or taking a photo. Each early return skips the rest.
     */
    public void handleCaptureClick() {
        // Below 10 bytes of free storage, capture is refused. A failing toast is ignored, and the
        // method still returns.
        if (freeStorageBytes < 10L) {
            try {
                ToastUtils.makeText(this, "Not enough storage", 0).show();
            } catch (Exception e) {
            }
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
        boolean isNotShowDialog = preferences.getBoolean("not_show_share_dialog", false);
        // Once the preference is unset and the entry mode is "new_6", this press only shows the
        // share dialog and captures nothing.
        if (!isNotShowDialog && entryMode.equals("new_6")) {
            View view = View.inflate(CameraPreviewActivity.this, R.layout.new_dialog_share, null);
            ImageView ivClose = view.findViewById(R.id.close);
            ImageView ivLogo = view.findViewById(R.id.logo);
            TextView tvShare = view.findViewById(R.id.share);

            Dialog dialog = new Dialog(CameraPreviewActivity.this);
            dialog.setContentView(view);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // If the title divider id does not exist, the lookup yields null, which the check
            // handles.
            int titleDividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDividerView = dialog.findViewById(titleDividerId);
            if (titleDividerView != null) {
                titleDividerView.setBackgroundColor(Color.TRANSPARENT);
            }
            ivClose.setOnClickListener(new DismissDialogClickListener(this, dialog));
            tvShare.setOnClickListener(new ShareClickListener(this, dialog));

            try {
                dialog.show();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
                layoutParams.width = (int) Math.round(androidx.appcompat.widget.l_2.a(this, 306f));
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;

                // The back key and outside touches cannot close the dialog. Only the close and
                // share listeners receive it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
            }
            return;
        }
        if (isVideoMode) {
            // In video mode flashOn tracks whether recording is running. It is cleared before
            // stopping, so a second press cannot stop twice.
            if (flashOn) {
                flashOn = false;
                if (cameraController2 != null) {
                    cameraController2.stopRecording();
                    enableMoreButton();
                }
                if (takePhotoButton != null) {
                    // Ratios above 1.8 use the taller record drawables. The floating button always
                    // uses the standard ones.
                    if (aspectRatio > 1.8) {
                        takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                    } else {
                        takePhotoButton.setImageResource(R.drawable.ic_record);
                    }
                }
                if (floatingCameraButton != null) {
                    floatingCameraButton.setImageResource(R.drawable.ic_record);
                }

                Analytics.logEvent(this, "main_click_videostop");
            } else {
                // Without microphone permission, the permission is requested and flashOn stays
                // false, so the next press tries again.
                if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    requestMicrophonePermission();
                } else {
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
                    if (cameraSession2 != null) {
                        // The finish callback is installed before startRecording, so the file of
                        // this recording is reported to it. A null path means no file, and nothing
                        // is added.
                        cameraSession2.recordingFinishListener = new MediaFileNames.FilePathCallback() {
                            @Override
                            public void onResult(String str) {
                                if (str != null) {
                                    // The file is added to the gallery after 500 ms, and views are
                                    // restored on the UI thread.
                                    getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            galleryRequested = true;
                                            MediaStoreHelper.addVideoToGallery(getApplicationContext(), str);
                                            loadGalleryThumbnail();

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This condition must match the one that hides the
                                                    // bar when recording starts, or the bar stays
                                                    // hidden. settingValues needs at least 13 entries.
                                                    if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                                                        bottomBarLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    findViewById(R.id.ll_video_time).setAlpha(1.0f);
                                                    if (pulseAnimator != null) {
                                                        pulseAnimator.cancel();
                                                    }
                                                }
                                            });
                                        }
                                    }, 500L);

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
        } else {
            if (isRecordButtonSelected()) {
                hideMoreMenu();
            }
            hideCollageBackground();
            galleryPending = true;
            if (!collageMode) {
                toggleTimerCapture();
            } else {
                // burstCount 0 grabs one frame into the collage at once. Values 1, 2 and 3 start
                // timed capture at 125, 500 and 2000 ms. Any other value does nothing.
                if (burstCount == 0) {
                    // The frame grab runs through the renderer's queue, not directly on the
                    // click's thread.
                    cameraSession2.queueRunnable(new Runnable() {
                        @Override
                        public void run() {
                            cameraSession2.createCaptureBitmap();
                            CameraRenderer renderer = cameraSession2;
                            Bitmap bitmap = renderer.flipBitmap(renderer.captureFrame());
                            CameraEngine mgr = cameraController2.cameraManager;
                            Objects.requireNonNull(mgr);

                            try {
                                // Shutter feedback runs only when not in burst mode and the
                                // application flag is false. With an activity it runs on the UI
                                // thread, then again 120 ms later. Without one, captureQuick runs
                                // instead.
                                if (!mgr.burstMode && !CameraApplication.isInitialized) {
                                    if (mgr.activity != null) {
                                        mgr.activity.runOnUiThread(new ShutterRunnable(mgr));
                                    }
                                    if (mgr.activity != null) {
                                        mgr.activity.getWindow().getDecorView().postDelayed(new DelayedShutterRunnable(mgr), 120L);
                                    } else {
                                        mgr.captureQuick();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Exceptions from shutter feedback are swallowed, so the bitmap is
                            // still added to the collage.
                            cameraSession.addBitmap(bitmap);
                        }
                    });

                } else {
                    if (burstCount == 3) {
                        cameraSession.startCapture(2000L);
                    } else if (burstCount == 2) {
                        cameraSession.startCapture(500L);
                    } else if (burstCount == 1) {
                        cameraSession.startCapture(125L);
                    }
                }
            }
        }
    }

    public void resetModeViews() {
        resetIsoView();
        resetSceneView();
        resetProView();
        resetWhiteBalanceView();
        resetExposureView();
        resetFocusView();
        hintText.setVisibility(View.INVISIBLE);
    }

    /**
     * Any visible bars are hidden first, then shown again for 4500 ms.
     */
    public void initExposureBar() {
        CameraEngine.CameraCapabilities caps = cameraController2.cameraManager.queryCapabilities();
        if (isCapturing) {
            try {
                CameraEngine engine = cameraController2.cameraManager;
            } catch (Exception e) {}
            isCapturing = false;
        }
        if (isAdjustBarsVisible()) {
            hideAdjustBars();
        }

        showAdjustBarsFor(4500L);
        if (caps != null) {
            int minExp = caps.minExposure;
            int maxExp = caps.maxExposure;
            // The default is half the range, as a progress value: min -12 and max 12 give 12. The
            // saved value is read only when capabilities exist.
            int defaultProgress = (maxExp - minExp) / 2;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            int savedProgress = prefs.getInt("rear_camera_exposure", defaultProgress);
            exposureSeekBar.setProgress(savedProgress);
        }
    }

    public void resetIsoView() {
        isoLayout.setSelected(false);
        beautyButton2.setImageResource(R.drawable.ic_iso);
        isoList.setVisibility(View.INVISIBLE);
        isoLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public void prepareExposureBracket() {
        focusState = 0;

        CameraPreviewManager manager = cameraController2;
        if (manager != null) {
            CameraEngine camMgr = manager.cameraManager;
            if (camMgr != null) {
                CameraRenderer renderer = cameraSession2;
                // With the front camera, the view is lit and screen brightness forced to full
                // before capture, so the screen acts as a light source.
                if (renderer != null && renderer.frontCamera && CameraApplication.isAdShowing) {
                    brightnessOverlay.setVisibility(View.VISIBLE);
                    Window win = getWindow();
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.screenBrightness = 1.0f;
                    win.setAttributes(lp);
                }

                try {
                    if (camMgr.camera == null) return;

                    int currentRotation = camMgr.outputRotation;
                    // The camera is checked again inside the lock, because it can become null
                    // between the outer check and taking the lock. The rotation must be set before
                    // the picture is taken.
                    synchronized (camMgr) {
                        if (camMgr.camera != null) {
                            Camera.Parameters params = camMgr.camera.getParameters();
                            params.setRotation(currentRotation);
                            camMgr.camera.setParameters(params);
                        }
                    }


                    // Burst state is cleared before every shot, so steps from the previous capture
                    // are never reused when burst mode is now off.
                    camMgr.burstImages.clear();
                    camMgr.exposureSteps = null;
                    camMgr.burstCount = 0;
                    camMgr.burstMode = camMgr.activity.isHdrOn();
                    // Exposure steps are only prepared in burst mode; focusing follows either way.
                    if (camMgr.burstMode) {
                        if (camMgr.activity != null) {
                            camMgr.activity.runOnUiThread(new BurstSetupRunnable(camMgr));
                        }

                        Camera.Parameters param = camMgr.camera.getParameters();
                        final int halfBurst = camMgr.defaultBurstSize / 2;
                        final int minEV = param.getMinExposureCompensation();
                        final int maxEV = param.getMaxExposureCompensation();
                        float evStep = 1f / 3f;
                        try {
                            float q = camMgr.camera.getParameters().getExposureCompensationStep();
                            // A reported step of 0 is ignored and the 1/3 EV default is kept, so
                            // the division below stays finite.
                            if (q != 0f) evStep = q;
                        } catch (Exception ignored) {
                        }


                        int currentEV;
                        try {
                            currentEV = camMgr.camera != null
                                    ? camMgr.camera.getParameters().getExposureCompensation()
                                    : 0;
                        } catch (Exception ex) {
                            currentEV = 0;
                        }

                        // Example: defaultBurstSize 5 gives halfBurst 2; maxZoomFactor 2.0 gives
                        // perStepEV 1.00001, and with evStep 1/3 that is 3.00003, so offsetEV is
                        // 3. The 1e-05 nudge stops an exact multiple such as 2.99999 from
                        // truncating one step short. If halfBurst is 0, the division gives
                        // Infinity, offsetEV becomes Integer.MAX_VALUE, and neither loop runs.
                        final double perStepEV = camMgr.maxZoomFactor / (double) halfBurst + 1e-05;
                        // offsetEV is never below 1, even when the step is smaller than the
                        // camera's compensation step.
                        final int offsetEV = Math.max((int) (perStepEV / evStep), 1);


                        ArrayList<Integer> steps = new ArrayList<>();
                        // A current compensation of 0 is replaced by 1, so base is never 0.
                        int base = currentEV == 0 ? 1 : currentEV;
                        steps.add(base);


                        for (int i = 0; i < halfBurst; i++) {
                            int under = Math.max(base - (halfBurst - i) * offsetEV, minEV);
                            steps.add(Math.round(base * 2f));
                        }

                        for (int i = 0; i < halfBurst; i++) {
                            int safe = Math.min((i + 1) * offsetEV + base, maxEV);
                            steps.add(Math.round(base * 0.5f));
                        }

                        camMgr.exposureSteps = steps;
                        // burstCount always equals the list size, which is 2 * halfBurst + 1, for
                        // example 5 for a default burst of 5.
                        camMgr.burstCount = steps.size();
                    }


                    // In pro mode with "focus_mode_auto" the autofocus pass is skipped and the
                    // shutter is scheduled at once. Otherwise a camera already in "auto" focus
                    // shoots directly, and any other mode focuses first.
                    boolean proAuto = camMgr.activity.isProMode() && camMgr.currentFocusMode().equals("focus_mode_auto");
                    if (proAuto) {
                        camMgr.scheduleShutter();
                        return;
                    }

                    try {
                        if (camMgr.camera != null) {
                            if (camMgr.camera.getParameters().getFocusMode().equals("auto")) {
                                camMgr.scheduleShutter();
                            } else {
                                camMgr.autoFocus(new AutoFocusListener(camMgr));
                            }
                        }
                    } catch (Exception ignored) {
                        // If reading the focus mode throws, focusing still runs, with the fallback
                        // listener.
                        camMgr.autoFocus(new FallbackFocusListener(camMgr));
                    }

                } catch (Exception ignored) {
                }
            }
        }
    }


    public void resetSceneView() {
        sceneLayout.setSelected(false);
        extraButton.setImageResource(R.drawable.ic_scene);
        effectsRecycler.setVisibility(View.INVISIBLE);
        hintMarqueeOne.setTextColor(getResources().getColor(R.color.white));
    }

    public void toggleTimerCapture() {
        // A press while isRecording() is true cancels the run and shows the cancelled-timer toast
        // instead of capturing.
        if (isRecording()) {
            stopRecording();
            if (cameraController2 != null) {
                try {
                    ToastUtils.makeText(this, getResources().getString(R.string.cancelled_timer), 0).show();
                } catch (Exception e) {
                }
            }
            return;
        }

        // 读取秒数
        long delayMs;
        try {
            // The timer preference is stored as a string of seconds, for example "3" gives 3000
            // ms. A non-numeric value means no delay. The multiply is done in long.
            int seconds = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("preference_timer", "0"));
            delayMs = seconds * 1000L;
        } catch (NumberFormatException e) {
            delayMs = 0;
        }

        if (delayMs == 0) {
            prepareExposureBracket();
        } else {
            // 启动倒计时
            focusState = 1;
            // lastShotTime is the wall-clock deadline in ms, for example now + 3000.
            lastShotTime = System.currentTimeMillis() + delayMs;
            // The task is kept in autoHideTask so it can be cancelled. It runs on the Timer's own
            // thread, not the UI thread.
            delayTimer.schedule(
                    autoHideTask = new PreviewRefreshTask(this),
                    delayMs
            );
        }
    }

    public void resetProView() {
        beautyLayout2.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_pro_color);
        colorList.setVisibility(View.INVISIBLE);
        colorValueText.setTextColor(getResources().getColor(R.color.white));
    }

    public void hideControls() {
        // panelShown makes this run once, and nothing here sets it back to false.
        if (!panelShown) {
            hideTitle();
            hideAdjustBars();

            if (barLayout != null) {
                barLayout.setVisibility(View.INVISIBLE);
            }


            // The panel is made visible before sliding to translation 0, or the animation would
            // not be seen.
            bottomPanel2.setVisibility(View.VISIBLE);
            bottomPanel2.animate()
                    .setDuration(250L)
                    .translationY(0);
            panelShown = true;

            if (colorTemperatureButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.INVISIBLE);
            }
            colorTemperatureButton.setVisibility(View.INVISIBLE);
            beautyButton.setVisibility(View.INVISIBLE);
            filterButton.setVisibility(View.INVISIBLE);
            albumThumbnail.setVisibility(View.INVISIBLE);
            stickerButton.setVisibility(View.INVISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            autoCollageButton.setVisibility(View.INVISIBLE);

            if (cameraSession2 != null && cameraSession2.frontCamera && colorTemperatureToggle != null && colorTemperatureToggle.isSelected()) {

                exposureSeekBar.setVisibility(View.INVISIBLE);
                exposureButton.setVisibility(View.INVISIBLE);
                colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
                colorTemperatureIconRight.setVisibility(View.INVISIBLE);
            }

            // Bands by aspect ratio are: above 2.05, then 1.9 to 2.05, 1.8 to 1.9, 1.52 to 1.8,
            // and 1.52 or below. Only the top two bands check the navigation bar. When the
            // settings scroll is visible, every value is exactly 80 dp higher, for example 167
            // becomes 247 and 112 becomes 192. Keep both tables in step.
            int distanceUp;
            if (settingsScroll == null
                    || settingsScroll.getVisibility() != View.VISIBLE) {
                float aspect = CameraPreviewActivity.aspectRatio;
                if (aspect > 2.05) {
                    if (ScreenMetrics.hasNavigationBar(this) && ScreenMetrics.useFullScreen){
                        distanceUp = DensityUtils.dpToPx(167f);
                    } else {
                        distanceUp = DensityUtils.dpToPx(157f);
                    }
                } else if (!(aspect <= 1.9)) {
                    if (ScreenMetrics.hasNavigationBar(this) && ScreenMetrics.useFullScreen) {
                        distanceUp = DensityUtils.dpToPx(157f);
                    } else {
                        distanceUp = DensityUtils.dpToPx(147f);
                    }
                } else {
                    if (aspect > 1.8) {
                        if (ScreenMetrics.useFullScreen) {
                            distanceUp = DensityUtils.dpToPx(158f);
                        } else {
                            distanceUp = DensityUtils.dpToPx(112f);
                        }
                    }
                    else if (aspect > 1.52) {
                        distanceUp = DensityUtils.dpToPx(167f);
                    }
                    else {
                        distanceUp = DensityUtils.dpToPx(187f);
                    }
                }
            } else {
                float aspect = CameraPreviewActivity.aspectRatio;
                if (aspect > 2.05) {
                    if (ScreenMetrics.hasNavigationBar(this) && ScreenMetrics.useFullScreen){
                        distanceUp = DensityUtils.dpToPx(247f);
                    } else {
                        distanceUp = DensityUtils.dpToPx(237f);
                    }
                }
                else if (!(aspect <= 1.9)) {
                    if (ScreenMetrics.hasNavigationBar(this) && ScreenMetrics.useFullScreen) {
                        distanceUp = DensityUtils.dpToPx(237f);
                    } else {
                        distanceUp = DensityUtils.dpToPx(227f);
                    }
                } else {
                    if (aspect > 1.8) {
                        if (ScreenMetrics.useFullScreen) {
                            distanceUp = DensityUtils.dpToPx(238f);
                        } else {
                            distanceUp = DensityUtils.dpToPx(192f);
                        }
                    }
                    else if (aspect > 1.52) {
                        distanceUp = DensityUtils.dpToPx(247f);
                    }
                    else {
                        distanceUp = DensityUtils.dpToPx(267f);
                    }
                }

            }

            // Negative, so the buttons move up by distanceUp.
            final float buttonY = -distanceUp;

            // A running animation is cancelled first, so it cannot fight the new target.
            takePhotoButton.animate().cancel();
            takePhotoButton
                    .animate()
                    .setListener(animatorListener)
                    .translationY(buttonY)
                    .scaleX(0.9f)
                    .scaleY(0.9f)
                    .setDuration(250L)
                    .start();
            TakePhotoButton button = takePhotoButton;
            button.idleRingVisible = false;
            button.invalidate();

            progressBar.animate()
                    .setListener(animatorListener)
                    .translationY(buttonY)
                    .scaleX(0.9f).scaleY(0.9f)
                    .setDuration(250L)
                    .start();

            countdownText.animate()
                    .translationY(buttonY)
                    .setDuration(250L)
                    .start();

            // When the effect button is shown, the avatar sits a further 45 higher. Duration 0
            // places it at once.
            if (effectButton.getVisibility() == View.VISIBLE) {
                avatarView.animate()
                        .translationY(buttonY - androidx.appcompat.widget.l_2.a(this, 45f))
                        .setDuration(0L).start();
            } else {
                avatarView.animate()
                        .translationY(buttonY)
                        .setDuration(0L).start();
            }
            findViewById(R.id.filter_auxiliary_layout).animate()
                    .translationY(buttonY)
                    .setDuration(0L)
                    .start();

        }


    }

    public void resetWhiteBalanceView() {
        whiteBalanceLayout.setSelected(false);
        whiteBalanceButton.setImageResource(R.drawable.ic_white_balance);
        filterRecyclerView2.setVisibility(View.INVISIBLE);
        hintMarquee.setTextColor(getResources().getColor(R.color.white));
    }


}
