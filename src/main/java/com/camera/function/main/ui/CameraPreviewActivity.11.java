package com.camera.function.main.ui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.brarivel.quickvideo.ralvevel.R;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;

import app.camera.CameraEngine;
import ads.AdManager;
import app.analytics.AnalyticsHub;
import camera.config.CameraResolutionHandler;
import i5.CameraHelper;
import face.FaceDrawer;
import analytics.Analytics;
import app.filter5.FilterType;
import toast.ToastUtils;
import com.camera.function.main.ui.CameraApplication.AdLoader;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import app.camera.capture.CameraSettingsView;
import app.settings.ScreenMetrics;
import app.preview.listener.PreviewLayoutAdjuster;
import app.more.GuidePopup;
import app.more.HintPopup;
import app.more.TipPopup;

/**
 * Camera preview screen. The static fields outlive any one instance, so onDestroy resets them by
 * hand. instance is set in onCreate and cleared in onDestroy.
 */
public class CameraPreviewActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public static float lastTouchX;
    public static float lastTouchY2;
    public static float previewScale;
    public static String entryMode = "";
    public static float aspectRatio;
    public static CameraPreviewActivity instance;
    public static float lastZoomValue;
    public OrientationEventListener orientationListener;
    public String currentFilterName;
    public ImageButton colorTemperatureButton;
    public AudioManager audioManager;
    public SeekBar exposureSeekBar;
    public FilterType captureMode;
    public ImageButton beautyButton;
    public ImageView colorTemperatureIconLeft;
    public ImageButton collageButton;
    public ImageView colorTemperatureIconRight;
    public ImageButton stickerButton;
    public TextView countdownText;
    public TakePhotoButton takePhotoButton;
    public CameraSettingsView cameraSettings;
    public CircleImageView albumThumbnail;
    public PreviewLayoutAdjuster cameraConfig;
    public ImageButton colorTemperatureToggle;
    public boolean collageVisible;
    public FrameLayout cameraContainer;
    public FrameLayout filterRow2Col0;
    public ImageButton exposureButton;
    public FrameLayout faceLiftLevelNoneLayout;
    public FrameLayout filterPanelFrame;
    public FrameLayout previewFrame;
    public ImageButton exposureButton2;
    public FrameLayout bigEyesLevelFrame;
    public FrameLayout captureButton;
    public ImageButton filterResetButton;
    public ImageButton effectButton;
    public SkinToneFilterFileAdapter fileAdapter;
    public LinearLayout menuLayout;
    public LinearLayout beautyLayout;
    public StickerAdapter beautyAdapter;
    public RelativeLayout barLayout;
    public TextView skinLevel1Text;
    public LinearLayout exposureLayout;
    public boolean stickerEnabled;
    public TextView skinLevel2Text;
    public TextView skinLevel3Text;
    public TextView skinLevel4Text;
    public TextView skinLevel5Text;
    public CircleImageView avatarView;
    public TextView faceliftLevel1Text;
    public long lastClickTime;
    public TextView faceLiftLevel2Text;
    public View guideView;
    public MarqueeTextView exposureValueText;
    public TextView faceLiftLevel3Text;
    public ImageButton filterButton;
    public TextView faceLiftLevel4Text;
    public TextView faceLiftLevel5Text;
    public View maskView;
    public HideTimerTask hideTimerTask;
    public TextView bigEyesLevel1Text;
    public TipPopup tipPopup;
    public TextView bigEyesLevel2Text;
    public CircleProgressBar progressBar;
    public TextView bigEyesLevel3Text;
    public TextView bigEyesLevel4Text;
    public GuidePopup guidePopup;
    public TextView timerTextView;
    public TextView bigEyesLevel5Text;
    public TextView toneLevel1Text;
    public Vibrator vibrator;
    public TextView toneLevel2Text;
    public TextView toneLevel3Text;
    public TextView toneLevel4Text;
    public TextView toneLevel5Text;
    public CameraHelper cameraHelper;
    public HintPopup hintPopup;
    public FaceDrawer cameraPresenter;
    public BubbleSeekBar bubbleSeekBar;
    public CameraPreviewManager cameraController2;
    public boolean cameraReady;
    public FrameLayout bottomPanel2;
    public Sensor accelerometer;
    public AdManager adManager;
    public RecyclerView filterRecyclerView3;
    public SensorManager mSensorManager;
    public View panelView;
    public CameraRenderer cameraSession2;
    public long freeStorage;
    public ArrayList<String> recentFilterNames;
    public boolean filterApplied = false;
    public boolean isCapturing3 = false;
    public double zoomLevel = 0.0d;
    public double lastTouchY = 0.0d;
    public boolean beautyApplied = false;
    public int burstIndex = 0;
    public int cameraId = 0;
    public boolean previewStarted;
    public volatile int blinkState;
    public int selectedMode;
    public Handler uiHandler;
    public Animator.AnimatorListener animationListener;
    public BroadcastReceiver actionReceiver;
    public ArrayList<View> overlayViews;
    public boolean beautySelected;
    public boolean isMuted;
    public boolean faceliftOn;
    public boolean bigEyesOn;

    /**
     * Restores the normal shooting controls after the settings panel. It does nothing unless
     * isCapturing3 is set, and it clears that flag, so a second call is a no-op.
     */
    public void closeSettingsPanel() {
        if (isCapturing3) {
            if (isCountdownRunning()) {
                cancelHideHint();
            }
            if (barLayout != null) {
                barLayout.setVisibility(View.VISIBLE);
            }
            // The panel is first sent off-screen by the full screen height and then hidden right
            // away.
            bottomPanel2.animate().setDuration(250L).translationY(ScreenMetrics.getScreenHeight());
            bottomPanel2.setVisibility(View.GONE);
            isCapturing3 = false;
            // Only brings back the colour temperature slider if its button was left selected.
            if (colorTemperatureButton.isSelected()) {
                findViewById(R.id.sb_color_temperature).setVisibility(View.VISIBLE);
            }
            if (isFoodEnabled()) {
                colorTemperatureButton.setVisibility(View.VISIBLE);
            } else {
                beautyButton.setVisibility(View.VISIBLE);
            }
            // The exposure slider and its icons come back only for the front camera with the
            // toggle selected. Both null checks matter because the session or toggle may not exist
            // yet.
            if (cameraSession2 != null && cameraSession2.frontCamera && colorTemperatureToggle != null && colorTemperatureToggle.isSelected()) {
                exposureSeekBar.setVisibility(View.VISIBLE);
                exposureButton.setVisibility(View.INVISIBLE);
                colorTemperatureIconLeft.setVisibility(View.VISIBLE);
                colorTemperatureIconRight.setVisibility(View.VISIBLE);
            }
            filterButton.setVisibility(View.VISIBLE);
            albumThumbnail.setVisibility(View.VISIBLE);
            if (!stickerEnabled && !isFoodEnabled()) {
                stickerButton.setVisibility(View.INVISIBLE);
            } else {
                stickerButton.setVisibility(View.INVISIBLE);
            }
            avatarView.setVisibility(View.VISIBLE);
            if (collageVisible && collageButton != null) {
                collageButton.setVisibility(View.VISIBLE);
            }
            captureButton.setVisibility(View.INVISIBLE);
            filterPanelFrame.setVisibility(View.INVISIBLE);
            effectButton.setVisibility(View.INVISIBLE);
            // Cancel any running animation first, so the restore to scale 1 and offset 0 starts
            // from the current state and does not fight an earlier one.
            takePhotoButton.animate().cancel();
            takePhotoButton.animate().setListener(animationListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            progressBar.animate().setListener(animationListener).translationY(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(250L).start();
            countdownText.animate().translationY(0.0f).setDuration(250L).start();
            // Zero duration snaps the avatar back at once instead of animating it.
            avatarView.animate().translationY(0.0f).setDuration(0L).start();
            beautyAdapter.clearSelection();
            adjustFilterLayout();
        }
    }

    /**
     * Returns the exposure control to its unselected look: unselected layout, default icon, hidden
     * slider and white value text.
     */
    public void resetExposureControls() {
        exposureLayout.setSelected(false);
        exposureButton2.setImageResource(R.drawable.new_ic_exposure_btn);
        bubbleSeekBar.setVisibility(View.INVISIBLE);
        exposureValueText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 3 is handled. data is read without a null check, so that
        // result must carry an intent.
        if (resultCode == 1 && 3 == requestCode) {
            SkinToneFilterFileAdapter adapter = fileAdapter;
            String filterName = data.getStringExtra("apply_filter");
            // start index of the chosen filter group in the adapter
            int index;
            if ("portrait_b".equals(filterName)) {
                index = adapter.portraitBIndex;
            } else if ("portrait_m".equals(filterName)) {
                index = adapter.portraitMIndex;
            } else if ("seaside_a".equals(filterName)) {
                index = adapter.seasideAIndex;
            } else if ("foodie_a".equals(filterName)) {
                index = adapter.foodieAIndex;
            } else if ("stilllife_c".equals(filterName)) {
                index = adapter.stillLifeCIndex;
            } else if ("architecture_m".equals(filterName)) {
                index = adapter.architectureMIndex;
            } else if ("outside_v".equals(filterName)) {
                index = adapter.outsideVIndex;
            } else if ("season".equals(filterName)) {
                index = adapter.seasonIndex;
            } else {
                // An unrecognised or missing filter name falls back to position 0.
                index = 0;
            }
            // Filters are reloaded before selecting, so the index points into the fresh list.
            fileAdapter.loadFilters();
            fileAdapter.setSelectedIndex(index);
            fileAdapter.a.b();
            filterRecyclerView3.j0(index);
            // The LUT name table is indexed 95 below adapter positions, while filters is indexed
            // by position directly. For example, position 100 reads LUT name 5 and filters entry
            // 100.
            cameraSession2.setLutFilter(fileAdapter.getLutName(index - 95), fileAdapter.filters.get(index));
            currentFilterName = fileAdapter.getLutName(index - 95);
            captureMode = fileAdapter.filters.get(index);
            // Mark a filter as applied and switch the bottom bar to the filter panel with the
            // reset button shown.
            filterApplied = true;
            filterPanelFrame.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.INVISIBLE);
            filterButton.setImageResource(R.drawable.selector_filter_slt);
            filterResetButton.setVisibility(View.VISIBLE);
            updateHdrState();
        }
    }

    @Override
    public void onClick(View v) {
        // The four beauty rows (skin, tone, face lift, big eyes) each have a "none" view for level
        // 0 and five text views for levels 1 to 5. Only the level is passed on, not which row was
        // tapped.
        if (v == cameraContainer) {
            applyBeautyLevel(0);
            logBeautyClick(0);
        } else if (v == skinLevel1Text) {
            applyBeautyLevel(1);
            logBeautyClick(1);
        } else if (v == skinLevel2Text) {
            applyBeautyLevel(2);
            logBeautyClick(2);
        } else if (v == skinLevel3Text) {
            applyBeautyLevel(3);
            logBeautyClick(3);
        } else if (v == skinLevel4Text) {
            applyBeautyLevel(4);
            logBeautyClick(4);
        } else if (v == skinLevel5Text) {
            applyBeautyLevel(5);
            logBeautyClick(5);
        } else if (v == filterRow2Col0) {
            applyBeautyLevel(0);
            logBeautyClick(0);
        } else if (v == toneLevel1Text) {
            applyBeautyLevel(1);
            logBeautyClick(1);
        } else if (v == toneLevel2Text) {
            applyBeautyLevel(2);
            logBeautyClick(2);
        } else if (v == toneLevel3Text) {
            applyBeautyLevel(3);
            logBeautyClick(3);
        } else if (v == toneLevel4Text) {
            applyBeautyLevel(4);
            logBeautyClick(4);
        } else if (v == toneLevel5Text) {
            applyBeautyLevel(5);
            logBeautyClick(5);
        } else if (v == faceLiftLevelNoneLayout) {
            applyBeautyLevel(0);
            logBeautyClick(0);
        } else if (v == faceliftLevel1Text) {
            applyBeautyLevel(1);
            logBeautyClick(1);
        } else if (v == faceLiftLevel2Text) {
            applyBeautyLevel(2);
            logBeautyClick(2);
        } else if (v == faceLiftLevel3Text) {
            applyBeautyLevel(3);
            logBeautyClick(3);
        } else if (v == faceLiftLevel4Text) {
            applyBeautyLevel(4);
            logBeautyClick(4);
        } else if (v == faceLiftLevel5Text) {
            applyBeautyLevel(5);
            logBeautyClick(5);
        } else if (v == bigEyesLevelFrame) {
            applyBeautyLevel(0);
            logBeautyClick(0);
        } else if (v == bigEyesLevel1Text) {
            applyBeautyLevel(1);
            logBeautyClick(1);
        } else if (v == bigEyesLevel2Text) {
            applyBeautyLevel(2);
            logBeautyClick(2);
        } else if (v == bigEyesLevel3Text) {
            applyBeautyLevel(3);
            logBeautyClick(3);
        } else if (v == bigEyesLevel4Text) {
            applyBeautyLevel(4);
            logBeautyClick(4);
        } else if (v == bigEyesLevel5Text) {
            applyBeautyLevel(5);
            logBeautyClick(5);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int screenHeight;
        float screenWidth;
        super.onCreate(savedInstanceState);
        // The receiver is registered on LocalBroadcastManager, so it only gets broadcasts sent
        // inside this app. onDestroy unregisters it.
        recentFilterNames = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("close_gallery_animation");
        filter.addAction("show_online_sticker");
        filter.addAction("restart_main_activity");
        filter.addAction("is_not_support_flash");
        filter.addAction("reset_enter_production_activity_count");
        filter.addAction("all_download_successful");
        filter.addAction("remove_scenes_effect_when_not_full_mode");
        filter.addAction("start_sleep_timer");
        filter.addAction("stop_sleep_timer");
        filter.addAction("show_camera_preview");
        filter.addAction("send_email");
        filter.addAction("show_camera_exposure");
        filter.addAction("update_sticker_state");
        filter.addAction("update_takephoto_btn_state");
        filter.addAction("face_detector_failed");
        filter.addAction("update_hdr_state");
        filter.addAction("enable_pause_record_video");
        filter.addAction("end_record_video");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        audioManager = (AudioManager) getSystemService("audio");
        try {
            // Falls back to the system display metrics if the activity's resources throw.
            screenWidth = (float) getResources().getDisplayMetrics().widthPixels * 1.0f;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            screenWidth = (float) Resources.getSystem().getDisplayMetrics().widthPixels * 1.0f;
            screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        // Height over width. For example, 2340x1080 gives about 2.17, 2160x1080 gives 2.0 and
        // 1920x1080 gives about 1.78.
        aspectRatio = (((float) screenHeight) * 1.0f) / screenWidth;
        // pick the layout matching the screen's aspect ratio
        try {
            // Above 2.05 uses the max layout, above 1.9 up to 2.05 uses the s8 layout, and 1.9 or
            // less goes full screen with the default layout.
            if (((double) aspectRatio) > 2.05d) {
                setContentView(R.layout.new_camera_preview_max);
            } else if (!(aspectRatio <= 1.9d) && !(aspectRatio > 2.05d)) {
                setContentView(R.layout.new_camera_preview_s8);
            } else {
                ScreenMetrics.enableFullScreen(this);
                setContentView(R.layout.new_camera_preview);
            }
            initViews();
        } catch (Exception e2) {
            // finish() does not leave onCreate, so the setup below still runs after a failed
            // layout.
            try {
                ToastUtils.makeText(this, "Initialization failed, please re-enter", 0).show();
                finish();
            } catch (Exception e3) {
            }
        }
        instance = this;
        cameraConfig = new PreviewLayoutAdjuster(this);

        //获取横竖屏信息
        orientationListener = new OrientationEventListener(CameraApplication.instance) {
            @Override
            public void onOrientationChanged(int orientation) {
                PreviewLayoutAdjuster adjuster = CameraPreviewActivity.this.cameraConfig;
                // -1 is OrientationEventListener's "unknown" value, and it is ignored.
                if (orientation != -1) {
                    try {
                        // Angular distance from the current base, wrapped around 360. For example,
                        // 350 against base 0 gives 350, which becomes 10.
                        int delta = Math.abs(orientation - adjuster.baseRotation);
                        if (delta > 180) {
                            delta = 360 - delta;
                        }
                        // Hysteresis: the controls only rotate once the device is more than 60
                        // degrees away from the current base, so small wobbles near a boundary do
                        // not flip them.
                        if (delta <= 60) {
                            return;
                        }
                        // Round to the nearest multiple of 90. For example, 300 gives 345/90 = 3,
                        // so 270. 350 gives 395/90 = 4, so 360, which becomes 0 after the modulo.
                        int rotation = ((orientation + 45) / 90) * 90;
                        int rotation2 = rotation % 360;
                        // Rotate and persist only when the snapped value actually changes.
                        if (rotation2 != adjuster.baseRotation) {
                            adjuster.baseRotation = rotation2;
                            adjuster.rotateControls();
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putInt("camera_orientation", adjuster.baseRotation).apply();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        final View contentView = findViewById(android.R.id.content);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Set after the first layout pass has been posted. Until then the global layout
                // listener ignores callbacks.
                CameraPreviewActivity.this.beautyApplied = true;
            }
        });
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CameraPreviewActivity.this.beautyApplied) {
                    int currentScrollY = ScreenMetrics.getScreenHeight();
                    CameraPreviewActivity cameraPreviewActivity = CameraPreviewActivity.this;
                    // burstIndex holds the last screen height seen here, starting at 0. The
                    // floating button is only repositioned when the height changes.
                    if (currentScrollY != cameraPreviewActivity.burstIndex) {
                        cameraPreviewActivity.cameraConfig.updateFloatingButton();
                        CameraPreviewActivity.this.burstIndex = currentScrollY;
                    }
                }
            }
        });
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(128);  //屏幕不锁定
        Analytics.logEvent(this, "main_click_start");

        Analytics.logEvent(this, "newly_startup_camera");
        vibrator = (Vibrator) getSystemService("vibrator");
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // Launched by a system capture or still-camera intent, so this flag is stored for the
            // photo to be handled for the calling app.
            if (action != null && (action.equals("android.media.action.IMAGE_CAPTURE")
                    || action.equals("android.media.action.IMAGE_CAPTURE_SECURE")
                    || action.equals("android.media.action.STILL_IMAGE_CAMERA")
                    || action.equals("android.media.action.STILL_IMAGE_CAMERA_SECURE"))) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_camera_photo", true).apply();
            }
        }
        mSensorManager = (SensorManager) getSystemService("sensor");
        // Type 1 is the accelerometer.
        accelerometer = mSensorManager.getDefaultSensor(1);
        entryMode = "";
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // Free space in MiB. For example, 4096-byte blocks with 262144 available give
            // 1073741824 bytes, which is 1024.
            freeStorage = ((fs.getBlockSizeLong() * fs.getAvailableBlocksLong()) / 1024L) / 1024L;
        } catch (Exception e4) {
            // If the storage query fails, 20 MiB is assumed.
            freeStorage = 20L;
        }
        // Runs once: the flag defaults to true, focus-shoot is forced off, then the flag is stored
        // as false.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_old_user_setting", true)) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_focus_shoot", false)) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("preference_photo_focus_shoot", false).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_old_user_setting", false).apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        if (cameraController2 != null) {
            // The camera is released only if its parameters were applied. The controller itself is
            // released either way.
            if (cameraController2.renderer != null && cameraController2.renderer.cameraController.parametersApplied) {
                cameraController2.renderer.cameraController.releaseCamera();
            }
            cameraController2.release();
        }
        // References back to the activity, views and listeners are cleared, so the long-lived
        // engine and controller do not keep the destroyed screen alive.
        if (cameraController2 != null) {
            CameraEngine ce = cameraController2.cameraManager;
            if (ce != null) {
                ce.activity = null;
                ce.glSurface = null;
                if (ce.processor != null) {
                    ce.processor.release();
                }
                ce.frameListener = null;
                ce.photoListener = null;
                ce.sizeListener = null;
                ce.burstListener = null;
                if (ce.camera != null) {
                    ce.camera.setFaceDetectionListener(null);
                }
                // Before API 21 the preview texture is owned here and released explicitly.
                if (Build.VERSION.SDK_INT < 21 && ce.previewTexture != null) {
                    ce.previewTexture.release();
                    ce.previewTexture = null;
                }
                // Static picture size is reset so the next session does not start with this one's
                // size.
                CameraEngine.pictureHeight = 0;
                CameraEngine.pictureWidth = 0;
            }
            if (cameraController2.renderer != null) {
                cameraController2.renderer.release();
            }
            if (cameraController2.camera != null) {
                cameraController2.camera = null;
            }
            if (cameraController2.scaleDetector != null) {
                cameraController2.scaleDetector = null;
            }
            if (cameraController2.collageView != null) {
                cameraController2.collageView = null;
            }
            if (cameraController2.recordingListener != null) {
                cameraController2.recordingListener = null;
            }
            if (cameraController2.previewListener != null) {
                cameraController2.previewListener = null;
            }
            if (cameraController2.focusCircle != null) {
                cameraController2.focusCircle = null;
            }
            if (cameraController2.meteringCircle != null) {
                cameraController2.meteringCircle = null;
            }
            // Pending message 0 is dropped so it does not fire after destroy.
            if (cameraController2.focusHandler != null) {
                cameraController2.focusHandler.removeMessages(0);
            }
            if (cameraController2.overlayDrawer != null && cameraController2.overlayDrawer.listener != null) {
                cameraController2.overlayDrawer.listener = null;
            }
            if (cameraController2.previewContainer != null) {
                cameraController2.previewContainer.removeAllViews();
                cameraController2.previewContainer = null;
            }
        }
        if (cameraHelper != null) {
            if (cameraHelper.enabled) {
                cameraHelper.enabled = false;
                cameraHelper.orientationListener.disable();
            }
            cameraHelper = null;
        }
        if (adManager != null) {
            CameraRenderer renderer = adManager.renderer;
            // Locks are taken as faceLock first, then the detector's lock. The detector is stopped
            // and cleared under both.
            synchronized (renderer.faceLock) {
                if (renderer.faceDetector != null) {
                    CameraResolutionHandler detector = (CameraResolutionHandler) renderer.faceDetector;
                    synchronized (detector.lock) {
                        if (detector.started) {
                            detector.busy = false;
                            detector.started = false;
                            CameraApplication.isRunning = false;
                        }
                    }
                    renderer.faceDetector = null;
                }
            }
            adManager.loader.release();
            adManager = null;
        }
        cameraPresenter = null;
        AdLoader adLoader = AdLoader.instance;
        if (adLoader != null) {
            adLoader.listener = null;
        }
        zoomLevel = 0.0d;
        lastTouchY = 0.0d;
        Handler handler = uiHandler;
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        AnalyticsHub.Holder.downloadStats.clear();
        beautySelected = true;
        isMuted = false;
        faceliftOn = false;
        bigEyesOn = false;
        cameraId = 0;
        cameraReady = false;
        // Static state is reset to defaults. entryMode becomes null here, while onCreate sets it
        // to "".
        instance = null;
        lastZoomValue = 0.0f;
        lastTouchX = 0.0f;
        lastTouchY2 = 0.0f;
        previewScale = 0.0f;
        entryMode = null;
        CameraApplication app = CameraApplication.instance;
        if (cameraSettings != null) {
            cameraSettings.setOnSpreadHeightListener(null);
        }
        // These calls only request collection; the runtime may ignore them.
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
    }
}
