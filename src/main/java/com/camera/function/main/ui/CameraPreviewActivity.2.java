package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import base.BaseActivity;
import app.camera.CameraEngine;
import encoder.MediaEncoder;
import face.FaceDrawer;
import app.more.BottomAdapter;
import app.more.BrightnessAdapter;
import app.more.FocusController;
import app.more.MoreAdapter;
import preview.ModeController;
import app.preview.listener.OpenShowVideoRunnable;
import recorder.CameraController;
import recorder.VideoRecorder;
import sticker.StickerGroupAdapter;
import sticker.StickerItemAdapter;
import sticker.StickerPackAdapter;
import sticker.StickerPageAdapter;
import sticker.StickerPreviewAdapter;
import sticker.StickerThumbAdapter;
import toast.ToastUtils;

import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.TakePhotoButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera screen driven by broadcasts and Handler messages. The static flags are shared by every
 * instance, so a restarted activity sees the recording and mode state left by the previous one.
 */
public class CameraPreviewActivity extends BaseActivity
        implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    /**
     * Set only for tap-started recordings. The enable_pause_record_video branch skips it while a
     * long-press recording runs.
     */
    public static boolean canPauseRecord;
    public static boolean isRecordPaused;
    public static boolean isVideoMode;
    public static int enterProductionActivityCount;
    /**
     * Compared against 1.8 to pick the "_s8" button icons and against 1.9 to decide whether the
     * mask view is removed.
     */
    public static float screenRatio;
    public TimerTask countdownTimerTask;
    public ScrollView categoryScrollView;
    public TextView burstCountText;
    public TakePhotoButton takePhotoButton;
    public boolean isMediaCodecSupported;
    public ImageButton flashButton;
    public File stickerDir;
    public List<String> settingStates;
    public CircleImageView switchPictureButton;
    public ModeController modeController;
    public ImageButton noFlashButton;
    public ImageButton menuButton;
    public LinearLayout tipLayout;
    public FrameLayout effectCloseLayout;
    public ImageButton effectButton;
    public DownloadAdapter downloadAdapter;
    public StickerFileAdapter stickerFileAdapter;
    public LinearLayout bottomLayout;
    public StickerGroupAdapter stickerGroupAdapter;
    public StickerTabAdapter stickerTabAdapter;
    public TextView sleepModeText;
    public StickerItemAdapter stickerItemAdapter;
    public CircleImageView pauseRecordButton;
    public MoreAdapter moreAdapter;
    public FloatingCameraButton floatingCameraButton;
    public long lastActiveTime;
    public MarqueeTextView marqueeText;
    public RecyclerView optionsRecycler;
    public Timer recordTimer;
    public StickerPackAdapter stickerPackAdapter;
    public RecordProgressTask recordProgressTask;
    public StickerPageAdapter stickerPageAdapter;
    public long recordStartTime;
    public StickerPreviewAdapter stickerPreviewAdapter;
    public CircleProgressBar progressBar;
    public StickerThumbAdapter stickerThumbAdapter;
    public int recordProgress;
    public BrightnessAdapter brightnessAdapter;
    public TextView hintText;
    public FrameLayout previewCoverLayout;
    public Vibrator vibrator;
    public FocusController focusController;
    public CameraController cameraController;
    public BottomAdapter bottomAdapter;
    public View overlayView;
    public RecyclerView builtInStickerRecycler;
    public RecyclerView localStickerRecycler;
    public VideoRecorder videoRecorder;
    public RecyclerView onlineStickerRecycler;
    public TimerTask sleepTimerTask;
    public ObjectAnimator recordAnimator;
    public boolean hasSceneEffect = false;
    public boolean hasStickerEffect = false;
    /**
     * Both timers run their tasks on a background thread, so UI work from them has to go through a
     * Handler.
     */
    public final Timer sleepTimer = new Timer();
    public double latitude = 0.0;
    public double longitude = 0.0;
    public final Timer countdownTimer = new Timer();
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public final float[] sensorValues;
    public RectF faceRect;
    public boolean isPreviewReady;
    /**
     * Volatile so a count written on one thread is seen by the others.
     */
    public volatile int captureCount;
    public boolean isBurstMode;
    public boolean isFirstFocus;
    public boolean isFocusing;
    public long lastClickTime;
    public int cameraId;
    public boolean isSoundOn;
    public boolean isGridOn;
    public boolean isTouchCapture;
    public boolean isMirrorOn;
    public boolean isTimerOn;
    public ArrayList<String> filterNames;
    public int burstCount;
    public Handler burstHandler;
    public Runnable burstRunnable;
    public Animator.AnimatorListener shrinkAnimatorListener;
    public Animator.AnimatorListener restoreAnimatorListener;
    public int flashMode;
    public BroadcastReceiver actionReceiver;
    public boolean isPaused;
    public boolean isFirstResume;
    public ArrayList<String> stickerNames;
    public boolean isPanelShowing;
    public boolean canTakePhoto;
    public ArrayList<View> overlayViews;
    public boolean showGuide;
    public boolean isBeautyOn;
    public boolean isFilterOn;
    public boolean isStickerOn;
    public Handler sleepHandler;
    public Handler recordHandler;

    /** Ticks the long-press recording progress. */
    public class RecordProgressTask extends TimerTask {
        public RecordProgressTask() {}

        @Override
        public void run() {
            // Runs on the recordTimer thread, so it only posts message 274 and leaves all view
            // updates to recordHandler. Nothing is sent while the handler is null.
            Handler handler = CameraPreviewActivity.this.recordHandler;
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }

    public CameraPreviewActivity() {
        new Random();
        sensorValues = new float[3];
        faceRect = new RectF();
        isPreviewReady = true;
        captureCount = 0;
        isBurstMode = false;
        isFirstFocus = true;
        isFocusing = false;
        lastClickTime = 0L;
        cameraId = 0;
        isSoundOn = true;
        isGridOn = false;
        isTouchCapture = false;
        isMirrorOn = true;
        isTimerOn = false;
        filterNames = new ArrayList<>();
        burstCount = 0;
        burstHandler = new BurstHandler(this);
        // Takes up to five photos in a row while burst mode is on
        burstRunnable = new Runnable() {
            @Override
            public void run() {
                CameraPreviewActivity activity = CameraPreviewActivity.this;
                // burstCount is 0 to 4 before a shot, so a run of calls takes exactly five photos
                // and the label shows 1 through 5. Each call takes at most one photo.
                if (activity.isBurstMode && activity.burstCount < 5) {
                    activity.takePhoto();
                    int count = ++activity.burstCount;
                    activity.burstCountText.setText(String.valueOf(count));
                    activity.burstCountText.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached when five shots are done or burst mode was turned off mid-run. It clears
                // the counter, the global flag and the label so the next burst starts from zero.
                activity.burstCount = 0;
                CameraApplication.isBurstShooting = false;
                activity.burstCountText.setText("");
                activity.burstCountText.setVisibility(View.GONE);
                // Drops any queued message 0 so no further burst step is delivered after the
                // reset.
                activity.burstHandler.removeMessages(0);
            }
        };
        shrinkAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                TakePhotoButton button = CameraPreviewActivity.this.takePhotoButton;
                // The shrink and restore listeners bracket one press. The button is marked
                // unfinished when the shrink starts and finished only when the restore ends, and
                // invalidate redraws it with the new flag.
                button.animationFinished = false;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        };
        restoreAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                TakePhotoButton button = CameraPreviewActivity.this.takePhotoButton;
                button.animationFinished = true;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        };
        flashMode = 1;
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent is ignored. Each branch handles one fixed action string, and an
                // unknown action does nothing.
                if (intent == null) {
                    return;
                }
                CameraPreviewActivity activity = CameraPreviewActivity.this;
                String action = intent.getAction();
                String path = intent.getStringExtra("path");
                if (action.equals("close_gallery_animation")) {
                    activity.setGalleryAnimation(false);
                } else if (action.equals("show_online_sticker")) {
                    // Any exception in this branch, including one from a missing "path" extra, is
                    // dropped and the remaining steps are skipped, so the panels can be left
                    // partly switched.
                    try {
                        // A path containing "emojis" selects tab 8 and one containing "other"
                        // selects tab 9. Any other path keeps the current tab.
                        if (path.contains("emojis")) {
                            activity.stickerTabAdapter.setSelectedTab(8);
                        } else if (path.contains("other")) {
                            activity.stickerTabAdapter.setSelectedTab(9);
                        }
                        activity.onlineStickerRecycler.setVisibility(View.VISIBLE);
                        activity.categoryScrollView.setVisibility(View.INVISIBLE);
                        activity.builtInStickerRecycler.setVisibility(View.INVISIBLE);
                        activity.localStickerRecycler.setVisibility(View.INVISIBLE);
                        // The list is rebuilt from scratch. A missing folder, a non-directory or
                        // an empty folder leaves it empty, and the adapter then shows nothing.
                        activity.stickerPaths.clear();
                        activity.stickerDir = new File(path);
                        File dir = activity.stickerDir;
                        if (dir != null && dir.exists() && activity.stickerDir.isDirectory()) {
                            File[] files = activity.stickerDir.listFiles();
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    activity.stickerPaths.add(file.getAbsolutePath());
                                }
                            }
                        }
                        StickerFileAdapter adapter = activity.stickerFileAdapter;
                        adapter.builtIn = false;
                        // The adapter gets the same list object, so later changes to stickerPaths
                        // show up in it after a notify.
                        adapter.paths = activity.stickerPaths;
                        adapter.notifyDataSetChanged();
                        activity.stickerFileAdapter.refresh();
                    } catch (Exception e) {
                    }
                } else if (action.equals("restart_main_activity")) {
                    Intent restartIntent = new Intent(CameraApplication.context, CameraPreviewActivity.class);
                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(restartIntent);
                } else if (action.equals("is_not_support_flash")) {
                    // Either button may still be null, so each one is checked on its own.
                    if (activity.flashButton != null) {
                        activity.flashButton.setVisibility(View.INVISIBLE);
                    }
                    if (activity.noFlashButton != null) {
                        activity.noFlashButton.setVisibility(View.VISIBLE);
                    }
                } else if (action.equals("reset_enter_production_activity_count")) {
                    CameraPreviewActivity.enterProductionActivityCount = 0;
                } else if ("all_download_successful".equals(action)) {
                    activity.downloadAdapter.reloadData();
                    activity.downloadAdapter.notifyDataSetChanged();
                } else if (action.equals("remove_scenes_effect_when_not_full_mode")) {
                    activity.removeSceneEffect();
                    // The effect button is hidden first and shown again only if a scene or sticker
                    // effect flag is still set. It therefore stays visible only while one of them
                    // is set.
                    activity.effectCloseLayout.setVisibility(View.INVISIBLE);
                    activity.effectButton.setVisibility(View.INVISIBLE);
                    if (activity.hasSceneEffect || activity.hasStickerEffect) {
                        activity.effectButton.setVisibility(View.VISIBLE);
                    }
                    CameraApplication.isSceneEffectOn = false;
                } else if (action.equals("start_sleep_timer")) {
                    activity.startSleepTimer();
                } else if (action.equals("stop_sleep_timer")) {
                    activity.stopSleepTimer();
                } else if (action.equals("show_camera_preview")) {
                    // Only screens taller than 1.9:1 take this branch, and the mask view is
                    // removed 400 ms after the broadcast.
                    if (CameraPreviewActivity.screenRatio > 1.9) {
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraPreviewActivity.this.findViewById(com.brarivel.quickvideo.ralvevel.R.id.mask_view)
                                        .setVisibility(View.GONE);
                            }
                        }, 400L);
                    }
                } else if (action.equals("send_email")) {
                    Intent feedbackIntent = new Intent(activity, FeedBackMoreActivity.class);
                    feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // resolveActivity guards startActivity, so a feedback screen that cannot be
                    // resolved is skipped instead of throwing ActivityNotFoundException.
                    if (activity.getPackageManager().resolveActivity(feedbackIntent, 0) != null) {
                        activity.startActivity(feedbackIntent);
                        activity.overridePendingTransition(com.brarivel.quickvideo.ralvevel.R.anim.activity_in, 0);
                    }
                } else if (action.equals("update_sticker_state")) {
                    if (activity.stickerGroupAdapter != null) {
                        activity.stickerGroupAdapter.notifyDataSetChanged();
                    }
                    if (activity.stickerItemAdapter != null) {
                        activity.stickerItemAdapter.notifyDataSetChanged();
                    }
                    if (activity.stickerPackAdapter != null) {
                        activity.stickerPackAdapter.notifyDataSetChanged();
                    }
                    if (activity.stickerPageAdapter != null) {
                        activity.stickerPageAdapter.notifyDataSetChanged();
                    }
                    if (activity.stickerPreviewAdapter != null) {
                        activity.stickerPreviewAdapter.notifyDataSetChanged();
                    }
                    if (activity.stickerThumbAdapter != null) {
                        activity.stickerThumbAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals("update_takephoto_btn_state")) {
                    TakePhotoButton button = activity.takePhotoButton;
                    FloatingCameraButton floatingButton = activity.floatingCameraButton;
                    // There are four icon sets. The "prime" ones are used when either preference
                    // is on and the plain ones otherwise, each split by video or photo mode. Only
                    // takePhotoButton gets the "_s8" variant on screens above 1.8, while
                    // floatingCameraButton always gets the other size.
                    if (!PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_filter_photo_to_prime", false)
                            && !PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.isVideoMode) {
                            if (button != null) {
                                if (CameraPreviewActivity.screenRatio > 1.8) {
                                    button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_record_s8);
                                } else {
                                    button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_record);
                                }
                            }
                            if (floatingButton != null) {
                                floatingButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_record);
                            }
                        } else {
                            if (button != null) {
                                if (CameraPreviewActivity.screenRatio > 1.8) {
                                    button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo_s8);
                                } else {
                                    button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo);
                                }
                            }
                            if (floatingButton != null) {
                                floatingButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo);
                            }
                        }
                    } else if (CameraPreviewActivity.isVideoMode) {
                        if (button != null) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_record_s8);
                            } else {
                                button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_record);
                            }
                        }
                        if (floatingButton != null) {
                            floatingButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_record);
                        }
                    } else {
                        if (button != null) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_take_photo_s8);
                            } else {
                                button.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_take_photo);
                            }
                        }
                        if (floatingButton != null) {
                            floatingButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_prime_take_photo);
                        }
                    }
                } else if (action.equals("face_detector_failed")) {
                    if (activity.effectCloseLayout != null) {
                        // Clicking the close layout runs its own handler and drops the current
                        // effect before the toast.
                        activity.effectCloseLayout.performClick();
                    }
                    ToastUtils.makeText(activity, "Identification failed, try to re-enter the app", 0).show();
                } else if (action.equals("update_hdr_state")) {
                    // Index 1 of settingStates holds the HDR state and index 12 the night state. A
                    // value of "hdr_on" is kept as is. Otherwise HDR becomes "hdr_useless" in
                    // video mode or when it is unsupported, and "hdr_off" in photo mode on
                    // hardware that supports it.
                    if (!activity.settingStates.get(1).equals("hdr_on")) {
                        if (CameraPreviewActivity.isVideoMode) {
                            activity.settingStates.set(1, "hdr_useless");
                        } else if (activity.isHdrSupported()) {
                            activity.settingStates.set(1, "hdr_off");
                        } else {
                            activity.settingStates.set(1, "hdr_useless");
                        }
                        activity.moreAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals("enable_pause_record_video")) {
                    // Ignored during a long-press recording, which has no pause control.
                    if (!CameraApplication.isLongPressRecording) {
                        activity.pauseRecordButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_video_play);
                        activity.switchPictureButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_takephoto_when_recording);
                        CameraPreviewActivity.canPauseRecord = true;
                    }
                } else if (action.equals("end_record_video") && !CameraApplication.isLongPressRecording) {
                    activity.switchPictureButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.selector_switch_picture);
                    if (activity.recordAnimator != null) {
                        activity.recordAnimator.cancel();
                    }
                    CameraPreviewActivity.canPauseRecord = false;
                    CameraPreviewActivity.isRecordPaused = false;
                }
            }
        };
        isPaused = false;
        isFirstResume = true;
        stickerNames = new ArrayList<>();
        isPanelShowing = false;
        canTakePhoto = true;
        overlayViews = new ArrayList<>();
        showGuide = true;
        isBeautyOn = false;
        isFilterOn = false;
        isStickerOn = false;
        // Enters sleep mode once the camera has been idle for 85 seconds
        sleepHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message.what != 273) {
                    return;
                }
                CameraPreviewActivity activity = CameraPreviewActivity.this;
                // lastActiveTime is in epoch milliseconds. After more than 85 000 ms idle, the
                // preview is stopped before the engine is released and the sleep label is shown.
                if (System.currentTimeMillis() - activity.lastActiveTime > 85000L) {
                    CameraController controller = activity.cameraController;
                    if (controller != null) {
                        CameraEngine engine = controller.engine;
                        if (engine != null) {
                            engine.stopPreview();
                            engine.release();
                        }
                    }
                    if (activity.sleepModeText != null) {
                        activity.sleepModeText.setVisibility(View.VISIBLE);
                    }
                    Analytics.logEvent(activity, "enter_sleepmode");
                    return;
                }
                // Still active, so pending 273 messages are dropped and sleep is not entered on
                // this check.
                activity.sleepHandler.removeMessages(273);
            }
        };
        // 274: progress tick of a long-press recording, 275: long press started a recording
        recordHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                if (what == 274) {
                    CameraPreviewActivity activity = CameraPreviewActivity.this;
                    // Long-press recordings are capped at 11 s from recordStartTime. Ticks start
                    // after 500 ms and come every 100 ms, so about (11000 - 500) / 100 = 105 ticks
                    // land before the cap.
                    if (System.currentTimeMillis() - activity.recordStartTime > 11000L) {
                        // Cleared first, so from here on an end_record_video broadcast is no
                        // longer ignored.
                        CameraApplication.isLongPressRecording = false;
                        if (activity.shouldReturnToPhotoMode()) {
                            if (activity.previewCoverLayout != null) {
                                activity.previewCoverLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        activity.cancelRecordTimer();
                        activity.resetRecordUi();
                        if (activity.cameraController != null) {
                            activity.cameraController.stopRecording();
                            activity.stopRecordAnimation();
                        }
                        return;
                    }
                    // Each tick adds one to recordProgress. For example, 5 s after the start is
                    // (5000 - 500) / 100 = 45 ticks.
                    int progress = ++activity.recordProgress;
                    if (activity.progressBar != null) {
                        activity.progressBar.setProgress(progress);
                    }
                    // Ticks can queue up while the main thread is busy. Removing pending 274
                    // messages makes such a backlog count once.
                    activity.recordHandler.removeMessages(274);
                } else if (what == 275) {
                    final CameraPreviewActivity activity = CameraPreviewActivity.this;
                    // The tip layout is hidden for the recording when a filter, a sticker or night
                    // mode is on. onFinished shows it again only if a path came back.
                    if (activity.isFilterSelected() || activity.isStickerSelected()
                            || activity.settingStates.get(12).equals("night_on")) {
                        activity.tipLayout.setVisibility(View.GONE);
                    }
                    CameraApplication.isRecording = true;
                    CameraApplication.isLongPressRecording = true;
                    if (activity.isMediaCodecSupported) {
                        if (activity.videoRecorder != null) {
                            // Set before startRecording, so the callback is in place when the
                            // encoder finishes.
                            activity.videoRecorder.savedListener = new MediaEncoder.Callback() {
                                @Override
                                public void onFinished(String videoPath) {
                                    // A null path means there is no file to show. isRecording is
                                    // cleared either way.
                                    if (videoPath != null) {
                                        activity.getWindow().getDecorView()
                                                .postDelayed(new OpenShowVideoRunnable(activity, videoPath), 150L);
                                        if (activity.isFilterSelected() || activity.isStickerSelected()
                                                || activity.settingStates.get(12).equals("night_on")) {
                                            activity.tipLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    CameraApplication.isRecording = false;
                                    // After a long-press recording the screen returns to photo
                                    // mode. The cover hides the preview while it restarts and is
                                    // removed 300 ms later.
                                    if (activity.shouldReturnToPhotoMode()) {
                                        if (activity.previewCoverLayout != null) {
                                            activity.previewCoverLayout.setVisibility(View.VISIBLE);
                                        }
                                        CameraPreviewActivity.isVideoMode = false;
                                        activity.cameraController.engine.restartPreview();
                                        activity.modeController.switchToPhotoMode();
                                        if (activity.takePhotoButton != null) {
                                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                                activity.takePhotoButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo_s8);
                                            } else {
                                                activity.takePhotoButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo);
                                            }
                                        }
                                        if (activity.previewCoverLayout != null) {
                                            activity.previewCoverLayout.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.previewCoverLayout.setVisibility(View.GONE);
                                                }
                                            }, 300L);
                                        }
                                    }
                                }
                            };
                        }
                        if (activity.cameraController != null) {
                            // The pattern is a 20 ms wait and then a 250 ms buzz, and -1 means it
                            // does not repeat.
                            activity.vibrator.vibrate(new long[]{20L, 250L}, -1);
                            activity.previewCoverLayout.setVisibility(View.GONE);
                            activity.progressBar.setVisibility(View.VISIBLE);
                            // Set before recording and before the progress task starts, so the 11
                            // s cap and the ticks measure from the same moment.
                            activity.recordStartTime = System.currentTimeMillis();
                            activity.cameraController.startRecording();
                            activity.startRecordAnimation();
                            if (activity.recordTimer == null) {
                                activity.recordTimer = new Timer();
                            }
                            // Any earlier progress task is cancelled so two tasks never advance
                            // the bar at double speed.
                            if (activity.recordProgressTask != null) {
                                activity.recordProgressTask.cancel();
                            }
                            if (activity.recordTimer != null) {
                                activity.recordProgressTask = activity.new RecordProgressTask();
                                // The first tick comes after 500 ms, then one every 100 ms on the
                                // timer thread.
                                activity.recordTimer.schedule(activity.recordProgressTask, 500L, 100L);
                            }
                            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                    .putBoolean("is_long_press_record", true).apply();
                        }
                        return;
                    }
                    // Without MediaCodec support no recording starts. Both flags are cleared and
                    // the screen falls back to photo mode, with the cover removed after 200 ms
                    // instead of 300 ms.
                    activity.showToast(activity.getString(com.brarivel.quickvideo.ralvevel.R.string.not_support_media_codec));
                    CameraApplication.isRecording = false;
                    CameraApplication.isLongPressRecording = false;
                    if (activity.shouldReturnToPhotoMode()) {
                        if (activity.previewCoverLayout != null) {
                            activity.previewCoverLayout.setVisibility(View.VISIBLE);
                        }
                        CameraPreviewActivity.isVideoMode = false;
                        if (activity.cameraController != null) {
                            activity.cameraController.engine.restartPreview();
                        }
                        if (activity.modeController != null) {
                            activity.modeController.switchToPhotoMode();
                        }
                        if (activity.takePhotoButton != null) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.takePhotoButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo_s8);
                            } else {
                                activity.takePhotoButton.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo);
                            }
                        }
                        if (activity.previewCoverLayout != null) {
                            activity.previewCoverLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.previewCoverLayout.setVisibility(View.GONE);
                                }
                            }, 200L);
                        }
                    }
                }
            }
        };
    }
}
