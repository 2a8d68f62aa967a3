package com.camera.function.main.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ads.AdManager;
import analytics.Analytics;
import base.BaseActivity;
import beauty.BeautyProcessor;
import broadcast.LocalBroadcastHelper;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.camera.function.main.p009ui.module.ColorTemperatureSeekBar;
import com.brarivel.quickvideo.ralvevel.R;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import face.FaceDrawer;
import app.effect.SceneAdapter;
import app.camera.CameraEngine;
import filter.TransformFilter;
import app.preview.listener.CollageCapture;
import listener.FlashRestoreRunnable;
import app.preview.listener.PreviewLayoutAdjuster;
import app.more.CollageAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.music.BroadcastHelper;
import app.settings.BitmapBlur;
import app.settings.ScreenMetrics;
import toast.ToastUtils;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 相机预览Activity - 相机功能的核心界面
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {

    // ==================== 功能按钮引用 ====================
    public ImageButton exposureButton;
    public ImageButton focusButton;
    public ImageButton stickerButton;
    public ImageButton beautyButton;
    public ImageButton flashButton;
    public ImageButton colorTemperatureButton;
    public ImageButton tiltShiftButton;
    public ImageButton autoCollageButton;
    public ImageButton extraButton;
    public ImageButton colorTemperatureToggle;
    public ImageView colorTemperatureIconLeft;
    public ImageView colorTemperatureIconRight;
    public ImageButton switchCameraButton;

    // ==================== UI组件 ====================
    public FrameLayout captureButton;
    public SeekBar colorTemperatureSeekBarNew;
    public FrameLayout filterPanelFrame;
    public MoreAdapter modeController;
    public SceneAdapter lensController;
    public View bigEyesPanel;
    public TextView bigEyesLevel2Text;
    public LinearLayout bottomBarLayout;
    public PackageDownloadService packageDownloadService;
    public FrameLayout beautyLayout;
    public TextView countdownText;
    public CircleProgressBar progressBar;
    public LinearLayout focusLayout;
    public LinearLayout exposureLayout;
    public SeekBar exposureSeekBar;
    public CollageIndicatorView collageIndicator;
    public TextView aiText;
    public View focusRingView;
    public CollageAdapter cameraModeController;
    public MarqueeTextView exposureValueText;
    public FocusController whiteBalanceAdapter;

    // ==================== 相机相关 ====================
    public static boolean isVideoMode = false;
    public AdManager adManager;
    public CameraRenderer cameraSession2;
    public CameraPreviewManager cameraController2;
    public CollageCapture cameraSession;
    public ExposureController cameraController;
    public PreviewLayoutAdjuster cameraConfig;
    public boolean isLocked;

    // ==================== 状态标志 ====================
    public boolean collageMode;
    public boolean whiteBalanceEnabled;
    public boolean mHdrOpen = false;
    public String flashMode = "flash_off";
    public boolean isMirrored;
    public double lastTouchY = 0.0;
    public long lastClickTime;

    public static boolean isCameraReady() {
        return isVideoMode;
    }

    // ==================== 计时器相关 ====================
    public boolean autoFocusEnabled;
    public boolean isAutoExposure;
    public int countdownValue;
    public View previewOverlay;
    public final Timer galleryTimer = new Timer();
    public TimerTask focusTimerTask;
    public TimerTask hideTask;
    public Timer countdownTimer;
    public PrimaryTickTask countdownTask;
    public Timer autoHideTimer;
    public SecondaryTickTask autoHideTask;
    public BroadcastReceiver actionReceiver;
    public AudioManager audioManager;
    public SensorManager sensorManager;
    public OrientationEventListener orientationListener;
    public EffectRegistry.EffectResource focusCallbackHolder = null;
    public EffectRegistry.EffectEntry exposureCallbackHolder = null;
    public EffectRegistry.EffectResource meteringCallbackHolder = null;

    public List<String> settingValues;
    public List<String> availableValues;
    public List<String> sceneItems;
    public ObjectAnimator messageAnimator;
    public BeautyProcessor cameraHelper;
    public boolean beautyOn = false;
    public TextView textCountdown3;
    public ImageView blurImage1;
    public FrameLayout blurView;
    public ImageView blurImage2;
    public volatile int captureIndex = 0;
    public boolean collageVisible;
    public static boolean isSoundEnabled = true;
    public int cameraId2;
    public FaceDrawer faceDrawer;
    public long lastActivityTime;
    public final float[] gravityValues;
    public boolean focusLocked;
    public volatile int blinkState;

    public void resetProgressBar() {
        countdownValue = 0;
        CircleProgressBar bar = this.progressBar;
        if (bar != null) {
            // A zero duration snaps the bar back to full scale at once, so the next countdown
            // starts from a clean state.
            bar.animate().scaleX(1.0f).scaleY(1.0f).setDuration(0L).start();
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Slot 8 cycles through three states. "tilt_shift_off" applies tilt shift, "tilt_shift_on"
     * moves to "tilt_line_shift", and any other value turns tilt shift off.
     */
    public void onTiltShiftClicked() {
        if (settingValues.get(8).equals("tilt_shift_off")) {
            Analytics.logEvent(this, "main_click_tiltshift");
            applyTiltShift();
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The hint toast appears only on the first tilt shift use. The flag is cleared even if
            // showing the toast threw, so it is never retried.
            if (defaultSharedPreferences.getBoolean("preference_first_open_tilt_shift", true)) {
                try {
                    int width = ScreenMetrics.getWidth();
                    ToastUtils makeText = ToastUtils.makeText(this, "", 0);
                    View inflate = View.inflate(this, R.layout.new_toast_view, null);
                    makeText.setView(inflate);
                    makeText.toast.setDuration(0);
                    // Gravity 80 is Gravity.BOTTOM. The toast sits a quarter of the screen width
                    // above the bottom edge, for example 270 px on a 1080 px wide screen.
                    makeText.toast.setGravity(80, 0, width / 4);
                    makeText.show();
                } catch (Exception unused) {
                }
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putBoolean("preference_first_open_tilt_shift", false);
                edit.apply();
            }
            resetStickerState();
            captureButton.setVisibility(View.INVISIBLE);
            filterPanelFrame.setVisibility(View.INVISIBLE);
            tiltShiftButton.setVisibility(View.INVISIBLE);
        } else if (settingValues.get(8).equals("tilt_shift_on")) {
            Analytics.logEvent(this, "main_click_landscape_blur");
            cameraController2.setFocusCircleVisible(false);
            
            // Records that tilt shift was entered while food mode was on.
            if (isFoodEnabled()) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putBoolean("preference_color_temperature_tilt_shift", true);
                edit.apply();
            }
            
            if (isHdrOn()) {
                updateHdrState();
            }
            if (collageMode) {
                disableNoiseReduction();
            }
            settingValues.set(8, "tilt_line_shift");
            cameraController2.setExposureCircleVisible(true);
            hideMoreMenu();
            resetStickerState();
            captureButton.setVisibility(View.INVISIBLE);
            filterPanelFrame.setVisibility(View.INVISIBLE);
            tiltShiftButton.setVisibility(View.INVISIBLE);
        } else {
            disableTiltShift();
            SceneAdapter v3 = lensController;
            // When tilt shift is turned off, a lens selection at index 0 is cleared as well.
            if (v3 != null && v3.selectedIndex == 0) {
                v3.clearSelection();
            }
        }
        modeController.adapter.refresh();
    }

    public void disableNoiseReduction() {
        collageMode = false;
        settingValues.set(9, "reduction_off");
        CameraRenderer renderer = cameraController2.renderer;
        TransformFilter transformFilter = new TransformFilter(CameraApplication.instance);
        renderer.auxChain.addFilter(transformFilter, 0);
        if (!isProMode()) {
            if (stickerButton != null) {
                stickerButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Posts to the UI thread, so this can be called from any thread. Failures while showing the
     * toast are ignored.
     */
    public void showToast(final String m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtils.makeText(CameraPreviewActivity.this, m, 0).show();
                } catch (Exception unused) {
                }
            }
        });
    }

    /**
     * Returns a bitmap rotated upright per its EXIF Orientation tag: 3 gives 180°, 6 gives 90° and
     * 8 gives 270°. Any other tag value, or any failure to read the file, returns the input
     * unchanged. For example, a 4000x3000 bitmap tagged 6 comes back as 3000x4000.
     */
    public Bitmap rotateByExif(Bitmap bitmap2, String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attributeInt = exifInterface.getAttributeInt("Orientation", 1);
            int i = 180;
            boolean z = true;
            if (attributeInt == 3) {
                i = 180;
            } else if (attributeInt == 6) {
                i = 90;
            } else if (attributeInt != 8) {
                i = 0;
                z = false;
            } else {
                i = 270;
            }
            if (!z) {
                return bitmap2;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate((float) i);
            Bitmap createBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
            // createBitmap may hand back the source instance itself, and recycling it then would
            // destroy the result. The input is recycled only when a distinct copy replaced it, so
            // callers must use the return value.
            if (createBitmap == bitmap2) {
                return bitmap2;
            }
            bitmap2.recycle();
            return createBitmap;
        } catch (Exception unused) {
            return bitmap2;
        }
    }

    /**
     * Maps a grid string to a collage type id: 1x2=1, 2x1=2, 2x2=3, 1x3=4, 3x1=5, 3x3=6. An
     * unknown string gives 0, which leaves the current type untouched but still shows the collage
     * UI and marks collage on.
     */
    public void applyCollageLayout(String str) {
        if (CameraApplication.adsEnabled) {
            // 关闭场景特效
            BroadcastHelper.sendBroadcastAction("remove_scenes_effect_when_not_full_mode", LocalBroadcastHelper.getInstance(this));
        }

        if (isHdrOn()) {
            updateHdrState();
        }

        // 拼图类型: 1x2=1, 2x1=2, 2x2=3, 1x3=4, 3x1=5, 3x3=6
        int i;
        switch (str) {
            case "1x2":
                i = 1;
                break;
            case "2x1":
                i = 2;
                break;
            case "2x2":
                i = 3;
                break;
            case "1x3":
                i = 4;
                break;
            case "3x1":
                i = 5;
                break;
            case "3x3":
                i = 6;
                break;
            default:
                i = 0;
                break;
        }
        if (i != 0) {
            // The renderer takes the new type directly only once collage is already showing. On
            // the first entry, the type reaches it through applyVideoSize instead.
            if (collageVisible) {
                cameraController2.setCollageType(i);
            }
            cameraSession.setCollageType(i);
        }

        if (!collageVisible) {
            applyVideoSize("4x3", i);
            // Set after applyVideoSize, so the 4x3 size change runs only on the first entry into
            // collage.
            collageVisible = true;
        }
        collageIndicator.setVisibility(View.VISIBLE);
        if (flashButton != null) {
            // Flash is shown as unusable and made unclickable while the layout changes.
            // FlashRestoreRunnable is posted to run 700 ms later.
            flashButton.setImageResource(R.drawable.ic_flash_useless);
            flashButton.setClickable(false);
            getWindow().getDecorView().postDelayed(new FlashRestoreRunnable(this), 700);
        }
        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
        // settingValues uses fixed slots: 7 vignette, 8 tilt shift, 9 noise reduction, 10 food, 11
        // collage, 12 night. Each slot holds one of its string states.
        settingValues.set(11, "collage_on");
        modeController.adapter.refresh();
    }

    public void disableFoodMode() {
        if (stickerButton != null) {
            stickerButton.setVisibility(View.INVISIBLE);
        }
        isMirrored = false;
        applyFlashMode();
        applyFlashMode();
        colorTemperatureButton.setVisibility(View.INVISIBLE);
        beautyButton.setVisibility(View.VISIBLE);
        bottomBarLayout.setVisibility(View.GONE);
        hideColorTemperature();
        settingValues.set(10, "food_off");
        modeController.adapter.refresh();
        cameraSession2.setWhiteBalanceEnabled(false);
        // Both tilt shift states are turned off when food mode ends.
        if (isTiltShiftOn()) {
            disableTiltShift();
        } else if (isTiltLineShiftOn()) {
            disableTiltShift();
        }
    }

    /**
     * Food mode forces the flash to torch or off, according to preference_open_torch_in_food. It
     * drops pro mode, HDR and beauty, and shows the color temperature controls in place of beauty.
     */
    public void enableFoodMode() {
        if (stickerButton != null) {
            stickerButton.setVisibility(View.INVISIBLE);
        }
        hideMoreMenu();
        isMirrored = true;
        boolean openTorch = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_open_torch_in_food", false);
        
        CameraEngine camera = cameraController2.cameraManager;
        if (openTorch) {
            flashButton.setImageResource(R.drawable.ic_food_flash_torch);
            if (camera != null) {
                flashMode = "flash_torch";
                camera.setFlashMode("flash_torch");
            }
        } else {
            flashButton.setImageResource(R.drawable.ic_food_flash_off);
            if (camera != null) {
                flashMode = "flash_off";
                camera.setFlashMode("flash_off");
            }
        }
        
        if (isProMode()) {
            switchToNormalMode();
        }
        
        if (isHdrOn()) {
            updateHdrState();
        }
        if (beautyOn) {
            setBeautyLevel(0);
        }
        if (beautyLayout.getVisibility() == View.VISIBLE) {
            closeSettingsPanel();
        }
        colorTemperatureButton.setVisibility(View.VISIBLE);
        beautyButton.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_pro_mode)).setText(getResources().getString(R.string.food_mode));
        bottomBarLayout.setVisibility(View.VISIBLE);
        settingValues.set(10, "food_on");
        modeController.adapter.refresh();
        cameraSession2.setWhiteBalanceEnabled(true);
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature)).setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 75));
        applyTiltShift();
    }

    /**
     * An online effect replaces any local effect, so only one of the three holders refers to the
     * active effect.
     */
    public void applyOnlineEffect(EffectRegistry.EffectEntry entry) {
        exposureCallbackHolder = entry;
        focusCallbackHolder = null;
        meteringCallbackHolder = null;
        
        // The filter is always built, but it is attached to the renderer only when adManager
        // exists.
        FaceDrawer filter = createEffectFilter(3, EffectPaths.getOnlineEffectDir() + "/" + entry.path);
        filter.listener = this;
        if (adManager != null) {
            faceDrawer = filter;
            faceDrawer.setProcessor(cameraHelper.processor);
            adManager.setFaceDrawer(faceDrawer);
        }
        
        // cameraId2 is capped at 5 before it is passed as the face detect mode.
        if (cameraId2 > 5) {
            cameraId2 = 5;
        }
        if (adManager != null && adManager.renderer != null) {
            adManager.renderer.setFaceDetectMode(cameraId2);
        }
    }

    public void applyResourceEffect(EffectRegistry.EffectResource resource) {
        // A "none" resource leaves focusCallbackHolder as it was. It only clears the online
        // effect.
        if (!resource.name.equals("none")) {
            focusCallbackHolder = resource;
            exposureCallbackHolder = null;
        } else {
            exposureCallbackHolder = null;
        }
        
        FaceDrawer filter = createEffectFilter(resource.version, EffectPaths.getLocalEffectDir() + "/" + resource.label);
        filter.listener = this;
        if (adManager != null) {
            faceDrawer = filter;
            faceDrawer.setProcessor(cameraHelper.processor);
            adManager.setFaceDrawer(faceDrawer);
        }
        
        if (cameraId2 > 5) {
            cameraId2 = 5;
        }
        if (adManager != null && adManager.renderer != null) {
            adManager.renderer.setFaceDetectMode(cameraId2);
        }
    }

    public void hideTitle() {
        if (textCountdown3 != null) {
            textCountdown3.setVisibility(View.GONE);
        }
    }

    public void disableVignette() {
        settingValues.set(7, "vignette_off");
        cameraSession2.setVignetteEnabled(false);
        colorTemperatureSeekBarNew.setVisibility(View.GONE);
        modeController.adapter.refresh();
    }

    public void showBlurTransition(Bitmap bitmap, float f) {
        // Shrinks the frame to 10% and flips it vertically before blurring, which keeps the blur
        // cheap. For example, a 1080x1920 frame is blurred at 108x192 with radius 5.
        Matrix matrix = new Matrix();
        matrix.postScale(0.1f, -0.1f);
        
        Bitmap verticalBlur = BitmapBlur.blur(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false), 5, false);
        
        blurImage1.setImageBitmap(bitmap);
        blurImage2.setImageBitmap(verticalBlur);
        
        // A large camera distance keeps the 3D flip of blurView from being clipped by perspective.
        blurView.setCameraDistance(getResources().getDisplayMetrics().density * 10000.0f);
        RotationTouchListener.RotationConfig builder = new RotationTouchListener.RotationConfig(blurView);
        builder.frontId = R.id.blur_image1;
        builder.backId = R.id.blur_image2;
        builder.mode = 1;
        builder.sensitivity = 1.0f;
        RotationTouchListener rotationTouchListener = new RotationTouchListener(builder, null);
        rotationTouchListener.touchEnabled = false;
        // Only on the very first call, when lastActivityTime is still 0, is the view first turned
        // to 180 before being set to 0. The last call animates to f over 500 ms.
        if (lastActivityTime == 0) {
            rotationTouchListener.animateRotation(1, 180.0f, 0);
        }
        rotationTouchListener.animateRotation(1, 0.0f, 0);

        lastActivityTime = System.currentTimeMillis();
        rotationTouchListener.animateRotation(1, f, 500);
    }

    // 比较拍照分辨率比例与录像尺寸比例
    public boolean isPreviewSizeFitting() {
        if (cameraSession2 == null) {
            return false;
        }
        if (cameraSession2.frontCamera) {
            String str = PreferenceManager.getDefaultSharedPreferences(this).getString("front_camera_resolution", " ");
            // A resolution preference still at its " " default counts as "fs" without being
            // parsed.
            String parseRatio = str.equals(" ") ? "fs" : parseRatio(str);
            String str2;
            long on = CameraApplication.totalMemoryMb;
            // Devices with 1024 MB or less default to VGA video; others default to HD on the front
            // camera.
            if (on <= 1024) {
                str2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
            } else {
                str2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");
            }

            if (str2 != null) {
                int h, w;
                if (str2.equals("video_size_hd")) {
                    h = 1280;
                    w = 720;
                } else if (str2.equals("video_size_fhd")) {
                    h = 1920;
                    w = 1080;
                } else if (str2.equals("video_size_1_1")) {
                    h = 1440;
                    w = 1440;
                } else {
                    if (!str2.equals("video_size_vga")) {
                        h = 0;
                        w = 0;
                    } else {
                        h = 1920;
                        w = 1080;
                    }
                }
                double on2 = h;
                Double.isNaN(on2);
                double on3 = w;
                Double.isNaN(on3);
                // Sizes are stored as long side over short side, so 1280x720 gives 1280 / 720 ≈
                // 1.78.
                double abs = on2 / on3;
                String parseRatio2 = Math.abs(abs - 1.0d) < 0.05d ? (Math.abs(abs - 1.3333333730697632d) < 0.05d ? "4x3" : "fs") : "1x1";
                return parseRatio.equals(parseRatio2);
            }
            double on4 = 640;
            Double.isNaN(on4);
            double on5 = 480;
            Double.isNaN(on5);
            Math.abs(on4 / on5 - 1.0d);
            parseRatio.equals(null);
            return false;
        }
        String str3 = PreferenceManager.getDefaultSharedPreferences(this).getString("rear_camera_resolution", " ");
        String parseRatio4 = str3.equals(" ") ? "fs" : parseRatio(str3);
        String str4;
        long on6 = CameraApplication.totalMemoryMb;
        // Default rear video size depends on total memory: up to 1024 MB gives VGA, up to 2048 MB
        // gives HD, above that gives FHD. A stored preference always wins over these defaults.
        if (on6 <= 1024) {
            str4 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
        } else if (on6 > 1024 && on6 <= 2048) {
            str4 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
        } else {
            str4 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");
        }

        if (str4 != null) {
            int h2, w2;
            if (str4.equals("video_size_uhd")) {
                h2 = 3840;
                w2 = 2160;
            } else if (str4.equals("video_size_fhd")) {
                h2 = 1920;
                w2 = 1080;
            } else if (str4.equals("video_size_1_1")) {
                h2 = 1440;
                w2 = 1440;
            } else if (str4.equals("video_size_hd")) {
                h2 = 1280;
                w2 = 720;
            } else {
                str4.equals("video_size_vga");
                h2 = 0;
                w2 = 0;
            }
            double on7 = h2;
            Double.isNaN(on7);
            double on8 = w2;
            Double.isNaN(on8);
            double abs3 = on7 / on8;
            String parseRatio5 = Math.abs(abs3 - 1.0d) < 0.05d ? (Math.abs(abs3 - 1.3333333730697632d) < 0.05d ? "4x3" : "fs") : "1x1";
            return parseRatio4.equals(parseRatio5);
        }
        double on9 = 640;
        Double.isNaN(on9);
        double on10 = 480;
        Double.isNaN(on10);
        Math.abs(on9 / on10 - 1.0d);
        parseRatio4.equals(null);
        return false;
    }

    /**
     * Camera switch sequence. Effects, flash, exposure panels and any recording are reset on the
     * UI thread first. The actual switch is queued onto the render session last, so it runs after
     * this teardown.
     */
    public void switchCamera(final int i) {
        String channelId = CameraApplication.channelId;
        // Cleared before switching. It stays false until other code sets it back.
        isSoundEnabled = false;

        resetCameraFocus();
        if (isRecordButtonSelected()) {
            hideMoreMenu();
        }
        hideCollageBackground();
        if (colorTemperatureToggle.isSelected()) {
            resetFlashAndExposure();
        }
        if (exposureButton.isSelected()) {
            resetExposureUi();
        }
        if (cameraSession2.frontCamera) {
            // Leaving the front camera while the first registry effect is active parks that effect
            // in meteringCallbackHolder and swaps in a passthrough. Returning to the front camera
            // reapplies it in the else branch.
            if (focusCallbackHolder != null && focusCallbackHolder == EffectRegistry.effects.get(0)) {
                meteringCallbackHolder = focusCallbackHolder;
                applyResourceEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
            }
            Analytics.logEvent(this, "main_click_rear_camera");
            // The front flash setting is forced off whenever the front camera is left, so it never
            // carries over.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_front_flash", "front_flash_off").apply();
        } else {
            if (meteringCallbackHolder != null) {
                applyResourceEffect(meteringCallbackHolder);
            }
            Analytics.logEvent(this, "main_click_front_camera");
        }
        // isAutoExposure flips on every switch, and the switch button icon is kept in step with
        // it.
        if (!isAutoExposure) {
            isAutoExposure = true;
            if (switchCameraButton != null) {
                switchCameraButton.setImageResource(R.drawable.ic_switch_camera_sel);
            }
        } else {
            isAutoExposure = false;
            if (switchCameraButton != null) {
                switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
            }
        }

        stopRecordingIfActive();
        if (isAdjustBarsVisible()) {
            hideAdjustBars();
        }
        switchCameraButton.setSelected(!switchCameraButton.isSelected());
        cameraSession2.queueRunnable(new SwitchCameraRunnable(this, i));
    }
}
