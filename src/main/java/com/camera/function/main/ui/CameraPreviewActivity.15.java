package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import analytics.Analytics;
import face.FaceDrawer;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import app.camera.CameraEngine;
import app.more.BottomAdapter;
import app.more.CollageAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.settings.PermissionDialog;
import app.settings.ScreenMetrics;
import toast.ToastHelper;
import com.base.common.p005UI.MarqueeTextView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.image.singleselector.view.CustomViewPager;
import com.brarivel.quickvideo.ralvevel.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraPreviewActivity extends base.BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public long lastActivityTime;

    public View overlayView;
    public ExposureController cameraController;
    public SensorManager sensorManager;
    public double zoomLevel = 0.0;
    public int cameraId = 0;
    public Vibrator vibrator;
    public View previewOverlay;
    public CameraPreviewManager cameraController2;
    public boolean beautyEnabled;
    public boolean beautySelected, bigEyesOn, faceliftOn;
    public CameraRenderer cameraSession2;
    public ImageButton beautyButton;
    public CustomViewPager beautyPager;
    public AnimatorSet flashAnimator;

    public boolean isDeleteMode = false;
    public boolean frontFocusOn, autoFocusEnabled;
    public boolean beautyOn = false;
    public ImageButton beautyCloseButton;
    public ImageView beautyIcon;
    public TextView beautyLabel;

    public List<String> settingValues;
    public LinearLayout bottomBar;

    public volatile int adjustBarsState = 0;
    public RecyclerView bottomList;
    public BottomAdapter bottomAdapter;
    public FrameLayout captureButton;
    public static boolean isVideoMode;

    public TextView hintText;

    public Handler hideHandler, sleepHandler;
    public Timer autoHideTimer, countdownTimer;
    public TimerTask hideTask;
    public PrimaryTickTask countdownTask;
    public boolean filterApplied = false;
    public boolean isLocked;
    public MoreAdapter modeController;

    public boolean collageVisible;
    public CollageAdapter cameraModeController;
    public FocusController whiteBalanceAdapter;

    public MarqueeTextView colorValueText;
    public boolean focusLocked;
    public List<String> colorItems;
    public TextView aiText, toneLevel3Text, bigEyesLevel1Text;
    public boolean isMuted;
    public RectF focusRect;
    public CollageIndicatorView collageIndicator;

    /** Message handled by the sleep handler */
    public static final int ID_PRIMARY = 273;
    /** Message handled by the hide handler */
    public static final int ID_SECONDARY = 274;

    /**
     * Runs on a Timer thread and posts the reset to the UI thread. The reset is skipped if
     * blinkTimerTask has become null by the time it runs. The classes below differ only in which
     * view they reset.
     */
    public class PreviewHideTask extends TimerTask {
        public PreviewHideTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetFocusView();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class LevelResetTask extends TimerTask {
        public LevelResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetSceneView();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class ZoomResetTask extends TimerTask {
        public ZoomResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetIsoView();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class GridResetTask extends TimerTask {
        public GridResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetProView();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class TimerResetTask extends TimerTask {
        public TimerResetTask() {
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (blinkTimerTask != null) {
                        blinkState = 0;
                        resetWhiteBalanceView();
                        hintText.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public class FlashResetTask extends TimerTask {
        public FlashResetTask() {
        }

        @Override
        public void run() {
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

    public final Timer idleTimer = new Timer();
    public FrameLayout brightnessOverlay;
    public BroadcastReceiver actionReceiver;

    public int beautyLevel;
    public double rotationDelta;

    /**
     * volatile because Timer tasks and the UI thread both touch this state.
     */
    public volatile int blinkState;
    public AnimationDrawable recordingAnimation;
    public TimerTask blinkTimerTask;

    /**
     * Requests the microphone group. The toast is shown as soon as the request is issued, before
     * any callback.
     */
    public void requestMicrophonePermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onDenied(List<String> list, List<String> list1) {
                        // In PermissionUtils the first list holds permissions denied forever. The
                        // dialog appears only then.
                        if (!list.isEmpty()) {
                            PermissionDialog.show();
                        }
                    }

                    @Override
                    public void onGranted(List<String> list) {

                    }
                })
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        // Continues with the request after the rationale without showing anything.
                        shouldRequest.again(true);
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Keeps the permission activity full screen like this one.
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                })
                .request();
        ToastHelper.makeText(this, getResources().getString(R.string.microphone_permission_denied_forever_message), 0).show();
    }

    /**
     * Maps a video size key to "fs", "4x3" or "1x1" with a 0.05 tolerance. For example 1280/720 =
     * 1.778 gives "fs", 640/480 = 1.333 gives "4x3" and 1440/1440 gives "1x1". Null gives "fs",
     * and an unknown key keeps 640x480 and gives "4x3".
     */
    public String getAspectRatioOfSize(String videoSize) {
        int w = 640, h = 480;

        if (videoSize == null) return "fs";

        if (videoSize.equals("video_size_hd")) {
            w = 1280;
            h = 720;
        } else if (videoSize.equals("video_size_fhd")) {
            w = 1920;
            h = 1080;
        } else if (videoSize.equals("video_size_uhd")) {
            w = 3840;
            h = 2160;
        } else if (videoSize.equals("video_size_vga")) {
            w = 640;
            h = 480;
        } else if (videoSize.equals("video_size_1_1")) {
            w = 1440;
            h = 1440;
        }

        double aspect = (double) w / h;
        if (Math.abs(aspect - 16.0 / 9.0) < 0.05) {
            return "fs";
        } else if (Math.abs(aspect - 4.0 / 3.0) < 0.05) {
            return "4x3";
        } else if (Math.abs(aspect - 1.0) < 0.05) {
            return "1x1";
        }
        return "fs";
    }

    /**
     * Does nothing unless sleep mode is on. The previous task is cancelled so only one periodic
     * tick exists. The first tick comes after 1 s, then one every 30 s.
     */
    public void startSleepTimer() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_sleep_mode", false)) {
            // stopSleepTimer discards the Timer because a cancelled Timer cannot schedule again,
            // so a new one is made here.
            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            if (countdownTask != null) {
                countdownTask.cancel();
            }
            if (countdownTimer != null) {
                countdownTask = new PrimaryTickTask();
                countdownTimer.schedule(countdownTask, 1000, 30000);
            }
            lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs on the Timer thread and only posts ID_PRIMARY, so the work happens on the sleep
     * handler's thread.
     */
    public class PrimaryTickTask extends TimerTask {
        public PrimaryTickTask() {
        }

        @Override
        public void run() {
            if (sleepHandler != null) {
                sleepHandler.sendEmptyMessage(ID_PRIMARY);
            }
        }
    }

    /**
     * Pages the same View objects every time. A View can have only one parent, so destroyItem must
     * remove what instantiateItem added before it is added again.
     */
    public class ViewListPagerAdapter extends PagerAdapter {
        public ArrayList<View> views;

        public ViewListPagerAdapter(ArrayList<View> arrayList) {
            this.views = arrayList;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = this.views.get(i);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The page key is the view itself, so identity is enough.
            return view == obj;
        }
    }

    /**
     * Sets the beauty level, where 0 means off. It resets bigEyesOn, faceliftOn and isMuted,
     * redraws the beauty controls and stores the level under the front or rear key. beautyIcon,
     * beautyLabel and beautyPager must already be bound.
     */
    public void setBeautyLevel(int level) {
        beautySelected = true;
        bigEyesOn = false;
        faceliftOn = false;
        isMuted = false;
        if (level == 0) {
            beautyOn = false;
            if (beautyButton != null)
                beautyButton.setImageResource(R.drawable.selector_beauty);
            // At level 0 the close button stays visible while a filter is applied or delete mode
            // is on.
            if (!filterApplied && !isDeleteMode && beautyCloseButton != null) {
                beautyCloseButton.setVisibility(View.INVISIBLE);
            }
            beautyLevel = level;
            if (beautySelected) {
                beautyIcon.setImageResource(R.drawable.new_ic_beauty_smooth_sel);
                beautyLabel.setTextColor(0xFF3D89FB);
            } else {
                beautyIcon.setImageResource(R.drawable.new_ic_beauty_smooth);
                beautyLabel.setTextColor(0xFFFFFFFF);
            }
        } else {
            beautyOn = true;
            if (beautyButton != null)
                beautyButton.setImageResource(R.drawable.selector_beauty_slt);
            if (beautyCloseButton != null) {
                beautyCloseButton.setVisibility(View.VISIBLE);
            }
            // HDR state is refreshed only when beauty turns on.
            updateHdrState();
            beautyLevel = level;
            if (beautySelected) {
                beautyIcon.setImageResource(R.drawable.new_ic_beauty_smooth_sel);
                beautyLabel.setTextColor(0xFF3D89FB);
            }
        }

        updateBeautyButtons();
        beautyPager.setCurrentItem(0);
        // With no session the level is neither sent to the renderer nor stored.
        if (cameraSession2 != null) {
            cameraSession2.setBeautyLevel(this, level);
            if (cameraSession2.frontCamera) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
            }
        }
    }

    /**
     * Does nothing when the sleep-mode preference is off. Otherwise it drops the Timer and removes
     * ticks already posted, so none arrive after stopping.
     */
    public void stopSleepTimer() {
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_sleep_mode", false);
        if (enabled) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            Handler handler = sleepHandler;
            if (handler != null) {
                handler.removeMessages(ID_PRIMARY);
            }
            lastActivityTime = System.currentTimeMillis();
        }
    }

    /**
     * Switches the preview to aspect target ("4x3", "1x1" or "fs") and stores the matching size
     * per camera. An open collage is closed first. Any exception ends the method silently, and
     * preference edits already applied stay.
     */
    public void applyVideoSize(String target, final int draw) {
        if (collageVisible) {
            collageIndicator.setVisibility(View.GONE);
            collageVisible = false;
            cameraController2.setCollage(0);
            // Index 11 of settingValues holds the collage state.
            settingValues.set(11, "collage_off");
            modeController.adapter.refresh();
        }
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = sharedPreferences.edit();
            int height = ScreenMetrics.getHeight();
            int height2 = ScreenMetrics.getWidth();
            String str = "";
            if (isVideoMode) {
                String str2 = "video_size_hd";
                if (cameraSession2.frontCamera) {
                    str = "front_camera_video_size";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                            .edit().putBoolean("change_front_video_size", true).apply();
                } else {
                    str = "rear_camera_video_size";
                    long j = CameraApplication.totalMemoryMb;
                    // Rear default by memory: up to 1024 MB stays on the VGA default below, above
                    // 1024 and up to 2048 MB gives HD, above 2048 MB gives FHD. For example 1536
                    // MB gives HD and 3072 MB gives FHD. Front always defaults to HD.
                    if (j <= 1024 || j > 2048) {
                        str2 = "video_size_fhd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                            .edit().putBoolean("change_rear_video_size", true).apply();
                }
                String rawSize;
                if (CameraApplication.totalMemoryMb <= 1024) {
                    rawSize = sharedPreferences.getString(str, "video_size_vga");
                } else {
                    rawSize = sharedPreferences.getString(str, str2);
                }
                if (target.equals("4x3")) {
                    Analytics.logEvent(this, "main_click_43");

                    str2 = "video_size_vga";
                } else if (target.equals("1x1")) {
                    Analytics.logEvent(this, "main_click_11");

                    str2 = "video_size_1_1";
                } else if (target.equals("fs")) {
                    Analytics.logEvent(this, "main_click_fullscreen");

                    if (sharedPreferences.getBoolean("is_select_4k_record_item", false)) {
                        str2 = "video_size_uhd";
                    }
                } else {
                    // Only an unknown target keeps the stored size.
                    str2 = rawSize;
                }
                edit.putString(str, str2);
                edit.apply();
            } else {
                CameraRenderer cameraRenderer = cameraSession2;
                if (cameraRenderer == null || !cameraRenderer.frontCamera) {
                    str = "rear_camera_resolution";
                } else {
                    str = "front_camera_resolution";
                }
                // The stored value is "width height". The single-space default means nothing is
                // stored yet and counts as "fs".
                String rawResolution = sharedPreferences.getString(str, " ");
                String targetRatio = rawResolution.equals(" ") ? "fs" : parseRatio(rawResolution);
                // Same ratio already stored: only the collage flag is updated, and nothing is
                // written or re-laid out.
                if (target.equals(targetRatio)) {
                    if (draw != 0 && cameraController2.collageView != null) {
                        cameraController2.collageView.setCollageFlag(draw);
                    }
                    return;
                }
                // In delete mode the capture button is clicked before the size changes.
                if (isDeleteMode && captureButton != null) {
                    captureButton.performClick();
                }
                List<Camera.Size> list = cameraController2.previewSizes;
                if (list != null) {
                    ArrayList<Camera.Size> arrayList = new ArrayList<>();
                    if (target.equals("4x3")) {
                        for (Camera.Size size : list) {
                            double width = size.width;
                            double height3 = size.height;
                            if (Math.abs((width / height3) - 1.3333333333333333d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                    } else if (target.equals("1x1")) {
                        for (Camera.Size size2 : list) {
                            double width2 = size2.width;
                            double height4 = size2.height;
                            if (Math.abs((width2 / height4) - 1.0d) < 0.05d) {
                                arrayList.add(size2);
                            }
                        }
                        // no square size: fall back to sizes matching the screen or 16:9
                        if (arrayList.size() == 0) {
                            for (Camera.Size size4 : list) {
                                double width5 = size4.width;
                                double height7 = size4.height;
                                double d = width5 / height7;
                                double width4 = height2;
                                double height6 = height;
                                // Matches the width/height ratio of ScreenMetrics or 16:9 within
                                // 0.05. For example 1920x1080 gives 1.778, which matches 16:9.
                                if (Math.abs(d - (width4 / height6)) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                    arrayList.add(size4);
                                }
                            }
                        }
                    } else if (target.equals("fs")) {
                        for (Camera.Size size3 : list) {
                            double width3 = size3.width;
                            double height5 = size3.height;
                            double d = width3 / height5;
                            double width4 = height2;
                            double height6 = height;
                            if (Math.abs(d - (width4 / height6)) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                arrayList.add(size3);
                            }
                        }
                    }
                    // Nothing is written when no size matches or there is no camera manager. The
                    // old resolution then stays stored.
                    if (arrayList.size() != 0 && cameraController2.cameraManager != null) {
                        Camera.Size selectSizeByHeight = cameraController2.cameraManager.selectSizeByHeight(arrayList);
                        if (selectSizeByHeight != null) {
                            // Stored as "width height", for example "1440 1080", which is the
                            // format read back at 483.
                            edit.putString(str, selectSizeByHeight.width + " " + selectSizeByHeight.height);
                            edit.apply();
                        }
                    }
                }
            }
            final String target2 = target;
            final View maskView = findViewById(R.id.mask_view);
            // Runs inside the camera session's queue so the mask uses the ratio the camera manager
            // reports after the change.
            cameraSession2.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    CameraEngine cameraEngine = cameraController2.cameraManager;
                    if (cameraEngine != null) {
                        String ratioText = cameraEngine.getRatioText(draw);
                        if (ratioText != null && !target2.equals("fs")) {
                            AppFragment.queueRunnable(maskView, true, (float) cameraController2.cameraManager.getRatioHeight(ratioText));
                            AppFragment.previewWidth = cameraController2.getPreviewWidth();
                            AppFragment.previewHeight = cameraController2.getPreviewHeight();
                        } else {
                            AppFragment.queueRunnable(maskView, false, 0.0f);
                            // In video mode a full-screen preview leaves the stored preview
                            // dimensions as they were.
                            if (!isVideoMode) {
                                AppFragment.previewWidth = cameraController2.getPreviewWidth();
                                AppFragment.previewHeight = cameraController2.getPreviewHeight();
                            }
                        }
                    }
                }
            });
            refreshPreviewLayout();
        } catch (Exception e3) {

        }
    }

    /**
     * Removes ID_SECONDARY messages already posted as well as the Timer, so a tick that has
     * already fired does nothing later.
     */
    public void cancelHideTimer() {
        Timer timer = autoHideTimer;
        if (timer != null) {
            timer.cancel();
            autoHideTimer = null;
        }
        if (hideHandler != null) {
            hideHandler.removeMessages(ID_SECONDARY);
        }
    }

    /**
     * Runs on the Timer thread and only posts ID_SECONDARY to the hide handler.
     */
    public class HideTimerTask extends TimerTask {
        public HideTimerTask() {
        }

        @Override
        public void run() {
            if (hideHandler != null) {
                hideHandler.sendEmptyMessage(ID_SECONDARY);
            }
        }
    }

    public void disableTiltShift() {
        // The stored preference is cleared only while isFoodEnabled() is true.
        if (isFoodEnabled()) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
            edit.putBoolean("preference_color_temperature_tilt_shift", false);
            edit.apply();
        }
        // Index 8 of settingValues holds the tilt-shift state. It and both circles are cleared
        // even when the preference is left alone.
        settingValues.set(8, "tilt_shift_off");
        cameraController2.setFocusCircleVisible(false);
        cameraController2.setExposureCircleVisible(false);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
