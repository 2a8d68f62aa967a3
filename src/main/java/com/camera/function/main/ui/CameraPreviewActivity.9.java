package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExposureAdapter;
import app.more.MoreAdapter;
import adapter.WhiteBalanceAdapter;
import analytics.Analytics;
import base.BaseActivity;
import beauty.BeautyProcessor;
import app.music.BroadcastHelper;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import face.FaceDrawer;
import app.filters.core.Filter;
import drawer.FilterParamsLoader;
import app.camera.CameraEngine;
import app.filters.pipeline.FilterGroup;
import app.filters.pipeline.FilterSwitcher;
import broadcast.LocalBroadcastHelper;
import paint.PaintFilter;
import params.FilterParams;
import app.preview.listener.HideZoomTask;
import app.preview.listener.PreviewLayoutAdjuster;
import shader.GrainFilter;
import shader.ShaderFilter;
import shader.ToneFilter;
import app.animation.SpriteLoader;
import app.effect.StickerAdapter;
import toast.ToastUtils;

import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.brarivel.quickvideo.ralvevel.R;

import de.hdodenhof.circleimageview.CircleImageView;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Camera preview screen. Most of its settings menu state lives in settingValues, a list of string
 * entries. Other methods read and write that list by index.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public static boolean isVideoMode;
    public static float aspectRatio;
    public double lastScale;
    public boolean autoFocusEnabled;
    public TextView bigEyesLabel;
    public boolean bigEyesOn;
    public TextView beautyLabel;
    public boolean beautyOn = false;
    public FrameLayout bottomPanel2;

    public CircleImageView avatarView;
    public BeautyProcessor cameraHelper;
    public boolean flashOn = false;
    public CameraRenderer cameraSession2;
    public FloatingCameraButton floatingCameraButton;
    public boolean isDeleteMode = false;
    public CameraPreviewManager cameraController2;
    public boolean isCapturing3 = false;
    public PreviewLayoutAdjuster cameraConfig;
    public boolean filterApplied = false;
    public ImageView beautyIcon;
    public MoreAdapter modeController;
    public List<String> settingValues;
    public TextView shutterText;
    public ImageView sideIcon;
    public ImageView tintIcon;
    public boolean collageMode;
    public TextView faceLiftText;
    public boolean faceliftOn;
    public boolean focusLocked;
    public long lastActivityTime;
    public PrimaryTickTask countdownTask;
    public HideTimerTask clockTask;
    public final Timer idleTimer = new Timer();
    public TimerTask blinkTimerTask;
    public volatile int blinkState;
    public boolean isAutoExposure;
    public final Timer galleryTimer = new Timer();
    public TimerTask focusTimerTask;
    public volatile int captureState = 0;
    public boolean beautySelected;
    public boolean isMuted;
    public ImageView lightIcon;
    public boolean galleryPending;
    public boolean galleryRequested;
    public boolean galleryHighlightOff;
    public Handler hideHandler;
    public Handler uiHandler;
    public boolean collageVisible;
    public CollageIndicatorView collageIndicator;
    public boolean galleryAnimationEnabled = false;
    public RecyclerView bottomList;
    public RecyclerView filterRecyclerView2;
    public RecyclerView filterRecyclerView3;
    public RecyclerView effectsRecycler;
    public RecyclerView filterRecycler;
    public StickerAdapter filterAdapter;
    public ImageButton ratioButton;
    public View previewOverlay;
    public LinearLayout sceneLayout;
    public AnimationDrawable recordingAnimation;
    public LinearLayout beautyLayout2;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public LinearLayout whiteBalanceLayout;
    public ImageView colorTemperatureIconLeft;
    public ImageView colorTemperatureIconRight;
    public ImageButton exposureButton;
    public TextView countdownText3;
    public MarqueeTextView hintMarquee;
    public MarqueeTextView hintMarqueeOne;
    public ExposureAdapter exposureAdapter;
    public long recordStartTime;
    public ImageButton colorTemperatureToggle;
    public ImageButton flashButton;
    public LinearLayout isoLayout;
    public MarqueeTextView isoLabel;
    public LinearLayout bottomBarLayout;
    public ImageButton moreButton;
    public ImageButton stickerButton;
    public Timer countdownTimer;
    public int countdownValue;
    public FrameLayout brightnessOverlay;
    public TakePhotoButton takePhotoButton;
    public SeekBar exposureSeekBar;
    public MarqueeTextView exposureValueText;
    public MarqueeTextView filterLabel;
    public MarqueeTextView whiteBalanceLabel;
    public CircleProgressBar circleProgressBar;
    public ObjectAnimator messageAnimator;

    public List<String> sceneItems;
    public List<String> lensNames;
    public List<String> emojiNames;

    private static final String PREFERENCE_GRID = "preference_grid";
    public static final String PREFERENCE_TIMER = "preference_timer";
    public static final String PREFERENCE_SOUND = "preference_shutter_sound";

    /**
     * blinkState is 1 only while a task handed to scheduleTimerTask is pending. stopTimer sets it
     * back to 0.
     */
    public boolean isTimerRunning() {
        return blinkState == 1;
    }

    public void refreshPreferenceValues() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String gridModeEn = sharedPreferences.getString(PREFERENCE_GRID, "preference_grid_none");
        String time = sharedPreferences.getString(PREFERENCE_TIMER, "0");
        String soundModeEn = sharedPreferences.getBoolean(PREFERENCE_SOUND, false) ? "sound_on" : "sound_off";
        // Strips the 11-character "preference_" prefix, so "preference_grid_none" becomes
        // "grid_none". A stored value shorter than 11 characters would throw. settingValues must
        // hold at least 7 entries.
        settingValues.set(3, gridModeEn.substring(11, gridModeEn.length()));
        // A stored "3" becomes "timer_3s". The default "0" becomes "timer_0s".
        settingValues.set(5, "timer_" + time + "s");
        settingValues.set(6, soundModeEn);
        modeController.notifyDataSetChanged();
    }

    public void stopTimer() {
        // A cancelled TimerTask cannot be scheduled again, so the reference is dropped once it is
        // cancelled.
        if (isTimerRunning()) {
            if (blinkTimerTask != null) {
                blinkTimerTask.cancel();
                blinkTimerTask = null;
            }
            blinkState = 0;
        }
    }

    /**
     * First resets all four beauty buttons to their unselected look. Then it highlights only the
     * first of beautySelected, isMuted, faceliftOn and bigEyesOn that is set. If none is set,
     * level 0 is applied.
     */
    public void updateBeautyButtons() {
        beautyIcon.setImageResource(R.drawable.new_ic_beauty_smooth);
        sideIcon.setImageResource(R.drawable.new_ic_beauty_tone);
        tintIcon.setImageResource(R.drawable.new_ic_beauty_facelift);
        lightIcon.setImageResource(R.drawable.new_ic_beauty_big_eyes);
        // -1 is opaque white as a colour int.
        beautyLabel.setTextColor(-1);
        shutterText.setTextColor(-1);
        faceLiftText.setTextColor(-1);
        bigEyesLabel.setTextColor(-1);
        int progress = 0;
        if (beautySelected) {
            beautyIcon.setImageResource(R.drawable.new_ic_beauty_smooth_sel);
            beautyLabel.setTextColor(-12744197);
            if (cameraSession2 != null) {
                // The front camera defaults to level 5 and the rear camera to 0. Without a camera
                // session the level stays 0.
                progress = cameraSession2.frontCamera ? PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5) : PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
            }
        } else if (isMuted) {
            sideIcon.setImageResource(R.drawable.new_ic_beauty_tone_sel);
            shutterText.setTextColor(-12744197);
            progress = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        } else if (faceliftOn) {
            tintIcon.setImageResource(R.drawable.new_ic_beauty_facelift_sel);
            faceLiftText.setTextColor(-12744197);
            progress = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_facelift_level", 0);
        } else if (bigEyesOn) {
            lightIcon.setImageResource(R.drawable.new_ic_beauty_big_eyes_sel);
            bigEyesLabel.setTextColor(-12744197);
            progress = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_bigeyes_level", 0);
        }
        applyBeautyLevel(progress);
    }

    public boolean isProMode() {
        // With no settings list yet, pro mode counts as off.
        if (this.settingValues == null) {
            return false;
        }
        return this.settingValues.get(2).equals("pro_on");
    }

    public void resetBeautyLevels() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_facelift_level", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_bigeyes_level", 0).apply();
    }

    /**
     * Builds the effect for a kind index. The result always begins with a plain Filter. A negative
     * or unknown index returns just that Filter in a group. If loading fails, the stack trace is
     * printed and the group keeps only the base Filter.
     */
    public FaceDrawer createEffectFilter(int index, String path) {
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.addChild(new Filter());
        if (index < 0) {
            return filterGroup;
        }
        if (index == 0) {
            try {
                filterGroup.addChild(new FilterParams(path, FilterParamsLoader.loadFilterParams(path)));
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else if (index == 1) {
            try {
                filterGroup.addChild(new SpriteLoader(path, FilterParamsLoader.loadSpriteParams(path)));
            } catch (IOException e4) {
                e4.printStackTrace();
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        } else if (index == 2) {
            try {
                filterGroup.addChild(new ShaderFilter(path, FilterParamsLoader.loadShaderParams(path)));
            } catch (IOException e6) {
                e6.printStackTrace();
            } catch (JSONException e5) {
                e5.printStackTrace();
            }
        } else if (index == 3) {
            // Index 3 returns the switcher itself rather than a group. If its parameters fail to
            // load, the switcher stays null, the add below throws, and null is returned. Callers
            // must accept null for this index.
            FilterSwitcher filterSwitcherFilter = null;
            try {
                filterSwitcherFilter = new FilterSwitcher(path, FilterParamsLoader.loadSwitcherParams(path));
            } catch (IOException e8) {
                e8.printStackTrace();
            } catch (JSONException e7) {
                e7.printStackTrace();
            }
            try {
                Filter filterDrawer = new Filter();
                filterSwitcherFilter.headFilters.add(filterDrawer);
                return filterSwitcherFilter;
            } catch (Exception e9) {
                return filterSwitcherFilter;
            }
        } else if (index == 4) {
            // For overlay parameters, load failures are dropped without any output.
            try {
                filterGroup.addChild(new PaintFilter(path, FilterParamsLoader.loadOverlayParams(path)));
            } catch (IOException ignored) {
            } catch (JSONException ignored) {
            }
        } else if (index == 5) {
            filterGroup.addChild(new ToneFilter());
        } else if (index == 6) {
            filterGroup.addChild(new GrainFilter());
        }
        return filterGroup;
    }


    public void hideMoreMenu() {
        // The bottom bar comes back only in pro, food or night mode, where entry 12 holds the
        // night setting. This must match the check in clickCollageBg.
        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
        ((FrameLayout) findViewById(R.id.rl_more)).setVisibility(View.GONE);
        moreButton.setSelected(false);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    // Resolution is stored as "width height"
    public String parseRatio(String s) {
        String[] parts = s.split(" ");
        if (parts.length < 2) {
            return "4x3";
        }
        // Non-numeric parts throw NumberFormatException.
        double width = Integer.valueOf(parts[0]).intValue();
        double value = Integer.valueOf(parts[1]).intValue();
        Double.isNaN(width);
        Double.isNaN(value);
        // A tolerance of 0.05 is allowed. "1080 1080" gives 1.0 and returns "1x1". "1440 1080"
        // gives 1.333 and returns "4x3". "2160 1080" gives 2.0 and returns "fs". A zero height
        // gives Infinity or NaN, which also returns "fs".
        double inval = width / value;
        if (Math.abs(inval - 1.0d) < 0.05d) {
            return "1x1";
        }
        // This constant is 4/3 at float precision.
        if (Math.abs(inval - 1.3333333730697632d) < 0.05d) {
            return "4x3";
        }
        return "fs";
    }

    public void disableMoreButton() {
        // Closes an open menu first, so it is not left showing behind a button that no longer
        // responds.
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }
        hideControls();
        moreButton.setClickable(false);
        moreButton.setImageResource(R.drawable.ic_more_useless);
    }

    /**
     * Tilt-shift is not combined with HDR or collage. Both are turned off before entry 8 is marked
     * on.
     */
    public void applyTiltShift() {
        if (isFoodEnabled()) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("preference_color_temperature_tilt_shift", true);
            editor.apply();
        }
        if (isHdrOn()) {
            updateHdrState();
        }
        if (collageMode) {
            disableCollageMode();
        }
        settingValues.set(8, "tilt_shift_on");
        cameraController2.setFocusCircleVisible(true);
        hideMoreMenu();
    }

    public void clickCollageBg(View view) {
        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.rl_collage_bg).setVisibility(View.GONE);
        if (collageVisible) {
            collageIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void enableMoreButton() {
        moreButton.setClickable(true);
        moreButton.setImageResource(R.drawable.ic_more);
    }

    public void resetFlashAndExposure() {
        if (exposureButton.isSelected()) {
            resetExposureUi();
        }
        CameraEngine.CameraCapabilities cameraCharacteres = cameraController2.cameraManager.queryCapabilities();
        if (cameraCharacteres != null) {
            // Seek bar progress 0 maps to minExposure. With minExposure -12, progress 12 is zero
            // compensation.
            exposureSeekBar.setProgress(-cameraCharacteres.minExposure);
        } else {
            try {
                ToastUtils.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            } catch (Exception e6) {
            }
        }
        colorTemperatureToggle.setSelected(false);
        colorTemperatureToggle.setImageResource(R.drawable.ic_flash_off);
        exposureSeekBar.setVisibility(View.INVISIBLE);
        exposureButton.setVisibility(View.INVISIBLE);
        colorTemperatureIconLeft.setVisibility(View.INVISIBLE);
        colorTemperatureIconRight.setVisibility(View.INVISIBLE);
    }

    public void applyBeautyForCamera(int cameraId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int level = 0;
        int rearLevel = sharedPreferences.getInt("preference_rear_beauty_level", 0);
        int frontLevel = sharedPreferences.getInt("preference_front_beauty_level", 5);
        // 10001 and 10003 use the rear level, and 10002 uses the front level. 10004 forces 5 on
        // the front camera and 0 otherwise. Any other id gives 0.
        switch (cameraId) {
            case 10001:
            case 10003:
                level = rearLevel;
                break;
            case 10002:
                level = frontLevel;
                break;
            case 10004:
                if (cameraSession2 != null && cameraSession2.frontCamera) {
                    level = 5;
                }
                break;
            default:
                break;
        }
        setBeautyLevel(level);
    }

    /**
     * Entry 1 is never set to "hdr_on" here, so this always leaves HDR off. It shows "hdr_useless"
     * in video mode or when high fps is unsupported, and "hdr_off" otherwise.
     */
    public void updateHdrState() {
        if (isVideoMode) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_useless");
            }
        } else if (isHighFpsSupported()) {
            if (settingValues != null) {
                settingValues.set(1, "hdr_off");
            }
        } else if (settingValues != null) {
            settingValues.set(1, "hdr_useless");
        }
        if (modeController != null) {
            modeController.notifyDataSetChanged();
        }
    }

    public void showGalleryThumbnail(Bitmap thumbnail) {
        if (cameraSession2 != null && cameraSession2.frontCamera && CameraApplication.isAdShowing) {
            brightnessOverlay.setVisibility(View.GONE);
            int originalBrightness = 0;
            try {
                // The system value is on a 0–255 scale, so 128 becomes about 0.5 window
                // brightness. If the setting is missing, brightness becomes 0.
                originalBrightness = Settings.System.getInt(getApplicationContext().getContentResolver(), "screen_brightness");
            } catch (Settings.SettingNotFoundException ignored) {
            }
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = ((float) originalBrightness) / 255.0f;
            window.setAttributes(layoutParams);
        }
        ((CircleImageView) findViewById(R.id.civ_gallery)).setImageBitmap(thumbnail);
        // The scale-out animation runs only when enabled and a thumbnail was pending or requested.
        // galleryRequested is cleared so one request animates once.
        if (galleryAnimationEnabled && (galleryPending || galleryRequested)) {
            galleryRequested = false;
            avatarView.setVisibility(View.VISIBLE);
            avatarView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_gallery_scale_out));
            if (isWhiteBalanceShown()) {
                resetWhiteBalanceView();
            }
            // Marks capture state 1. HideZoomTask runs once on galleryTimer after 3 s.
            captureState = 1;
            focusTimerTask = new HideZoomTask(this);
            galleryTimer.schedule(focusTimerTask, 3000L);
        }
        // Cleared on every call, whether or not the animation ran.
        galleryPending = false;
        if (!autoFocusEnabled) {
            return;
        }
        // The UI message is sent after 100 ms when a watermark, stickers, beauty, a filter or
        // delete mode is active. Otherwise it is sent after 350 ms.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_watermark", true) || hasStickers() || beautyOn || filterApplied || isDeleteMode) {
            uiHandler.sendEmptyMessageDelayed(0, 100L);
        } else {
            uiHandler.sendEmptyMessageDelayed(0, 350L);
        }
    }

    public void openStickerPanel() {
        Analytics.logEvent(this, "main_click_sticker");
        filterRecyclerView2.setVisibility(View.VISIBLE);
        filterRecycler.setVisibility(View.VISIBLE);
        filterRecycler.setAdapter(filterAdapter);
        filterRecyclerView3.setVisibility(View.INVISIBLE);
        findViewById(R.id.effect_top_divider).setVisibility(View.VISIBLE);
        findViewById(R.id.effect_bottom_divider).setVisibility(View.VISIBLE);
        cameraConfig.layoutPreviewViews();
        refreshEffectPanel();
        // Stops the recording animation if one exists, otherwise the sticker button's animation.
        // Exceptions are swallowed, including a ClassCastException when the button drawable is not
        // an AnimationDrawable.
        try {
            if (recordingAnimation != null) {
                recordingAnimation.stop();
            } else if (stickerButton != null) {
                ((AnimationDrawable) stickerButton.getDrawable()).stop();
            }
        } catch (Exception e2) {
        }
    }


    public void showMessage(String msg, int textSize) {
        final TextView message = (TextView) findViewById(R.id.show_message);
        message.setTextSize((float) textSize);
        message.setText(msg);
        // Cancelling a running animator also fires its onAnimationEnd, which hides the view. So
        // the view must be made visible only after this cancel.
        if (messageAnimator != null) {
            messageAnimator.cancel();
        }
        message.setVisibility(View.VISIBLE);
        // The keyframes 1, 1, 0 over 3000 ms keep the message fully opaque for 1.5 s, then fade it
        // out over the last 1.5 s.
        messageAnimator = ObjectAnimator.ofFloat(message, "alpha", new float[]{1.0f, 1.0f, 0.0f});
        messageAnimator.setDuration(3000);
        messageAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                message.setVisibility(View.GONE);
            }
        });
        messageAnimator.start();
    }

    public void updateRatioButton() {
        String ratioType;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Requires cameraSession2 to be non-null. A missing resolution is stored as " " and is
        // treated as full screen.
        String res = sharedPreferences.getString(cameraSession2.frontCamera ? "front_camera_resolution" : "rear_camera_resolution", " ");
        if (res.equals(" ")) {
            ratioType = "fs";
        } else {
            ratioType = parseRatio(res);
        }
        switch (ratioType) {
            case "fs":
                ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastHelper.getInstance(this));
                break;
            case "1x1":
                ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
                BroadcastHelper.sendBroadcastAction("update_1x1_btn_state", LocalBroadcastHelper.getInstance(this));
                break;
            case "4x3":
                ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
                BroadcastHelper.sendBroadcastAction("update_4x3_btn_state", LocalBroadcastHelper.getInstance(this));
                break;
            // Any unrecognised ratio falls back to the full-screen icon and broadcast.
            default:
                ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastHelper.getInstance(this));
                break;
        }
    }

    /**
     * Replaces any pending task, then runs the new one once after 10 s. A TimerTask that was
     * already scheduled or cancelled makes schedule throw IllegalStateException, so each call
     * needs a fresh task.
     */
    public void scheduleTimerTask(TimerTask task) {
        if (isTimerRunning()) {
            stopTimer();
        }
        blinkState = 1;
        blinkTimerTask = task;
        idleTimer.schedule(blinkTimerTask, 10000L);
    }

    public void stopRecordingIfActive() {
        if (isCapturing3) {
            BroadcastHelper.sendBroadcastAction("end_record_video", LocalBroadcastHelper.getInstance(this));
            cameraSession2.finishRecording();
            isCapturing3 = false;
            // Ratios above 1.8, such as 18:9 = 2.0, get the tall-screen record icon on the main
            // button. The floating button always uses the standard icon.
            if (aspectRatio > 1.8) {
                takePhotoButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                takePhotoButton.setImageResource(R.drawable.ic_record);
            }
            floatingCameraButton.setImageResource(R.drawable.ic_record);
            enableMoreButton();
        }
    }

    public ValueAnimator blinkAnimator;

    public void setGalleryHighlight(final boolean on) {
        // The view and animator work must run on the UI thread, because callers may be on timer
        // threads.
        runOnUiThread(new Runnable() {
            public void run() {
                final CircleImageView galleryView = (CircleImageView) findViewById(R.id.civ_gallery);
                if (on) {
                    galleryHighlightOff = false;
                    if (blinkAnimator == null) {
                        // Blends white between alpha 200 and 63 as a multiply tint. It reverses
                        // every 500 ms and repeats until cancelled. The animator is created once
                        // and reused.
                        blinkAnimator = ValueAnimator.ofInt(new int[]{Color.argb(200, 255, 255, 255), Color.argb(63, 255, 255, 255)});
                        blinkAnimator.setEvaluator(new ArgbEvaluator());
                        blinkAnimator.setRepeatCount(-1);
                        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        blinkAnimator.setDuration(500);
                    }
                    blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            galleryView.setColorFilter(((Integer) animation.getAnimatedValue()).intValue(), PorterDuff.Mode.MULTIPLY);
                        }
                    });
                    blinkAnimator.start();
                } else if (blinkAnimator != null) {
                    galleryHighlightOff = true;
                    blinkAnimator.cancel();
                }
                // Removes any tint left from the last frame. When blinking is on, the next
                // animation frame sets the tint again.
                galleryView.setColorFilter(null);
            }
        });
    }
}
