package com.camera.function.main.ui;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.more.BrightnessAdapter;
import adapter.FilterAdapter;
import adapter.ModeAdapter;
import adapter.WhiteBalanceAdapter;
import beauty.BeautyPanel;
import broadcast.LocalBroadcastHelper;
import calibration.LevelCalibration;
import camera.CameraPreview;
import camera.CameraState;
import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.brarivel.quickvideo.ralvevel.R;
import control.ControlPanel;
import controller.CameraController;
import app.crypto.DensityUtils;
import app.music.BroadcastHelper;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import startup.DelayedStartup;
import toast.ToastCompat;
import util.PreviewHelper;
import app.settings.ScreenMetrics;

public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, BeautyPanel.BeautyChangeListener {
    public static String shareStickerTag = "";
    public static float aspectRatio;
    public SeekBar exposureSeekBar;
    public ImageView exposureIconLeft;
    public ImageView exposureIconRight;
    public TakePhotoButton takePhotoButton;
    public ImageButton flashButton;
    public List<String> settingValues;
    public LevelCalibration levelCalibration;
    public ImageButton frontFlashButton;
    public LinearLayout optionsLayout;
    public ImageButton exposureButton;
    public PreviewHelper previewHelper;
    public ImageButton focusButton;
    public ImageButton moreButton;
    public ControlPanel controlPanel;
    public LinearLayout focusLayout;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public long lastInteractionTime;
    public MarqueeTextView focusModeText;
    public Timer autoHideTimer;
    public TextView tipsText;
    public BrightnessAdapter brightnessAdapter;
    public ModeAdapter modeAdapter;
    public FrameLayout coverLayout;
    public double relativeAngle;
    public double currentAngle;
    public BubbleSeekBar bubbleSeekBar;
    public AnimationDrawable loadingAnimation;
    public CameraPreview cameraPreview;
    public RecyclerView focusRecyclerView;
    public boolean rearExposureEnabled;
    public List<String> optionValues;
    public FilterAdapter filterAdapter;
    public SensorManager sensorManager;
    public View maskView;
    public CameraState cameraState;
    public boolean isSensorActive;
    public TimerTask hideTask;
    public double compassAngle;
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isLayoutLocked = false;
    public final float[] gravityValues;
    public boolean previewReady;
    public boolean settingsChanged;
    public Handler sleepHandler;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            // Low-pass filter on the accelerometer readings
            for (int i = 0; i < 3; i++) {
                float[] gravity = this.gravityValues;
                // Low-pass filter that keeps 80% of the previous value and adds 20% of the new
                // reading. For example, 9.8 followed by a reading of 0 gives 7.84, so one jolt
                // only moves the level slowly. gravityValues must hold at least three entries.
                float previous = gravity[i] * 0.8F;
                gravity[i] = event.values[i] * 0.19999999F + previous;
            }
            float[] gravity = this.gravityValues;
            double x = gravity[0];
            double y = gravity[1];
            double z = gravity[2];
            double sqrt = Math.sqrt(z * z + (y * y + x * x));
            // Guards the divisions below against a zero-length vector. A zero reading leaves the
            // sensor marked inactive.
            if (sqrt > 1e-08) {
                // The device lies almost flat, so its rotation angle is not reliable
                if (Math.abs(Math.asin(-z / sqrt) * 180.0 / 3.141592653589793) > 70.0) {
                    isSensorActive = false;
                    return;
                }
                isSensorActive = true;
                // Roll in degrees. Upright portrait (x=0, y=g) gives 0, and x=-g, y=0 gives 90.
                // Negative results are shifted into [0, 360).
                double angle = Math.atan2(-x, y) * 180.0 / 3.141592653589793;
                this.compassAngle = angle;
                if (angle < -0.0) {
                    this.compassAngle = angle + 360.0;
                }
                if (isSensorActive) {
                    double compassAngle = this.compassAngle;
                    relativeAngle = compassAngle;
                    currentAngle = compassAngle;
                    double offset = levelCalibration.angleOffset;
                    // Angle relative to the calibrated offset, wrapped into [-180, 180]. For
                    // example, compass 350 with offset 10 gives 340, which becomes -20.
                    double delta = compassAngle - offset;
                    relativeAngle = delta;
                    if (delta < -180.0) {
                        relativeAngle = delta + 360.0;
                    } else if (delta > 180.0) {
                        relativeAngle = delta - 360.0;
                    }
                }
                return;
            }
            isSensorActive = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
        // Deferred by 3 s and limited to API 21+. Any exception is swallowed so startup work
        // cannot crash the activity.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        DelayedStartup.run(CameraPreviewActivity.this);
                    }
                } catch (Exception e) {}
            }
        }, 3000L);
        // A new PreviewHelper is created on every start, replacing the previous one.
        previewHelper = new PreviewHelper(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // When sharing for a sticker was requested, the tag is cleared and the share dialog is
        // suppressed from then on.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("share_to_get_sticker", false)) {
            shareStickerTag = "";
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("not_show_share_dialog", true).apply();
        }
        FloatingCameraButton button = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        // The floating button position is saved on every stop, as two separate asynchronous
        // writes.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putFloat("float_button_position_x", button.getFloatButtonPositionX()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putFloat("float_button_position_y", button.getFloatButtonPositionY()).apply();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 10 and 15 are TRIM_MEMORY_RUNNING_LOW and TRIM_MEMORY_RUNNING_CRITICAL. Other levels do
        // nothing here.
        if (level == 10) {
            System.gc();
        } else if (level == 15) {
            System.gc();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Handler sleepHandler = this.sleepHandler;
        if (sleepHandler != null) {
            // Every touch cancels pending what-273 messages on sleepHandler and restarts the
            // interaction clock.
            sleepHandler.removeMessages(273);
        }
        lastInteractionTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Posted on every focus change, gained or lost, 1.5 s later.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BroadcastHelper.sendBroadcast("finish_onepixel_activity", LocalBroadcastHelper.getInstance(CameraPreviewActivity.this));
                }
            }, 1500L);
        } catch (Exception e) {}
        if (hasFocus) {
            applyImmersiveMode();
            boolean navigationBarFound = false;
            try {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                if (decorView != null) {
                    for (int i = 0; i < decorView.getChildCount(); i++) {
                        decorView.getChildAt(i).getContext().getPackageName();
                        // View.NO_ID is -1, and getResourceEntryName throws for it, so unnamed
                        // children are skipped. A child whose entry name is
                        // "navigationBarBackground" marks the navigation bar as present.
                        if (decorView.getChildAt(i).getId() != -1 && "navigationBarBackground"
                                .equals(getResources().getResourceEntryName(decorView.getChildAt(i).getId()))) {
                            navigationBarFound = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {}
            // Written before the 200 ms runnable below reads it. adjustFilterAuxiliaryLayout also
            // reads it.
            ScreenMetrics.hasNavigationBar = navigationBarFound;
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                    if (activity.coverLayout != null) {
                        // The cover stays longer when the default camera is not the rear one:
                        // 200+250 = 450 ms in total for the rear, 200+750 = 950 ms otherwise.
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getString("preference_default_camera", "default_rear_camera")
                                .equals("default_rear_camera")) {
                            CameraPreviewActivity.this.coverLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CameraPreviewActivity.this.coverLayout.setVisibility(8);
                                }
                            }, 250L);
                        } else {
                            CameraPreviewActivity.this.coverLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CameraPreviewActivity.this.coverLayout.setVisibility(8);
                                }
                            }, 750L);
                        }
                    }
                    // The navigation bar colour is only set when a bar was detected, and only on
                    // API 21+, where setNavigationBarColor exists.
                    if (ScreenMetrics.hasNavigationBar && Build.VERSION.SDK_INT >= 21) {
                        CameraPreviewActivity currentActivity = CameraPreviewActivity.this;
                        int color = currentActivity.getResources()
                                .getColor(R.color.primary_background);
                        Window window = currentActivity.getWindow();
                        window.setNavigationBarColor(color);
                    }
                }
            }, 200L);
        }
    }

    public void adjustFilterAuxiliaryLayout() {
        if (!isLayoutLocked) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.bottom_bar)
                    .getLayoutParams();
            RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tpb)
                    .getLayoutParams();
            float ratio = CameraPreviewActivity.aspectRatio;
            int offset;
            int margin;
            // Ratio bands: above 2.05, (1.9, 2.05], at most 1.8, and (1.8, 1.9]. Only the last two
            // ignore whether the navigation bar is currently shown.
            if (ratio > 2.05) {
                if (!ScreenMetrics.isNavigationBarShown(this)) {
                    // offset is bottom_bar's top margin minus the take-photo button's. For
                    // example, 100 px and 160 px give -60, and with a 189 px margin the layout
                    // moves to -249.
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(63.0F);
                } else if (ScreenMetrics.hasNavigationBar) {
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(63.0F);
                } else {
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(62.0F);
                }
            } else if (!(ratio <= 1.9) && !(ratio > 2.05)) {
                if (!ScreenMetrics.isNavigationBarShown(this)) {
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(63.0F);
                } else if (ScreenMetrics.hasNavigationBar) {
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(63.0F);
                } else {
                    offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                    margin = DensityUtils.dpToPx(62.0F);
                }
            } else if (ratio <= 1.8) {
                offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                margin = DensityUtils.dpToPx(54.0F);
            } else if (ScreenMetrics.hasNavigationBar) {
                offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                margin = DensityUtils.dpToPx(70.0F);
            } else {
                offset = -(buttonLayoutParams.topMargin - layoutParams.topMargin);
                margin = DensityUtils.dpToPx(70.0F);
            }
            float translationY = offset - margin;
            // A zero duration applies the translation immediately while still going through the
            // view animator.
            findViewById(R.id.filter_auxiliary_layout).animate().translationY(translationY)
                    .setDuration(0L).start();
        }
    }

    public void resetFocusLayout() {
        focusLayout.setSelected(false);
        focusButton.setImageResource(R.drawable.ic_focus);
        focusRecyclerView.setVisibility(4);
        focusModeText.setTextColor(getResources().getColor(R.color.white));
    }

    public void updateFlashLayoutVisibility() {
        try {
            if (!isVideoMode()) {
                findViewById(R.id.flash_layout).setVisibility(0);
            } else if (cameraState.isFrontCamera) {
                findViewById(R.id.flash_layout).setVisibility(8);
            } else {
                findViewById(R.id.flash_layout).setVisibility(0);
            }
        } catch (Exception e) {}
    }

    public boolean isHdrOn() {
        // settingValues is positional: index 1 is HDR, 7 is vignette, 8 is tilt-shift. It must
        // hold at least nine entries.
        return settingValues.get(1).equals("hdr_on");
    }

    public void applyFlashMode() {
        try {
            // Also stores the preference into flashMode, which the delayed runnable reads.
            String mode = flashMode = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("preference_flash", "flash_off");
            CameraPreview preview = cameraPreview;
            if (preview != null && preview.supportsFlashMode(mode)) {
                Map<String, Integer> map = getFlashIconMap();
                ImageButton button = flashButton;
                if (button != null) {
                    String currentMode = flashMode;
                    button.setImageResource(map.get(currentMode));
                }
                // The icon changes at once, but the controller is told 700 ms later. The support
                // check is repeated and flashMode is read at run time, so a newer mode set in
                // between wins.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreviewActivity activity = CameraPreviewActivity.this;
                        CameraPreview preview = activity.cameraPreview;
                        if (preview != null && preview.supportsFlashMode(activity.flashMode)) {
                            CameraPreviewActivity currentActivity = CameraPreviewActivity.this;
                            CameraController controller = currentActivity.cameraPreview.cameraController;
                            if (controller != null) {
                                controller.setFlashMode(currentActivity.flashMode);
                            }
                        }
                    }
                }, 700L);
            }
        } catch (Exception e) {}
    }

    public boolean isVignetteOn() {
        return settingValues.get(7).equals("vignette_on");
    }

    public void applyExposure() {
        CameraState state = cameraState;
        if (state == null) {
            return;
        }
        if (state.isFrontCamera) {
            // On the front camera, exposure is only reapplied in the "front_led_on" mode. The
            // other two modes just set the flag and the icon.
            int exposure = PreferenceManager.getDefaultSharedPreferences(this).getInt("front_camera_exposure", 0);
            if ((frontFlashMode = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("preference_front_flash", "front_flash_off")).equals("front_flash_off")) {
                CameraApplication.isFrontFlashOn = false;
                frontFlashButton.setImageResource(R.drawable.ic_flash_off);
            } else if (frontFlashMode.equals("front_flash_on")) {
                CameraApplication.isFrontFlashOn = true;
                frontFlashButton.setImageResource(R.drawable.new_ic_flash_on);
            } else if (frontFlashMode.equals("front_led_on")) {
                CameraApplication.isFrontFlashOn = false;
                frontFlashButton.setImageResource(R.drawable.ic_led_on);
                // Runs 200 ms later so the controller and its exposure range exist. Each reference
                // is re-read at run time because the preview may have been replaced.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreview preview = CameraPreviewActivity.this.cameraPreview;
                        if (preview != null) {
                            CameraController controller = preview.cameraController;
                            if (controller != null) {
                                CameraController.ExposureRange range = controller.getExposureRange();
                                if (range != null) {
                                    if (exposure == 0) {
                                        // Locks on the controller and checks cameraOpened so
                                        // compensation is only set on an open camera. The seek bar
                                        // below is updated either way.
                                        synchronized (controller) {
                                            if (controller.cameraOpened) {
                                                // The seek bar progress is an offset from the
                                                // controller's minimum exposure, so progress 0 maps
                                                // to minExposure. A stored value of 0 is treated as
                                                // unset and replaced by 6 here (4 for the rear
                                                // camera), so the minimum itself can never be
                                                // restored from preferences.
                                                controller.setExposureCompensation(range.minExposure + 6);
                                                try {
                                                    BaseActivity activity = CameraPreviewActivity.this;
                                                    ToastCompat.makeText(activity,
                                                            activity.getResources()
                                                            .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                            0).show();
                                                } catch (Exception e) {}
                                            }
                                        }
                                        CameraPreviewActivity.this.exposureSeekBar.setProgress(6);
                                    } else {
                                        synchronized (controller) {
                                            if (controller.cameraOpened) {
                                                controller.setExposureCompensation(range.minExposure + exposure);
                                                try {
                                                    BaseActivity activity = CameraPreviewActivity.this;
                                                    ToastCompat.makeText(activity,
                                                            activity.getResources()
                                                            .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                            0).show();
                                                } catch (Exception e) {}
                                            }
                                        }
                                        CameraPreviewActivity.this.exposureSeekBar.setProgress(exposure);
                                    }
                                }
                                CameraPreviewActivity.this.frontFlashButton.setSelected(true);
                                CameraPreviewActivity.this.frontFlashButton.setImageResource(R.drawable.ic_led_on);
                                CameraPreviewActivity.this.exposureSeekBar.setVisibility(0);
                                CameraPreviewActivity.this.exposureButton.setVisibility(4);
                                CameraPreviewActivity.this.exposureIconLeft.setVisibility(0);
                                CameraPreviewActivity.this.exposureIconRight.setVisibility(0);
                            }
                        }
                    }
                }, 200L);
            }
        } else {
            int exposure = PreferenceManager.getDefaultSharedPreferences(this).getInt("rear_camera_exposure", 0);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPreview preview = CameraPreviewActivity.this.cameraPreview;
                    if (preview != null) {
                        CameraController controller = preview.cameraController;
                        if (controller != null) {
                            CameraController.ExposureRange range = controller.getExposureRange();
                            // The rear camera applies saved exposure only while
                            // rearExposureEnabled is set. For example, min -12 with a stored value
                            // of 5 sets compensation -7.
                            if (range != null && CameraPreviewActivity.this.rearExposureEnabled) {
                                if (exposure == 0) {
                                    synchronized (controller) {
                                        if (controller.cameraOpened) {
                                            controller.setExposureCompensation(range.minExposure + 4);
                                            try {
                                                BaseActivity activity = CameraPreviewActivity.this;
                                                ToastCompat.makeText(activity,
                                                        activity.getResources()
                                                        .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                        0).show();
                                            } catch (Exception e) {}
                                        }
                                    }
                                    CameraPreviewActivity.this.exposureSeekBar.setProgress(4);
                                    return;
                                }
                                synchronized (controller) {
                                    if (controller.cameraOpened) {
                                        controller.setExposureCompensation(range.minExposure + exposure);
                                        try {
                                            BaseActivity activity = CameraPreviewActivity.this;
                                            ToastCompat.makeText(activity,
                                                    activity.getResources()
                                                    .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                    0).show();
                                        } catch (Exception e) {}
                                    }
                                }
                                CameraPreviewActivity.this.exposureSeekBar.setProgress(exposure);
                            }
                        }
                    }
                }
            }, 200L);
        }
    }

    public boolean isTiltShiftOn() {
        return settingValues.get(8).equals("tilt_shift_on");
    }
}
