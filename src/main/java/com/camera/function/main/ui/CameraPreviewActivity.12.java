package com.camera.function.main.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.p005UI.MarqueeTextView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import base.BaseActivity;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import app.effect.EffectAdapter2;
import app.effect.EffectGlassesAdapter;
import app.effect.OnlineEffectAdapter;
import app.effect.OnlineEffectAdapter2;
import app.effect.OnlineEffectAdapter3;
import app.effect.SceneAdapter;
import app.effect.StickerAdapter;
import app.camera.CameraEngine;
import face.FaceDrawer;
import text.FormatUtil;
import app.more.BottomAdapter;
import app.more.BrightnessAdapter;
import app.more.CollageAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.preview.listener.CameraSettingsFragment;
import preview.FoodModeRunnable;
import app.preview.listener.PrefKeyWriter;
import app.preview.listener.PreferenceUtils;
import app.preview.listener.PreviewLayoutAdjuster;
import preview.PreviewTimer;
import app.settings.AppConfig;
import app.analytics.AnalyticsHub;
import toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview screen. It routes the back and volume keys, tears down the preview and clears
 * unfinished downloads on pause, and restores them on resume.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public ImageButton switchCameraButton;
    public RelativeLayout previewContainer;
    public Vibrator vibrator;
    public FrameLayout captureButton;
    public CameraPreviewManager cameraController2;
    public TakePhotoButton takePhotoButton;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CameraSettingsFragment settingsFragment = (CameraSettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View collageView = (View) CameraPreviewActivity.this.findViewById(R.id.rl_collage_bg);
            // With the settings fragment on screen, the back key falls through to super.onKeyDown
            // instead of the panel logic below.
            if (settingsFragment == null) {
                boolean isCapturing = isCapturing3;
                // Back closes the innermost open layer first: collage, then filter panel, then
                // more menu. When isCapturing3 is set, the last step closes the settings panel
                // instead of finishing the activity.
                if (isCapturing) {
                    if (collageView.getVisibility() == View.VISIBLE) {
                        // The bottom bar is shown again only in pro, food or night mode.
                        // settingValues must hold at least 13 entries here.
                        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                        }
                        collageView.setVisibility(View.GONE);
                    } else if (filterPanel.getVisibility() == View.VISIBLE) {
                        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                        }
                        filterPanel.setVisibility(View.GONE);
                    } else {
                        if (moreButton.isSelected()) {
                            hideMoreMenu();
                        } else {
                            closeSettingsPanel();
                        }
                    }
                } else {
                    if (collageView.getVisibility() == View.VISIBLE) {
                        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                        }
                        collageView.setVisibility(View.GONE);
                    } else if (filterPanel.getVisibility() == View.VISIBLE) {
                        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                        }
                        filterPanel.setVisibility(View.GONE);
                    } else {
                        if (moreButton.isSelected()) {
                            hideMoreMenu();
                        } else {
                            finish();
                            overridePendingTransition(0, R.anim.activity_out);
                        }
                    }
                }
                return true;
            }
        }else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys are always consumed (return true), so the system volume changes only
            // through the "volume_system_volume" choice.
            String keyVolume = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (keyVolume != null) {
                if (keyVolume.equals("volume_take_pictures")) {
                    handleCaptureClick();
                } else if (keyVolume.equals("volume_record_video")) {
                    // isFocusLocked2 picks which of the two recording toggles handles the key.
                    if (isFocusLocked2) {
                        toggleVideoRecording();
                    } else {
                        toggleRecording();
                    }
                } else if (keyVolume.equals("volume_zoom")) {
                    // Each volume key keeps its own step total and clears the other one. Three up
                    // presses pass 0.01, 0.02 and 0.03; a down press after that passes -0.01.
                    zoomLevel = 0.0;
                    double v = lastTouchY -= 0.01;
                    cameraController2.cameraManager.adjustZoom(v);
                    this.showMessage("x " + FormatUtil.format(cameraController2.getZoomRatio()), 18);
                } else if (keyVolume.equals("volume_system_volume")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    try {
                        // A failure while showing the toast is swallowed so the key is still
                        // consumed.
                        ToastUtils.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            String keyVolume = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_volume", "volume_take_pictures");
            if (keyVolume != null) {
                if (keyVolume.equals("volume_take_pictures")) {
                    handleCaptureClick();
                } else if (keyVolume.equals("volume_record_video")) {
                    if (isFocusLocked2) {
                        toggleVideoRecording();
                    } else {
                        toggleRecording();
                    }
                } else if (keyVolume.equals("volume_zoom")) {
                    lastTouchY = 0.0;
                    double v = zoomLevel += 0.01;
                    cameraController2.cameraManager.adjustZoom(v);
                    this.showMessage("x " + FormatUtil.format(cameraController2.getZoomRatio()), 18);
                } else if (keyVolume.equals("volume_system_volume")) {
                    this.audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    try {
                        ToastUtils.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public CameraRenderer cameraSession2;
    public AudioManager audioManager;
    public boolean isFocusLocked2;
    public Sensor accelerometerSensor;
    public static boolean isFrontFacing = false;
    public SensorManager sensorManager;
    public CollageAdapter cameraModeController;
    public ExposureController cameraController;

    public MarqueeTextView exposureValueText;
    public LinearLayout focusLayout;
    public LinearLayout exposureLayout;
    public PreviewLayoutAdjuster cameraConfig;
    public LinearLayout whiteBalanceLayout;
    public LinearLayout bottomBarLayout;
    public FrameLayout captureOverlay;
    public View previewOverlay;
    public static boolean isVideoMode = false;
    public LinearLayout beautyLayout2 ;
    public View bigEyesPanel;
    public OrientationEventListener orientationListener;
    public BottomAdapter bottomAdapter;
    public String flashMode;
    public boolean flashOn;
    public boolean isAutoExposure;
    /**
     * When true, the final back step closes the settings panel instead of finishing the activity.
     */
    public boolean isCapturing3;
    public ImageButton exposureButton;
    public ImageButton moreButton;
    public EffectListAdapter fileAdapter;
    public MoreAdapter modeController;
    public final Timer idleTimer;
    public RatioAdapter stickerTabAdapter;
    public OnlineEffectAdapter beautyController;
    public OnlineEffectAdapter3 borderAdapter;
    public SceneAdapter lensController;
    /**
     * Rebuilt on each resume: "delete", then the online effect file names, padded to at least 20
     * entries.
     */
    public ArrayList<String> pendingPaths;
    /**
     * Running zoom total for volume-up presses; reset to zero on each volume-down zoom press.
     */
    public double zoomLevel;
    /**
     * Running zoom total for volume-down presses; reset to zero on each volume-up zoom press.
     */
    public double lastTouchY;
    public ImageButton extraButton;
    public EffectGlassesAdapter glassesAdapter;
    public boolean collageVisible;
    public LinearLayout filterPanel;
    public EffectAdapter2 backgroundAdapter;
    public OnlineEffectAdapter2 dataAdapter;
    public StickerAdapter filterAdapter;

    public List<String> settingValues;
    public RecyclerView colorList;

    public BrightnessAdapter brightnessAdapter;
    public FocusController whiteBalanceAdapter;
    public List<String> mInfoList;
    public List<String> optionValues;
    public List<String> availableValues;
    public EffectRegistry.Effect exposureCallbackHolder;
    public boolean isDeleteMode;

    /**
     * Defaults: flash off, not capturing, no effect held, and both volume zoom totals at zero.
     */
    public CameraPreviewActivity() {
        this.exposureCallbackHolder = null;
        this.isDeleteMode = false;
        this.flashMode = "flash_off";
        this.flashOn = false;
        this.isCapturing3 = false;
        this.idleTimer = new Timer();
        this.zoomLevel = 0.0;
        this.lastTouchY = 0.0;
    }

    public int burstCount;
    public MarqueeTextView hintMarquee;
    public MarqueeTextView hintMarqueeOne;
    public ValueAnimator blinkAnimator;
    public TimerTask blinkTimerTask;
    public TimerTask hideTimerTask;
    public Timer countdownTimer;
    public IdleTimerTask idleTimerTask;
    public TextView countdownText3;
    public CircleProgressBar progressBar;
    public boolean galleryRequested;
    public boolean focusLocked;

    @Override
    public void onPause() {
        super.onPause();
        try {
            // sensorManager may be unset, and the resulting exception is swallowed.
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
        }

        Analytics.onPageEnd("CameraPreviewActivity");
        Analytics.onPause(this);


        // The heavy teardown runs 200 ms after onPause returns. If the activity resumes inside
        // that window, the onResume block (also delayed 200 ms) can run close to this one.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSleepTimer();
                try {
                    OrientationEventListener orientationEventListener = orientationListener;
                    if (orientationEventListener != null) {
                        orientationEventListener.disable();
                    }
                } catch (Exception e) {
                }

                CameraPreviewManager previewManager = cameraController2;
                if (previewManager != null) {
                    // paused is set before the GL surface pauses. The engine is stopped and
                    // released only while it reports running, so an idle engine isn't released
                    // twice.
                    previewManager.paused = true;
                    GLSurfaceView surfaceView = previewManager.surfaceView;
                    if (surfaceView != null) {
                        surfaceView.onPause();
                    }
                    CameraRenderer renderer = previewManager.renderer;
                    if (renderer != null) {
                        CameraEngine engine = renderer.engine;
                        // engine is read from the renderer without a null check, unlike the
                        // renderer itself.
                        if (engine.running) {
                            engine.stop();
                            renderer.engine.release();
                        }
                    }
                    PreviewTimer previewTimer = previewManager.previewTimer;
                    if (previewTimer != null) {
                        // Pending timer ticks are removed so none fire while the preview is
                        // paused.
                        previewTimer.handler.removeCallbacks(previewTimer.tickRunnable);
                    }
                }

                // An active recording is stopped only in video mode with flashOn set.
                if (isVideoMode) {
                    if (flashOn) {
                        stopRecordingIfActive();
                    }
                }
                if (isCountdownActive()) {
                    cancelHideHint();
                }
                if (isAdjustBarsVisible()) {
                    hideAdjustBars();
                }
                if (isTimerRunning()) {
                    stopTimer();
                }
                if (exposureButton.isSelected()) {
                    resetExposureUi();
                }

                if (moreButton.isSelected()) {
                    hideMoreMenu();
                }
                hideCollageBackground();


                if (filterAdapter != null) {
                    for (int i = 0; i < filterAdapter.stickerResIds.length; i++) {

                        // Any entry whose status is missing or still "downloading" is rewritten to
                        // null and recorded. An interrupted download therefore doesn't stay marked
                        // in progress. Keys start at "50109_12" for i = 0.
                        String status = PreferenceManager.getDefaultSharedPreferences(filterAdapter.context).getString("50109_" + (12 + i), null);
                        if (status == null) {
                            PrefKeyWriter.write("50109_", 12 + i, PreferenceManager.getDefaultSharedPreferences(filterAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);
                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.write("50109_", 12 + i, PreferenceManager.getDefaultSharedPreferences(filterAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);
                        }
                    }
                    // The dialog is closed after the download state it tracked has been cleared.
                    // Then the list is redrawn from the reset state.
                    if (filterAdapter.dialog != null && filterAdapter.dialog.isShowing()) {
                        filterAdapter.dialog.dismiss();
                    }
                    filterAdapter.notifyDataSetChanged();
                }
                if (glassesAdapter != null) {
                    int count;
                    count = AppConfig.glassesCount;
                    // Below 20, five extra keys are checked. A count of 16 covers glasses_1 to
                    // glasses_21, while a count of 20 covers exactly glasses_1 to glasses_20.
                    if (count < 20) {
                        count = count + 5;
                    }
                    for (int i = 0; i < count; i++) {
                        String status = PreferenceManager.getDefaultSharedPreferences(glassesAdapter.context).getString("glasses_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.write("glasses_", 1 + i, PreferenceManager.getDefaultSharedPreferences(glassesAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.write("glasses_", 1 + i, PreferenceManager.getDefaultSharedPreferences(glassesAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        }
                    }
                    if (glassesAdapter.downloadDialog != null && glassesAdapter.downloadDialog.isShowing()) {
                        glassesAdapter.downloadDialog.dismiss();
                    }
                    glassesAdapter.notifyDataSetChanged();
                }
                if (lensController != null) {
                    int lens = AppConfig.sceneCount;
                    for (int i = 0; i < lens; i++) {
                        String status = PreferenceManager.getDefaultSharedPreferences(lensController.context).getString("scenes_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.write("scenes_", 1 + i, PreferenceManager.getDefaultSharedPreferences(lensController.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(lens);
                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.write("scenes_", 1 + i, PreferenceManager.getDefaultSharedPreferences(lensController.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(lens);
                        }
                    }

                    if (lensController.dialog != null && lensController.dialog.isShowing()) {
                        lensController.dialog.dismiss();
                    }
                    lensController.notifyDataSetChanged();

                }
                if (borderAdapter != null) {
                    int count;
                    count = AppConfig.frameCount;
                    if (count < 20) {
                        count = count + 5;

                    }
                    for (int i = 0; i < count; i++) {

                        String status = PreferenceManager.getDefaultSharedPreferences(borderAdapter.context).getString("frame_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.write("frame_", 1 + i, PreferenceManager.getDefaultSharedPreferences(borderAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.write("frame_", 1 + i, PreferenceManager.getDefaultSharedPreferences(borderAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        }
                    }
                    if (borderAdapter.dialog != null && borderAdapter.dialog.isShowing()) {
                        borderAdapter.dialog.dismiss();
                    }
                    borderAdapter.notifyDataSetChanged();

                }
                if (backgroundAdapter != null) {

                    int counter;
                    counter = AppConfig.backgroundCount;
                    // The status sweep runs only when the adapter's name list has exactly
                    // backgroundCount entries. On a mismatch it is skipped, but the dialog is
                    // still dismissed and the adapter refreshed.
                    if (backgroundAdapter.effectNames.size()==counter) {
                        for (int i = 0; i < counter; i++) {
                            String status = PreferenceManager.getDefaultSharedPreferences(backgroundAdapter.context).getString(backgroundAdapter.effectNames.get(i), null);
                            if (status == null) {
                                PreferenceUtils.savePreference(backgroundAdapter.context, backgroundAdapter.effectNames.get(i), null);
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                            } else if (status.equals("downloading")) {
                                PreferenceUtils.savePreference(backgroundAdapter.context, backgroundAdapter.effectNames.get(i), null);
                                AnalyticsHub.DownloadStats.INSTANCE.record(counter);
                            }
                        }
                    }
                    if (backgroundAdapter.downloadDialog != null && backgroundAdapter.downloadDialog.isShowing()) {
                        backgroundAdapter.downloadDialog.dismiss();
                    }
                    backgroundAdapter.notifyDataSetChanged();

                }
                if (dataAdapter != null) {
                    int summer = AppConfig.summerCount;
                    for (int i = 0; i < summer; i++) {
                        String status = PreferenceManager.getDefaultSharedPreferences(dataAdapter.context).getString("summer_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.write("summer_", 1 + i, PreferenceManager.getDefaultSharedPreferences(dataAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.write("summer_", 1 + i, PreferenceManager.getDefaultSharedPreferences(dataAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);

                        }
                    }
                    if (dataAdapter.downloadDialog != null && dataAdapter.downloadDialog.isShowing()) {
                        dataAdapter.downloadDialog.dismiss();
                    }
                    dataAdapter.notifyDataSetChanged();
                }

                if (stickerTabAdapter != null) {
                    for (int i = 0; i < stickerTabAdapter.selectedIcons.length; i++) {
                        // Only tabs 8 and 9 carry download state, under the keys "emojis" and
                        // "other". All other indices are left alone.
                        if (i == 8) {
                            String emojis = PreferenceManager.getDefaultSharedPreferences(stickerTabAdapter.context).getString("emojis", null);
                            if (emojis == null) {
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                                PreferenceUtils.savePreference(stickerTabAdapter.context, "emojis", null);
                            } else if (emojis.equals("downloading")) {
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                                PreferenceUtils.savePreference(stickerTabAdapter.context, "emojis", null);
                            }
                        } else if (i == 9) {
                            String others = PreferenceManager.getDefaultSharedPreferences(stickerTabAdapter.context).getString("other", null);
                            if (others == null) {
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                                PreferenceUtils.savePreference(stickerTabAdapter.context, "other", null);
                            } else if (others.equals("downloading")) {
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                                PreferenceUtils.savePreference(stickerTabAdapter.context, "other", null);
                            }
                        }
                    }
                    if (stickerTabAdapter.dialog != null && stickerTabAdapter.dialog.isShowing()) {
                        stickerTabAdapter.dialog.dismiss();
                    }
                    stickerTabAdapter.notifyDataSetChanged();

                }
                resetCameraFocus();


            }
        }, 200);

        // These two flags are reset at once, not in the delayed block, so they are already false
        // during the 200 ms before the rest of the teardown runs. isFrontFacing is static, so the
        // reset reaches every instance.
        isCapturing2 = false;

        if (isFrontFacing) {
            isFrontFacing = false;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Camera permission is checked first and storage only when camera is granted. Either
        // denial leads to the same permission request.
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            requestCameraPermissions();
        } else {
            if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestCameraPermissions();
            }
        }
    }

    public static boolean isCapturing2;

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The rate value 2 equals SensorManager.SENSOR_DELAY_UI.
            sensorManager.registerListener(this, accelerometerSensor, 2);
        } catch (Exception e) {
        }
        Analytics.onPageStart("CameraPreviewActivity");
        Analytics.onResume(this);

        try {
            loadGalleryThumbnail();
        } catch (Exception e) {
        }

        // The whole delayed block shares one try, so an exception at any step skips every later
        // one, including startSleepTimer.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    OrientationEventListener orientationEventListener = orientationListener;
                    if (orientationEventListener != null) {
                        orientationEventListener.enable();
                    }

                    if (cameraController2 != null) {
                        // The preview manager resumes before flash, food mode and exposure are
                        // applied, which all act on the running camera.
                        cameraController2.onResume();
                    }


                    cameraConfig.updateFloatingButton();
                    // Flash and food mode are left untouched while the collage is visible.
                    if (!collageVisible) {
                        if (isFoodEnabled()) {
                            try {
                                CameraPreviewManager previewManager = cameraController2;
                                // Food mode is finished by FoodModeRunnable only when
                                // prepareFoodMode accepts the current flash mode. It runs 700 ms
                                // after this block, which is 900 ms after onResume.
                                if (previewManager != null && previewManager.prepareFoodMode(flashMode)) {
                                    getWindow().getDecorView().postDelayed(new FoodModeRunnable(CameraPreviewActivity.this), 700L);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            applyFlashMode();
                        }
                    }

                    applyExposureCompensation();
                    if (!collageVisible) {
                        cameraConfig.updateCollageButton();
                    }

                    if (isProMode()) {
                        setupBeautySeekBar();
                        resetModeViews();
                    }
                    if (cameraSession2 != null) {
                        // The switch button icon follows whichever camera the session currently
                        // uses.
                        if (cameraSession2.frontCamera) {
                            if (switchCameraButton != null) {
                                switchCameraButton.setImageResource(R.drawable.ic_switch_camera_sel);
                            }
                        } else {

                            if (switchCameraButton != null) {
                                switchCameraButton.setImageResource(R.drawable.ic_switch_camera);
                            }
                        }
                    }

                    refreshPreferenceValues();
                    startSleepTimer();

                    if (fileAdapter != null) {
                        fileAdapter.notifyDataSetChanged();
                    }
                    updateVideoSizeViews();
                    updateZoomLensVisibility();

                } catch (Exception e) {
                }
            }
        }, 200);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
                .edit();
        // This flag is cleared on every resume.
        editor.putBoolean("share_to_get_sticker", false)
                .apply();


        // In delete mode the current effect stays selected if its name still appears in the
        // rebuilt list. Otherwise the capture button is clicked and every effect adapter's
        // selection is cleared.
        if (isDeleteMode) {
            try {
                pendingPaths.clear();
                pendingPaths.add("delete");
                File file = new File(EffectPaths.getOnlineEffectDir());
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files.length > 0) {
                            for (File f : files) {
                                String fileName = f.getName();
                                pendingPaths.add(fileName);
                            }
                        }
                    }

                }
                // The list is padded with the literal string "null" up to 20 entries. For example,
                // "delete" plus 3 files gives 4 entries, so 16 pads are added. With 19 or more
                // files nothing is padded.
                if (pendingPaths.size() < 20) {
                    int number = 20 - pendingPaths.size();
                    for (int i = 0; i < number; i++) {
                        pendingPaths.add("null");
                    }
                }
                beautyController.setEffects(pendingPaths);
                // Is the current effect still in the list?
                boolean f = false;
                if (pendingPaths.size() > 0) {
                    for (int i = 0; i < pendingPaths.size(); i++) {
                        // The match uses contains, so an entry that only includes the current
                        // effect's name as a substring counts too. The "delete" and "null" entries
                        // are tested as well.
                        if (exposureCallbackHolder != null && pendingPaths.get(i).contains(exposureCallbackHolder.name)) {
                            f = true;
                        }
                    }
                }
                if (f) {
                    int sizange = pendingPaths.size();
                    for (int i = 0; i < sizange; i++) {
                        if (exposureCallbackHolder != null && pendingPaths.get(i).contains(exposureCallbackHolder.name)) {
                            // Only the first matching index is selected. The return leaves
                            // onResume, and nothing else would follow anyway.
                            beautyController.select(i);
                            return;
                        }
                    }
                }else{
                    // Any exception thrown in this try, including from a null adapter, is
                    // swallowed. The remaining clearSelection calls are then skipped.
                    captureButton.performClick();
                    glassesAdapter.clearSelection();
                    lensController.clearSelection();
                    borderAdapter.clearSelection();
                    backgroundAdapter.clearSelection();
                    dataAdapter.clearSelection();
                    beautyController.clearSelection();
                }
            } catch (Exception e) {
            }

        } else {

            // The selection is cleared before the list is rebuilt, so no stale index points into
            // the new entries.
            beautyController.clearSelection();

            pendingPaths.clear();
            // "delete" always takes index 0, ahead of the online effect file names.
            pendingPaths.add("delete");
            File file = new File(EffectPaths.getOnlineEffectDir());
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files.length > 0) {
                        for (File f : files) {
                            String fileName = f.getName();
                            pendingPaths.add(fileName);
                        }
                    }
                }

            }
            if (pendingPaths.size() < 20) {
                int number = 20 - pendingPaths.size();
                for (int i = 0; i < number; i++) {
                    pendingPaths.add("null");
                }
            }
            beautyController.setEffects(pendingPaths);

        }
    }
}
