package com.camera.function.main.ui;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.OrientationEventListener;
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
import ads.AdManager;
import beauty.BeautyProcessor;
import app.more.IsoAdapter;
import com.base.common.UI.MarqueeTextView;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.module.CircleProgressBar;
import com.camera.function.main.ui.module.CollageIndicatorView;
import com.camera.function.main.ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.camera.function.main.sticker.StickerView;
import com.image.singleselector.view.CustomViewPager;
import de.hdodenhof.circleimageview.CircleImageView;
import face.FaceDrawer;
import app.filter5.FilterType;
import i5.CameraHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import app.effect.EffectAdapter;
import app.more.MoreAdapter;
import com.camera.function.main.ui.StickerAdapter;
import app.effect.SceneAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.preference.PreferenceManager;
import analytics.Analytics;
import base.BaseActivity;
import app.camera.CameraEngine;
import app.settings.MediaFileNames;
import app.more.ColorEffectAdapter;
import app.more.FocusModeAdapter;
import app.more.WhiteBalanceAdapter;
import app.preview.listener.OpenShowVideoRunnable;
import app.camera.capture.CameraPreviewManager;
import com.camera.function.main.feedback.FeedBackMoreActivity;
import java.util.Random;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import app.camera.capture.CameraRenderer;
import com.camera.function.main.ui.module.ColorTemperatureSeekBar;
import com.brarivel.quickvideo.ralvevel.R;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import filter.TransformFilter;
import app.preview.listener.CollageCapture;
import app.preview.listener.PreviewLayoutAdjuster;
import app.more.SceneModeAdapter;
import app.music.BroadcastHelper;
import app.settings.BitmapBlur;
import app.settings.ScreenMetrics;
import android.graphics.Color;
import android.os.Build;
import java.util.Iterator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import com.blankj.utilcode.util.PermissionUtils;
import face.FaceDrawer.BeautyChangeListener;
import app.camera.capture.AspectRatioSurfaceView;
import app.effect.EffectAdapter2;
import app.effect.OnlineEffectAdapter;
import app.effect.OnlineFrameAdapter;
import app.effect.SummerEffectAdapter;
import camera.config.CameraResolutionHandler;
import model.MediaItem;
import app.media.MediaStoreHelper;
import util.PreviewHelper;
import java.util.Collections;
import android.app.ActivityManager;
import android.database.sqlite.SQLiteException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.Surface;
import androidx.recyclerview.widget.GridLayoutManager;
import gallery.launch.ImageProductionLauncher;
import config.ConstantValues;
import context.ContextHolder;
import app.effect.EffectGlassesAdapter;
import app.download.ResourceLoader;
import app.database.FavoriteDbHelper;
import app.filters.pipeline.FilterGroup;
import app.filters.core.Filter;
import app.preview.listener.ActivityHolderListener;
import app.preview.listener.BackClickListener;
import app.preview.listener.BeautyClickListener;
import app.preview.listener.BeautySkinClickListener;
import app.preview.listener.EnlargeClickListener;
import app.preview.listener.BottomBarConsumeTouchListener;
import app.preview.listener.BottomPanelToggleListener;
import app.preview.listener.CameraStartRunnable;
import app.preview.listener.CaptureModeClickListener;
import app.preview.listener.CollageModeClickListener;
import app.preview.listener.ColorTemperatureChangeListener;
import app.preview.listener.CompareTouchListener;
import app.preview.listener.OptionSelectBinder;
import app.preview.listener.ExposureLockClickListener;
import app.preview.listener.FaceliftClickListener;
import app.preview.listener.FhdSizeClickListener;
import app.preview.listener.FiltersClickListener;
import app.preview.listener.FlashToggleListener;
import app.preview.listener.FrameEffectSelectListener;
import app.preview.listener.FrontFlashToggleListener;
import app.preview.listener.FrontZoomToggleListener;
import app.preview.listener.CameraShutterClickListener;
import app.preview.listener.GlassesEffectSelectListener;
import app.preview.listener.HdSizeClickListener;
import app.preview.listener.PreviewStateListener;
import app.preview.listener.LongPressListener;
import app.preview.listener.ModeSwitchClickListener;
import app.preview.listener.MoreButtonClickListener;
import app.preview.listener.MoreItemClickListener;
import app.preview.listener.NoScrollGridLayoutManager;
import app.preview.listener.PreviewSwitchListener;
import app.preview.listener.PagerChangeListener;
import app.preview.listener.PreviewActivityCallbacks;
import app.preview.listener.PreviewGridLayoutManager;
import app.preview.listener.RandomFilterClickListener;
import app.preview.listener.RatioClickListener;
import app.preview.listener.RearZoomToggleListener;
import app.preview.listener.PreviewClickListener;
import app.preview.listener.ResetViewClickListener;
import app.preview.listener.SceneEffectSelectListener;
import app.preview.listener.ShowViewsTask;
import app.preview.listener.SquareSizeClickListener;
import app.preview.listener.StickerAnimTask;
import app.preview.listener.SealStickerClickListener;
import app.preview.listener.EffectSelectListener;
import app.preview.listener.SummerEffectSelectListener;
import app.preview.listener.SwitchCameraClickListener;
import app.preview.listener.TakePhotoListener;
import app.preview.listener.ToneTabClickListener;
import app.preview.listener.ConsumeTouchListener;
import app.preview.listener.TouchCallback;
import app.preview.listener.UhdSizeClickListener;
import app.preview.listener.VgaSizeClickListener;
import app.preview.listener.VignetteSeekBarListener;
import app.preview.listener.WakeUpClickListener;
import app.preview.listener.ZoomChangeListener;
import sticker.db.StickerDbHelper;
import app.audio.PathAppender;
import app.media2.FileUtils;
import util.KeyProvider;
import app.crypto.ZipUtils;
import java.io.IOException;
import java.util.Locale;
import android.Manifest;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import android.animation.ArgbEvaluator;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import drawer.FilterParamsLoader;
import app.filters.pipeline.FilterSwitcher;
import app.filters.pipeline.ConfigFilter;
import app.filters.param.ParamFilter;
import app.preview.listener.HideZoomTask;
import shader.GrainFilter;
import shader.ToneFilter;
import app.animation.SpriteLoader;
import org.json.JSONException;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.Gravity;
import java.util.Objects;
import app.crypto.DensityUtils;
import app.preview.listener.DismissDialogClickListener;
import app.preview.listener.PreviewRefreshTask;
import app.preview.listener.ShareClickListener;
import app.camera.engine.AutoFocusListener;
import app.camera.engine.BurstSetupRunnable;
import app.camera.engine.FallbackFocusListener;
import app.camera.engine.ShutterRunnable;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.ViewTreeObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.analytics.AnalyticsHub;
import com.camera.function.main.ui.CameraApplication.AdLoader;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import text.FormatUtil;
import app.preview.listener.CameraSettingsFragment;
import preview.FoodModeRunnable;
import app.preview.listener.PrefKeyWriter;
import app.preview.listener.PreferenceUtils;
import app.settings.AppConfig;
import android.hardware.SensorEvent;
import android.view.ViewGroup;
import calibration.LevelCalibration;
import startup.DelayedStartup;
import android.app.Activity;
import android.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import common.NameResolver;
import app.settings.FinishActivityListener;
import app.settings.PermissionSettingsListener;
import androidx.viewpager.widget.PagerAdapter;
import app.settings.PermissionDialog;


/**
 * Serves as its own sensor, click and beauty-change listener, so those callbacks all arrive on
 * this activity instance and can use its fields directly.
 */
public class CameraPreviewActivity extends base.BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public static float zoomValue;
    public static String currentFilterName = "";
    /**
     * Sound defaults to on until something clears it.
     */
    public static boolean isSoundEnabled = true;
    public static int activeCameraIndex;
    public static float touchX;
    public static float touchY;
    public FilterType selectedFilterType;
    public AnimatorSet bigEyesAnimatorSet;
    public ImageView exposureIcon;
    public ImageButton timerButton;
    public ImageView colorTemperatureIcon;
    public RecyclerView modeList;
    public SeekBar colorTemperatureSeekBar;
    public LinearLayout skinLevelLayout;
    public FrameLayout beautyLayoutFrame;
    public boolean stickerVisible;
    public RecyclerView collageList;
    public LinearLayout bigEyesLevelLayout;
    public File photoFile;
    public List<String> collageItems;
    public LinearLayout faceLiftLevelLayout;
    public LinearLayout beautyMenuLayout;
    public View focusView;
    public ImageView skinIcon;
    public boolean focusing;
    public ImageView bigEyesIcon;
    public LinearLayout hintLayout;
    public ImageView faceLiftIcon;
    public FrameLayout captureLayout;
    public LinearLayout topBarLayout;
    public ImageButton isoButton;
    public boolean filterPanelShown;
    public TextView skinLabel;
    public FrameLayout beautyPagerFrame;
    public FrameLayout gridLayout;
    public ImageButton shutterButton;
    public String effectName;
    public FrameLayout stickerPanelFrame;
    public ImageButton sceneButton;
    public boolean isRecording;
    public TextView faceLiftLabel;
    public ImageButton beautyToggleButton;
    public ValueAnimator zoomAnimator;
    public TextView toneLabel;
    public boolean isTakingPicture;
    public TextView sideLabel;
    public ImageView sharpIcon;
    public int previewWidth;
    public FrameLayout effectPanelFrame;
    public ImageView warmIcon;
    public int previewHeight;
    public ImageView effectNoneIcon;
    public RelativeLayout beautyBar;
    public TextView tintText;
    public LinearLayout shutterLayout;
    public ImageView filterNoneIcon;
    public boolean beautyPanelShown;
    public TextView lightText;
    public TextView sharpText;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView shutterLabel;
    public LinearLayout effectLayout;
    public TextView warmText;
    public boolean stickerSelected;
    public MarqueeTextView sceneLabel;
    public CircleImageView collageThumbnail;
    public ImageView effectIcon;
    public ImageView filterIcon;
    public ImageButton closeButton;
    public Timer hideTimer;
    public View tintDivider;
    public ImageButton backButton;
    public View lightDivider;
    public RecyclerView exposureList;
    public Timer tickTimer;
    public View sharpDivider;
    public List<String> exposureValues;
    public PrimaryTickTask primaryTickTask;
    public MoreAdapter moreAdapter;
    public RecyclerView whiteBalanceList;
    public List<String> whiteBalanceValues;
    public int recordSeconds;
    public TextView recordTimeText;
    public FrameLayout recordLayout;
    public LinearLayoutManager modeLayoutManager;
    public LinearLayoutManager countdownLayoutManager;
    public FrameLayout loadingLayout;
    public AnimatorSet showAnimatorSet;
    public double lastSensorX;
    public LinearLayoutManager ratioLayoutManager;
    public RecyclerView focusList;
    public LinearLayout loadingContainer;
    public AnimatorSet hideAnimatorSet;
    public double lastSensorY;
    public LinearLayoutManager flashLayoutManager;
    public List<String> focusValues;
    public RotateLoading rotateLoading;
    public AnimatorSet scaleAnimatorSet;
    public LinearLayoutManager effectLayoutManager;
    public ImageView sideSelectedIcon;
    public LinearLayoutManager filterLayoutManager;
    public ImageView tintSelectedIcon;
    public RecyclerView shutterList;
    public boolean sensorRegistered;
    public ImageView lightSelectedIcon;
    public FrameLayout stickerContainer;
    public List<String> shutterValues;
    public ImageView sharpSelectedIcon;
    public View sideIndicator;
    public TextView seekBarValueText;
    public AnimatorSet bottomShowAnimatorSet;
    public View tintIndicator;
    public RecyclerView stickerList;
    public boolean isFocusLocked;
    public AnimatorSet bottomHideAnimatorSet;
    public View lightIndicator;
    public RecyclerView beautyList;
    public TimerTask exposureTask;
    public double lastAcceleration;
    public View sharpIndicator;
    public AnimatorSet toneShowAnimatorSet;
    public TimerTask burstTask;
    public AnimatorSet toneHideAnimatorSet;
    public TimerTask whiteBalanceTask;
    public long lastZoomTime;
    public AnimatorSet panelShowAnimatorSet;
    public ArrayList<String> pendingPaths = new ArrayList<>();
    public ObjectAnimator rotateAnimator;
    public AnimatorSet panelHideAnimatorSet;
    /**
     * Starts as NONE rather than null, so code reading it always sees a valid filter type.
     */
    public FilterType filterType = FilterType.NONE;
    /**
     * Starts true, so capture is allowed until something clears it.
     */
    public boolean canTakePicture = true;
    public boolean isCountdown = false;
    public boolean isBurst = false;
    public boolean isTimerOn = false;
    /**
     * Volatile so timer-thread writes are seen by other threads; a read-modify-write such as ++ is
     * still not atomic, so only one thread should update it.
     */
    public volatile int burstCount = 0;
    /**
     * Each Timer owns a single background thread, created here and running its tasks one after
     * another. Once cancelled it rejects new tasks with IllegalStateException, and being final it
     * cannot be replaced.
     */
    public final Timer burstTimer = new Timer();
    /**
     * The string modes and the matching booleans start in the same "off" state and must be changed
     * together to stay consistent.
     */
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean recordingVideo = false;
    public boolean frontFlashOn = false;
    /**
     * Separate timers keep exposure, white balance and countdown tasks on their own threads, so a
     * slow task on one does not delay the others.
     */
    public final Timer exposureTimer = new Timer();
    /**
     * Volatile for the same reason as the burst count: written on a timer thread and read
     * elsewhere.
     */
    public volatile int exposureTicks = 0;
    public final Timer whiteBalanceTimer = new Timer();
    public double exposureValue = 0.0;
    public double exposureLevel = 0.0;
    /**
     * Volatile because the countdown timer thread changes it while other threads read it.
     */
    public volatile int countdownValue = 0;
    public boolean layoutPosted = false;
    public int lastScreenHeight = 0;
    /**
     * Starts as an empty list rather than null, so callers can add to it or iterate it without a
     * null check.
     */
    public ArrayList<String> stickerFilePaths = new ArrayList<>();
    public int recordState = 0;
    public boolean zoomEnabled;
    public long lastFocusTime;
    public int collageIndex;
    public boolean isSaving;
    public boolean isResumed;
    public boolean isStopped;
    public boolean isDestroyed;
    public boolean isStarted;
    public ArrayList<String> collagePaths;
    public int collageCount;
    public Handler mainHandler;
    public Runnable hideRunnable;
    public Animator.AnimatorListener showListener;
    public Animator.AnimatorListener hideListener;
    public int screenOrientation;
    public boolean isHdrOn;
    public boolean isNightOn;
    public boolean isTonePanelShown;
    public boolean faceLiftOn;
    public ArrayList<View> indicatorViews;
    public boolean sideSelected;
    public boolean tintSelected;
    public boolean lightSelected;
    public boolean sharpSelected;

    /**
     * Set only for tap-started recordings. The enable_pause_record_video branch skips it while a
     * long-press recording runs.
     */
    public static boolean canPauseRecord;
    public static boolean isRecordPaused;
    public static int enterProductionActivityCount;
    public TimerTask countdownTimerTask;
    public ScrollView categoryScrollView;
    public TextView burstCountText;
    public File stickerDir;
    public ImageButton noFlashButton;
    public LinearLayout tipLayout;
    public FrameLayout effectCloseLayout;
    public LinearLayout bottomLayout;
    public RecyclerView.Adapter stickerGroupAdapter;
    public TextView sleepTip;
    public RecyclerView.Adapter stickerItemAdapter;
    public MarqueeTextView marqueeText;
    public RecyclerView optionsRecycler;
    public Timer recordTimer;
    public RecyclerView.Adapter stickerPackAdapter;
    public RecordProgressTask recordProgressTask;
    public RecyclerView.Adapter stickerPreviewAdapter;
    public RecyclerView.Adapter stickerThumbAdapter;
    public int recordProgress;
    public FrameLayout previewCoverLayout;
    public RecyclerView builtInStickerRecycler;
    public RecyclerView localStickerRecycler;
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
    public ArrayList<String> stickerPaths = new ArrayList<>();
    public RectF faceRect;
    public boolean isPreviewReady;
    public boolean isBurstMode;
    public boolean isFirstFocus;
    public boolean isFocusing;
    public boolean isSoundOn;
    public boolean isGridOn;
    public boolean isTouchCapture;
    public boolean isMirrorOn;
    public ArrayList<String> filterNames;
    public Runnable burstRunnable;
    public Animator.AnimatorListener shrinkAnimatorListener;
    public Animator.AnimatorListener restoreAnimatorListener;
    public boolean isPaused;
    public boolean isFirstResume;
    public ArrayList<String> stickerNames;
    public boolean isPanelShowing;
    public boolean canTakePhoto;
    public boolean showGuide;
    public boolean isBeautyOn;
    public boolean isFilterOn;
    public boolean isStickerOn;
    public Handler sleepHandler;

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

    /**
     * Defaults: flash off, not capturing, no effect held, and both volume zoom totals at zero.
     */
    public CameraPreviewActivity() {
        this.onlineEffect = null;
        this.isDeleteMode = false;
        this.flashMode = "flash_off";
        this.recordingVideo = false;
        this.settingsPanelOpen = false;
        this.idleTimer = new Timer();
        this.zoomLevel = 0.0;
        this.lastTouchY = 0.0;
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
                button.idleRingVisible = false;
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
                button.idleRingVisible = true;
                button.invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        };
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
                        StickerAdapter adapter = activity.stickerGridAdapter;
                        adapter.useAssets = false;
                        // The adapter gets the same list object, so later changes to stickerPaths
                        // show up in it after a notify.
                        adapter.paths = activity.stickerPaths;
                        adapter.notifyDataSetChanged();
                        activity.stickerGridAdapter.notifyDataSetChanged();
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
                    activity.summerEffectAdapter.notifyDataSetChanged();
                    activity.summerEffectAdapter.notifyDataSetChanged();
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
                    if (CameraPreviewActivity.aspectRatio > 1.9) {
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
                                if (CameraPreviewActivity.aspectRatio > 1.8) {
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
                                if (CameraPreviewActivity.aspectRatio > 1.8) {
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
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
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
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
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
                    Toast.makeText(activity, "Identification failed, try to re-enter the app", Toast.LENGTH_SHORT).show();
                } else if (action.equals("update_hdr_state")) {
                    // Index 1 of settingValues holds the HDR state and index 12 the night state. A
                    // value of "hdr_on" is kept as is. Otherwise HDR becomes "hdr_useless" in
                    // video mode or when it is unsupported, and "hdr_off" in photo mode on
                    // hardware that supports it.
                    if (!activity.settingValues.get(1).equals("hdr_on")) {
                        if (CameraPreviewActivity.isVideoMode) {
                            activity.settingValues.set(1, "hdr_useless");
                        } else if (activity.isHdrSupported()) {
                            activity.settingValues.set(1, "hdr_off");
                        } else {
                            activity.settingValues.set(1, "hdr_useless");
                        }
                        activity.moreMenuAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals("enable_pause_record_video")) {
                    // Ignored during a long-press recording, which has no pause control.
                    if (!CameraApplication.isLongPressRecording) {
                        activity.avatarView.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_video_play);
                        activity.albumThumbnail.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.ic_takephoto_when_recording);
                        CameraPreviewActivity.canPauseRecord = true;
                    }
                } else if (action.equals("end_record_video") && !CameraApplication.isLongPressRecording) {
                    activity.albumThumbnail.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.selector_switch_picture);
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
                // lastActivityTime is in epoch milliseconds. After more than 85 000 ms idle, the
                // preview is stopped before the engine is released and the sleep label is shown.
                if (System.currentTimeMillis() - activity.lastActivityTime > 85000L) {
                    CameraPreviewManager controller = activity.cameraPreviewManager;
                    if (controller != null) {
                        CameraEngine engine = controller.cameraManager;
                        if (engine != null) {
                            engine.stopPreview();
                            engine.releaseCamera();
                        }
                    }
                    if (activity.sleepTip != null) {
                        activity.sleepTip.setVisibility(View.VISIBLE);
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
                        if (activity.cameraPreviewManager != null) {
                            activity.cameraPreviewManager.stopRecording();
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
                            || activity.settingValues.get(12).equals("night_on")) {
                        activity.tipLayout.setVisibility(View.GONE);
                    }
                    CameraApplication.isRecording = true;
                    CameraApplication.isLongPressRecording = true;
                    if (activity.videoEncoderSupported) {
                        if (activity.cameraRenderer != null) {
                            // Set before startRecording, so the callback is in place when the
                            // encoder finishes.
                            activity.cameraRenderer.saveCallback = new MediaFileNames.FilePathCallback() {
                                @Override
                                public void onResult(String videoPath) {
                                    // A null path means there is no file to show. isRecording is
                                    // cleared either way.
                                    if (videoPath != null) {
                                        activity.getWindow().getDecorView()
                                                .postDelayed(new OpenShowVideoRunnable(activity, videoPath), 150L);
                                        if (activity.isFilterSelected() || activity.isStickerSelected()
                                                || activity.settingValues.get(12).equals("night_on")) {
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
                                        activity.cameraPreviewManager.cameraManager.restartPreview();
                                        activity.switchToPhotoMode();
                                        if (activity.takePhotoButton != null) {
                                            if (CameraPreviewActivity.aspectRatio > 1.8) {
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
                        if (activity.cameraPreviewManager != null) {
                            // The pattern is a 20 ms wait and then a 250 ms buzz, and -1 means it
                            // does not repeat.
                            activity.vibrator.vibrate(new long[]{20L, 250L}, -1);
                            activity.previewCoverLayout.setVisibility(View.GONE);
                            activity.progressBar.setVisibility(View.VISIBLE);
                            // Set before recording and before the progress task starts, so the 11
                            // s cap and the ticks measure from the same moment.
                            activity.recordStartTime = System.currentTimeMillis();
                            activity.cameraPreviewManager.startRecording();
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
                        if (activity.cameraPreviewManager != null) {
                            activity.cameraPreviewManager.cameraManager.restartPreview();
                        }
                        if (activity.moreMenuAdapter != null) {
                            activity.switchToPhotoMode();
                        }
                        if (activity.takePhotoButton != null) {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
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
    public ImageButton focusButton;
    public ImageButton flashButton;
    public ImageButton tiltShiftButton;
    public ImageButton proSceneButton;
    public ImageButton switchCameraButton;
    public SeekBar vignetteSeekBar;
    public MoreAdapter moreMenuAdapter;
    public SceneAdapter sceneEffectAdapter;
    public View bigEyesPanel;
    public LinearLayout bottomBarLayout;
    public LinearLayout focusLayout;
    public CollageIndicatorView collageIndicator;
    public TextView aiText;
    public View focusRingView;
    public IsoAdapter isoAdapter;
    public WhiteBalanceAdapter whiteBalanceAdapter;

    // ==================== 相机相关 ====================
    public static boolean isVideoMode = false;
    public CollageCapture collageCapture;
    public SceneModeAdapter sceneOptionAdapter;
    public boolean isLocked;

    // ==================== 状态标志 ====================
    public boolean collageMode;
    public boolean whiteBalanceEnabled;
    public boolean mHdrOpen = false;
    public boolean isMirrored;
    public double lastTouchY = 0.0;

    public static boolean isCameraReady() {
        return isVideoMode;
    }

    // ==================== 计时器相关 ====================
    public boolean autoFocusEnabled;
    public boolean isAutoExposure;
    public View previewOverlay;
    public final Timer galleryTimer = new Timer();
    public TimerTask focusTimerTask;
    public TimerTask hideTask;
    public PrimaryTickTask countdownTask;
    public Timer autoHideTimer;
    public EffectRegistry.EffectResource localEffect = null;
    public EffectRegistry.EffectEntry onlineEffect = null;
    public EffectRegistry.EffectResource parkedEffect = null;

    public List<String> settingValues;
    public List<String> focusItems;
    public List<String> sceneItems;
    public ObjectAnimator messageAnimator;
    public BeautyProcessor beautyProcessor;
    public boolean beautyOn = false;
    public TextView textCountdown3;
    public ImageView blurImage1;
    public FrameLayout blurView;
    public ImageView blurImage2;
    public volatile int captureIndex = 0;
    public int faceDetectMode;
    public FaceDrawer faceDrawer;
    public long lastActivityTime;
    public final float[] sensorValues;
    public boolean focusLocked;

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
                    Toast makeText = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                    View inflate = View.inflate(this, R.layout.new_toast_view, null);
                    makeText.setView(inflate);
                    makeText.setDuration(Toast.LENGTH_SHORT);
                    // The toast sits a quarter of the screen width above the bottom edge,
                    // for example 270 px on a 1080 px wide screen.
                    makeText.setGravity(Gravity.BOTTOM, 0, width / 4);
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
            cameraPreviewManager.setFocusCircleVisible(false);
            
            // Records that tilt shift was entered while food mode was on.
            if (isFoodEnabled()) {
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                edit.putBoolean("preference_color_temperature_tilt_shift", true);
                edit.apply();
            }
            
            if (isHdrOn()) {
                updateHdrState();
            }
            if (isReductionOn) {
                disableNoiseReduction();
            }
            settingValues.set(8, "tilt_line_shift");
            cameraPreviewManager.setSliderLineVisible(true);
            hideMoreMenu();
            resetStickerState();
            captureButton.setVisibility(View.INVISIBLE);
            filterPanelFrame.setVisibility(View.INVISIBLE);
            tiltShiftButton.setVisibility(View.INVISIBLE);
        } else {
            disableTiltShift();
            SceneAdapter lensAdapter = sceneEffectAdapter;
            // When tilt shift is turned off, a lens selection at index 0 is cleared as well.
            if (lensAdapter != null && lensAdapter.selectedIndex == 0) {
                lensAdapter.clearSelection();
            }
        }
        moreMenuAdapter.notifyDataSetChanged();
    }

    public void disableNoiseReduction() {
        isReductionOn = false;
        settingValues.set(9, "reduction_off");
        CameraRenderer renderer = cameraPreviewManager.renderer;
        TransformFilter transformFilter = new TransformFilter(CameraApplication.instance);
        renderer.auxChain.insertFilter(transformFilter, 0);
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
                    Toast.makeText(CameraPreviewActivity.this, m, Toast.LENGTH_SHORT).show();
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
    public Bitmap rotateByExif(Bitmap bitmap, String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = 180;
            boolean rotated = true;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 0;
                rotated = false;
            } else {
                degrees = 270;
            }
            if (!rotated) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate((float) degrees);
            Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the source instance itself, and recycling it then would
            // destroy the result. The input is recycled only when a distinct copy replaced it, so
            // callers must use the return value.
            if (createBitmap == bitmap) {
                return bitmap;
            }
            bitmap.recycle();
            return createBitmap;
        } catch (Exception unused) {
            return bitmap;
        }
    }

    /**
     * Maps a grid string to a collage type id: 1x2=1, 2x1=2, 2x2=3, 1x3=4, 3x1=5, 3x3=6. An
     * unknown string gives 0, which leaves the current type untouched but still shows the collage
     * UI and marks collage on.
     */
    public void applyCollageLayout(String grid) {
        if (CameraApplication.adsEnabled) {
            // 关闭场景特效
            BroadcastHelper.sendBroadcastAction("remove_scenes_effect_when_not_full_mode", LocalBroadcastManager.getInstance(this));
        }

        if (isHdrOn()) {
            updateHdrState();
        }

        // 拼图类型: 1x2=1, 2x1=2, 2x2=3, 1x3=4, 3x1=5, 3x3=6
        int collageType;
        switch (grid) {
            case "1x2":
                collageType = 1;
                break;
            case "2x1":
                collageType = 2;
                break;
            case "2x2":
                collageType = 3;
                break;
            case "1x3":
                collageType = 4;
                break;
            case "3x1":
                collageType = 5;
                break;
            case "3x3":
                collageType = 6;
                break;
            default:
                collageType = 0;
                break;
        }
        if (collageType != 0) {
            // The renderer takes the new type directly only once collage is already showing. On
            // the first entry, the type reaches it through applyVideoSize instead.
            if (collageVisible) {
                cameraPreviewManager.setCollageFlag(collageType);
            }
            collageCapture.setCollageMode(collageType);
        }

        if (!collageVisible) {
            applyVideoSize("4x3", collageType);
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
        moreMenuAdapter.notifyDataSetChanged();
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
        moreMenuAdapter.notifyDataSetChanged();
        cameraRenderer.setWhiteBalanceEnabled(false);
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
        
        CameraEngine camera = cameraPreviewManager.cameraManager;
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
        moreMenuAdapter.notifyDataSetChanged();
        cameraRenderer.setWhiteBalanceEnabled(true);
        ((ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature)).setProgress(PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_color_temperature_value", 75));
        applyTiltShift();
    }

    /**
     * An online effect replaces any local effect, so only one of the three holders refers to the
     * active effect.
     */
    public void applyOnlineEffect(EffectRegistry.EffectEntry entry) {
        onlineEffect = entry;
        localEffect = null;
        parkedEffect = null;
        
        // The filter is always built, but it is attached to the renderer only when adManager
        // exists.
        FaceDrawer filter = createEffectFilter(3, EffectPaths.getOnlineEffectDir() + "/" + entry.path);
        filter.listener = this;
        if (adManager != null) {
            faceDrawer = filter;
            faceDrawer.setProcessor(beautyProcessor.processor);
            adManager.setFaceDrawer(faceDrawer);
        }
        
        // faceDetectMode is capped at 5 before it is passed to the renderer.
        if (faceDetectMode > 5) {
            faceDetectMode = 5;
        }
        if (adManager != null && adManager.renderer != null) {
            adManager.renderer.setFaceDetectMode(faceDetectMode);
        }
    }

    public void applyResourceEffect(EffectRegistry.EffectResource resource) {
        // A "none" resource leaves localEffect as it was. It only clears the online
        // effect.
        if (!resource.name.equals("none")) {
            localEffect = resource;
            onlineEffect = null;
        } else {
            onlineEffect = null;
        }
        
        FaceDrawer filter = createEffectFilter(resource.version, EffectPaths.getLocalEffectDir() + "/" + resource.label);
        filter.listener = this;
        if (adManager != null) {
            faceDrawer = filter;
            faceDrawer.setProcessor(beautyProcessor.processor);
            adManager.setFaceDrawer(faceDrawer);
        }
        
        if (faceDetectMode > 5) {
            faceDetectMode = 5;
        }
        if (adManager != null && adManager.renderer != null) {
            adManager.renderer.setFaceDetectMode(faceDetectMode);
        }
    }

    public void hideTitle() {
        if (textCountdown3 != null) {
            textCountdown3.setVisibility(View.GONE);
        }
    }

    public void disableVignette() {
        settingValues.set(7, "vignette_off");
        cameraRenderer.setVignetteEnabled(false);
        vignetteSeekBar.setVisibility(View.GONE);
        moreMenuAdapter.notifyDataSetChanged();
    }

    public void showBlurTransition(Bitmap bitmap, float angle) {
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
        // to 180 before being set to 0. The last call animates to angle over 500 ms.
        if (lastActivityTime == 0) {
            rotationTouchListener.animateRotation(1, 180.0f, 0);
        }
        rotationTouchListener.animateRotation(1, 0.0f, 0);

        lastActivityTime = System.currentTimeMillis();
        rotationTouchListener.animateRotation(1, angle, 500);
    }

    // 比较拍照分辨率比例与录像尺寸比例
    public boolean isPreviewSizeFitting() {
        if (cameraRenderer == null) {
            return false;
        }
        if (cameraRenderer.frontCamera) {
            String frontResolution = PreferenceManager.getDefaultSharedPreferences(this).getString("front_camera_resolution", " ");
            // A resolution preference still at its " " default counts as "fs" without being
            // parsed.
            String frontRatio = frontResolution.equals(" ") ? "fs" : parseRatio(frontResolution);
            String frontVideoSize;
            long totalMemory = CameraApplication.totalMemoryMb;
            // Devices with 1024 MB or less default to VGA video; others default to HD on the front
            // camera.
            if (totalMemory <= 1024) {
                frontVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
            } else {
                frontVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");
            }

            if (frontVideoSize != null) {
                int h, w;
                if (frontVideoSize.equals("video_size_hd")) {
                    h = 1280;
                    w = 720;
                } else if (frontVideoSize.equals("video_size_fhd")) {
                    h = 1920;
                    w = 1080;
                } else if (frontVideoSize.equals("video_size_1_1")) {
                    h = 1440;
                    w = 1440;
                } else {
                    if (!frontVideoSize.equals("video_size_vga")) {
                        h = 0;
                        w = 0;
                    } else {
                        h = 1920;
                        w = 1080;
                    }
                }
                double videoHeight = h;
                Double.isNaN(videoHeight);
                double videoWidth = w;
                Double.isNaN(videoWidth);
                // Sizes are stored as long side over short side, so 1280x720 gives 1280 / 720 ≈
                // 1.78.
                double videoAspect = videoHeight / videoWidth;
                String videoRatio = Math.abs(videoAspect - 1.0d) < 0.05d ? (Math.abs(videoAspect - 1.3333333730697632d) < 0.05d ? "4x3" : "fs") : "1x1";
                return frontRatio.equals(videoRatio);
            }
            double vgaHeight = 640;
            Double.isNaN(vgaHeight);
            double vgaWidth = 480;
            Double.isNaN(vgaWidth);
            Math.abs(vgaHeight / vgaWidth - 1.0d);
            frontRatio.equals(null);
            return false;
        }
        String rearResolution = PreferenceManager.getDefaultSharedPreferences(this).getString("rear_camera_resolution", " ");
        String rearRatio = rearResolution.equals(" ") ? "fs" : parseRatio(rearResolution);
        String rearVideoSize;
        long totalMemory = CameraApplication.totalMemoryMb;
        // Default rear video size depends on total memory: up to 1024 MB gives VGA, up to 2048 MB
        // gives HD, above that gives FHD. A stored preference always wins over these defaults.
        if (totalMemory <= 1024) {
            rearVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
        } else if (totalMemory > 1024 && totalMemory <= 2048) {
            rearVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
        } else {
            rearVideoSize = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");
        }

        if (rearVideoSize != null) {
            int h, w;
            if (rearVideoSize.equals("video_size_uhd")) {
                h = 3840;
                w = 2160;
            } else if (rearVideoSize.equals("video_size_fhd")) {
                h = 1920;
                w = 1080;
            } else if (rearVideoSize.equals("video_size_1_1")) {
                h = 1440;
                w = 1440;
            } else if (rearVideoSize.equals("video_size_hd")) {
                h = 1280;
                w = 720;
            } else {
                rearVideoSize.equals("video_size_vga");
                h = 0;
                w = 0;
            }
            double videoHeight = h;
            Double.isNaN(videoHeight);
            double videoWidth = w;
            Double.isNaN(videoWidth);
            double videoAspect = videoHeight / videoWidth;
            String videoRatio = Math.abs(videoAspect - 1.0d) < 0.05d ? (Math.abs(videoAspect - 1.3333333730697632d) < 0.05d ? "4x3" : "fs") : "1x1";
            return rearRatio.equals(videoRatio);
        }
        double vgaHeight = 640;
        Double.isNaN(vgaHeight);
        double vgaWidth = 480;
        Double.isNaN(vgaWidth);
        Math.abs(vgaHeight / vgaWidth - 1.0d);
        rearRatio.equals(null);
        return false;
    }

    /**
     * Camera switch sequence. Effects, flash, exposure panels and any recording are reset on the
     * UI thread first. The actual switch is queued onto the render session last, so it runs after
     * this teardown.
     */
    public void switchCamera(final int target) {
        String channelId = CameraApplication.channelId;
        // Cleared before switching; SwitchCameraRunnable sets it back once the other camera is open.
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
        if (cameraRenderer.frontCamera) {
            // Leaving the front camera while the first registry effect is active parks that effect
            // in parkedEffect and swaps in a passthrough. Returning to the front camera
            // reapplies it in the else branch.
            if (localEffect != null && localEffect == EffectRegistry.resources.get(0)) {
                parkedEffect = localEffect;
                applyResourceEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
            }
            Analytics.logEvent(this, "main_click_rear_camera");
            // The front flash setting is forced off whenever the front camera is left, so it never
            // carries over.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_front_flash", "front_flash_off").apply();
        } else {
            if (parkedEffect != null) {
                applyResourceEffect(parkedEffect);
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
        cameraRenderer.queueRunnable(new SwitchCameraRunnable(this, target));
    }
    public SeekBar adjustSeekBar;
    public StickerView stickerView;
    public ImageView skinNoneIcon;
    public ImageButton effectsButton;
    public ImageView toneNoneIcon;
    public ImageView faceLiftNoneIcon;
    /**
     * 0 when skin smoothing is off, otherwise the stored skin level for the current facing.
     */
    public int currentBeautyLevel;
    public ImageView bigEyesNoneIcon;
    /**
     * 0 when tone is off, otherwise the stored tone level.
     */
    public int currentToneLevel;
    public MarqueeTextView modeIndicator;
    public RecyclerView filterRecyclerView;
    public FocusModeAdapter focusAdapter;
    public View sideDivider;
    public View faceliftIndicator;
    public View bigEyesIndicator;
    /**
     * Starts true and is set true again whenever refreshBeautyForCamera sees the rear camera.
     */
    public boolean isAutoBeautyEnabled = true;
    public boolean isDeleteMode = false;
    public boolean filterApplied = false;
    public boolean exposureLocked;
    /**
     * Filled from cameraPreviewManager.isoModes by toggleNightScene. Its first and last entries
     * become the night-off and night-on ISO values.
     */
    public ArrayList<String> isoValues = new ArrayList<>();
    public boolean isLandscape;

    /**
     * Redraws one level row, saves its level, then re-applies the stored skin and tone levels to
     * the renderer. Only the first true flag among beautySelected, isMuted, faceliftOn and
     * bigEyesOn picks the row and the key, checked in that order. Level 0 selects the "none"
     * button and 1 to 5 select a numbered one. Any other value leaves the whole row unselected but
     * is still saved.
     */
    public final void applyBeautyLevel(int level) {
        if (beautySelected) { //磨皮
            // Every button in the row is reset to unselected first, so at most one stays
            // highlighted after the switch below.
            skinNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            skinLevelNone.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            skinLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            skinLevel1Text.setTextColor( Color.WHITE );
            skinLevel2Text.setTextColor( Color.WHITE );
            skinLevel3Text.setTextColor( Color.WHITE );
            skinLevel4Text.setTextColor( Color.WHITE );
            skinLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    skinLevelNone.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    skinLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    skinLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    skinLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    skinLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    skinLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    skinLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (isMuted) { //影调
            toneNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            toneLevelNone.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            toneLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            toneLevel1Text.setTextColor( Color.WHITE );
            toneLevel2Text.setTextColor( Color.WHITE );
            toneLevel3Text.setTextColor( Color.WHITE );
            toneLevel4Text.setTextColor( Color.WHITE );
            toneLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    toneLevelNone.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    toneLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    toneLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    toneLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    toneLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    toneLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    toneLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (faceliftOn) { //瘦脸
            // The facelift row's fifth button is faceLiftLevel5Text, so level 5 highlights it.
            faceLiftNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            faceLiftLevelNone.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            faceLiftLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            faceLiftLevel1Text.setTextColor( Color.WHITE );
            faceLiftLevel2Text.setTextColor( Color.WHITE );
            faceLiftLevel3Text.setTextColor( Color.WHITE );
            faceLiftLevel4Text.setTextColor( Color.WHITE );
            faceLiftLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    faceLiftLevelNone.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    faceLiftLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    faceLiftLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    faceLiftLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    faceLiftLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    faceLiftLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    faceLiftLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        } else if (bigEyesOn) { //大眼
            bigEyesNoneIcon.setImageResource(R.drawable.new_ic_beauty_none);
            bigEyesLevelNone.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel1Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel2Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel3Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel4Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);
            bigEyesLevel5Text.setBackgroundResource(R.drawable.new_bg_beauty_level_btn);

            bigEyesLevel1Text.setTextColor( Color.WHITE );
            bigEyesLevel2Text.setTextColor( Color.WHITE );
            bigEyesLevel3Text.setTextColor( Color.WHITE );
            bigEyesLevel4Text.setTextColor( Color.WHITE );
            bigEyesLevel5Text.setTextColor( Color.WHITE );

            switch( level ) {
                case 0:
                    bigEyesLevelNone.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesNoneIcon.setImageResource(R.drawable.new_ic_beauty_none_sel);
                    break;
                case 1:
                    bigEyesLevel1Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel1Text.setTextColor(0xFF3D89FB);
                    break;
                case 2:
                    bigEyesLevel2Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel2Text.setTextColor(0xFF3D89FB);
                    break;
                case 3:
                    bigEyesLevel3Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel3Text.setTextColor(0xFF3D89FB);
                    break;
                case 4:
                    bigEyesLevel4Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel4Text.setTextColor(0xFF3D89FB);
                    break;
                case 5:
                    bigEyesLevel5Text.setBackgroundResource(R.drawable.bg_beauty_level_btn_sel);
                    bigEyesLevel5Text.setTextColor(0xFF3D89FB);
                    break;
            }
        }
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        if (beautySelected) { //磨皮
            // Skin level is stored per camera facing. With no renderer it is not saved at all.
            if (cameraRenderer != null) {
                boolean faceFront = cameraRenderer.frontCamera;
                if( faceFront ) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_front_beauty_level", level).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_rear_beauty_level", level).apply();
                }
            }

        } else if (isMuted) { //影调
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("preference_beauty_tone_level", level).apply();
        } else if (faceliftOn) { //瘦脸
            sharedPreferences =  PreferenceManager.getDefaultSharedPreferences( this );
            editor = sharedPreferences.edit();
            editor.putInt("preference_beauty_facelift_level", level);
            editor.apply();
        } else if (bigEyesOn) { //大眼
            sharedPreferences =  PreferenceManager.getDefaultSharedPreferences( this );
            editor = sharedPreferences.edit();
            editor.putInt("preference_beauty_bigeyes_level", level);
            editor.apply();
        }
        // Skin and tone levels are read back from preferences rather than taken from level.
        // Whichever row was edited, the renderer gets both stored values.
        boolean faceFront = false;
        int beautyLevel2;
        if (cameraRenderer != null) {
            faceFront = cameraRenderer.frontCamera;
            if( faceFront ) {
                // Unsaved defaults differ: the front camera starts at level 5, the rear at 0.
                beautyLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5);
            } else {
                beautyLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
            }
        } else {
            beautyLevel2 = 0;
        }

        int toneLevel2 = PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_beauty_tone_level", 0);
        // The effects button hides only when nothing else still uses it: no filter applied and not
        // in delete mode.
        if( beautyLevel2 == 0 ) {
            beautyOn = false;
            if (!filterApplied && !isDeleteMode) {
                effectsButton.setVisibility( View.INVISIBLE );
            }
            currentBeautyLevel = 0;
        } else {
            beautyOn = true;
            effectsButton.setVisibility( View.VISIBLE );
            // Called only when the skin level is non-zero.
            updateHdrState();
            currentBeautyLevel = beautyLevel2;
        }
        // The renderer receives the stored skin level even when it is 0, which switches smoothing
        // off.
        cameraRenderer.setBeautyLevel(this, beautyLevel2);

        // This runs after the skin block, so beautyOn already reflects the new skin level. Tone 0
        // hides the effects button only when skin is off too.
        if (toneLevel2 == 0) {
            if (!filterApplied && !isDeleteMode && !beautyOn) {
                effectsButton.setVisibility(View.INVISIBLE);
            }
            currentToneLevel = 0;
        } else {
            effectsButton.setVisibility(View.VISIBLE);
            currentToneLevel = toneLevel2;
        }

        cameraRenderer.setToneLevel(toneLevel2);

        // The beauty button shows as active when either skin or tone is non-zero, so skin 0 with
        // tone 3 still shows the active icon.
        if (beautyLevel2 == 0 && toneLevel2 == 0 ) {
            beautyButton.setImageResource(R.drawable.selector_beauty);
        } else {
            beautyButton.setImageResource(R.drawable.selector_beauty_slt);
        }

        // previewOverlay follows the skin level alone, and sideDivider below follows the tone
        // level alone.
        if (beautyLevel2 == 0) {
            previewOverlay.setVisibility(View.INVISIBLE);
        } else {
            previewOverlay.setVisibility(View.VISIBLE);
        }

        if (toneLevel2 == 0) {
            sideDivider.setVisibility(View.INVISIBLE);
        } else {
            sideDivider.setVisibility(View.VISIBLE);
        }
        // Facelift and big-eye levels are only saved above, never passed to the renderer here.
        // Their indicators are always hidden.
        faceliftIndicator.setVisibility(View.INVISIBLE);
        bigEyesIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Only deselects and hides the color temperature control. No stored value is changed here.
     */
    public void hideColorTemperature() {
        colorTemperatureButton.setSelected(false);
        colorTemperatureButton.setImageResource(R.drawable.selector_color_temperature);
        ColorTemperatureSeekBar colorTemperatureSeekBar = findViewById(R.id.sb_color_temperature);
        colorTemperatureSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Flips the stored night-scene flag and saves a matching ISO value. Does nothing unless
     * focusLocked is set.
     */
    public void toggleNightScene() {
        if (!focusLocked) return;

        // Any exception while copying ISO modes is swallowed, so the toggle still runs with
        // whatever isoValues already holds.
        try {
            if (cameraPreviewManager == null || cameraPreviewManager.isoModes == null) {
            } else {
                Iterator<String> isoIterator = cameraPreviewManager.isoModes.iterator();
                while (isoIterator.hasNext()) {
                    String isoMode = isoIterator.next();
                    isoValues.add(isoMode);
                }
            }
        } catch (Exception e) {

        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The stored preference, not the on-screen state, decides which way the toggle goes.
        boolean nightOn = sharedPreferences.getBoolean("preference_photo_night_scene", false);
        if (nightOn) {
            // Slot 12 of settingValues carries the night-scene state as "night_on" or "night_off".
            settingValues.set(12, "night_off");
            Analytics.logEvent(this, "main_click_night_off");
            // Off takes the first ISO value and on takes the last. For [auto, 100, 800], on saves
            // 800 and off saves auto. With no ISO values, "auto" is saved and applyIsoSetting is
            // not called.
            if (isoValues.size() > 0) {
                editor.putString("preference_photo_night_scene_iso_value", isoValues.get(0));
                editor.putBoolean("preference_photo_night_scene", false);
                // apply() updates the in-memory preferences at once, so the new ISO value is
                // visible to any read that follows.
                editor.apply();
                this.cameraPreviewManager.loadCameraSettings();
            } else {
                editor.putString("preference_photo_night_scene_iso_value", "auto");
                editor.putBoolean("preference_photo_night_scene", false);
                editor.apply();
            }
            this.bottomBarLayout.setVisibility(View.GONE);
        } else {
            // Turning night scene on closes the more menu first.
            hideMoreMenu();
            settingValues.set(12, "night_on");
            Analytics.logEvent(this, "main_click_night_on");
            if (isoValues.size() > 0) {
                editor.putString("preference_photo_night_scene_iso_value", isoValues.get(isoValues.size() - 1));
                editor.putBoolean("preference_photo_night_scene", true);
                editor.apply();
                this.cameraPreviewManager.loadCameraSettings();
            } else {
                editor.putString("preference_photo_night_scene_iso_value", "auto");
                editor.putBoolean("preference_photo_night_scene", true);
                editor.apply();
            }
            TextView tvProMode = findViewById(R.id.tv_pro_mode);
            tvProMode.setText(getResources().getString(R.string.more_night_scene));
            // The bottom bar shows the night-scene label only while night scene is on. It is
            // hidden again when turned off.
            this.bottomBarLayout.setVisibility(View.VISIBLE);
            // isLandscape simply mirrors isFoodEnabled() each time night scene is turned on.
            if (this.isFoodEnabled()) {
                this.isLandscape = true;
            } else {
                this.isLandscape = false;
            }
        }

        // Observers are notified in both directions, after slot 12 and the preferences are
        // updated.
        moreMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same flag order as applyBeautyLevel, so the event names the row that was changed.
     * With no flag set, nothing is logged.
     */
    public final void logBeautyParam(int level) {
        if (beautySelected) {
            Analytics.logEvent(this, "beauty_click_skin_para", String.valueOf(level));
        } else if (isMuted) {
            Analytics.logEvent(this, "beauty_click_tone_para", String.valueOf(level));
        } else if (faceliftOn) {
            Analytics.logEvent(this, "beauty_click_facelift_para", String.valueOf(level));
        } else if (bigEyesOn) {
            Analytics.logEvent(this, "beauty_click_enlarge_para", String.valueOf(level));
        }
    }

    /**
     * On the rear camera the unlock button is hidden while the exposure bar shows. On the front
     * camera the button's visibility is left as it was.
     */
    public void showExposureUnlocked() {
        exposureButton.setImageResource(R.drawable.new_exposure_unlocked);
        exposureButton.setSelected(false);
        if (!cameraRenderer.frontCamera) {
            exposureButton.setVisibility(View.INVISIBLE);
            exposureSeekBar.setVisibility(View.VISIBLE);
            colorTemperatureIconLeft.setVisibility(View.VISIBLE);
            colorTemperatureIconRight.setVisibility(View.VISIBLE);
        } else {
            exposureSeekBar.setVisibility(View.VISIBLE);
            colorTemperatureIconLeft.setVisibility(View.VISIBLE);
            colorTemperatureIconRight.setVisibility(View.VISIBLE);
        }
        cameraPreviewManager.unlockExposure();
    }

    /**
     * captureButton may still be null here. Clicking is re-enabled before resetCaptureUi runs.
     */
    public void onCaptureFinished() {
        View button = captureButton;
        if (button != null) {
            button.setClickable(true);
        }
        resetCaptureUi();
    }

    /**
     * Picks a beauty mode for the active camera facing. Without a renderer nothing changes.
     */
    public void refreshBeautyForCamera() {
        CameraRenderer cameraSession = cameraRenderer;
        if (cameraSession == null) {
            return;
        }
        if (!cameraSession.frontCamera) {
            // Using the rear camera always turns auto beauty back on.
            isAutoBeautyEnabled = true;
            // Delete mode or an applied filter moves the rear camera to 10005 instead of 10003.
            if (!isDeleteMode && !filterApplied) {
                applyBeautyMode(10003);
            } else {
                applyBeautyMode(10005);
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && CameraApplication.memorySizeMb < 2048L) {
            // Older devices with little memory fall back to mode 10003
            applyBeautyMode(10003);
        } else {
            // The front camera on API 21 or later, or with at least 2048 MB, uses 10002.
            applyBeautyMode(10002);
        }
    }
    public ImageButton menuButton;
    public LinearLayout filterPanel;
    public LinearLayout uhdSizeLayout;
    public boolean toggleState;
    public RecyclerView recyclerView;
    public LinearLayout squareSizeLayout;
    public View flashOverlay;
    public RelativeLayout topLayout;
    public ImageButton ratioButton;
    public ImageButton switchButton;
    public ImageButton settingsButton;
    public FrameLayout previewContainer;
    public PreviewHelper previewHelper;
    public EffectAdapter effectAdapter;
    public LinearLayout rearZoomLayout;
    public LinearLayout frontZoomLayout;
    public ImageView rearCameraIcon;
    public ImageView frontCameraIcon;
    public boolean galleryPending;
    public View coverView;
    public OnlineFrameAdapter frameAdapter;
    public long lastActionTime;
    public EffectAdapter2 newEffectAdapter;
    public SummerEffectAdapter summerEffectAdapter;
    public OnlineEffectAdapter onlineEffectAdapter;
    public TextView hintText;
    public FrameLayout contentFrame;
    public AnimatorSet flashAnimator;
    public LinearLayout hdrWaitView;
    public AnimatorSet fadeAnimatorSet;
    public RotateLoading hdrLoadingView;
    public AnimatorSet loadingAnimSet;
    public View dividerView;
    public boolean settingsPanelOpen = false;
    /**
     * volatile so that reads on other threads see the latest count. The increments themselves are
     * not atomic.
     */
    public volatile int captureCount;
    public long lastCaptureTime;
    public boolean isFlipped;
    public boolean isHdrCapturing;
    public boolean frontFocusOn;
    public boolean frontFocusOff;
    public ArrayList<View> animatedViews;

    public void startShutterFlash() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(View.VISIBLE);
            // 0x80FFFFFF is white at alpha 0x80, about 50% opacity.
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            // The overlay copies previewContainer's top and bottom margins, width and height, so the
            // flash covers exactly the same area as that container.
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.previewContainer.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams overlayLp =
                (android.widget.RelativeLayout.LayoutParams) this.flashOverlay.getLayoutParams();
            overlayLp.topMargin = containerLp.topMargin;
            overlayLp.bottomMargin = containerLp.bottomMargin;
            overlayLp.width = containerLp.width;
            overlayLp.height = containerLp.height;
            this.flashOverlay.setLayoutParams(overlayLp);
        }
        // Any previous flash set is cancelled first, so two animators never drive the overlay's
        // alpha at once.
        if (this.flashAnimator != null) {
            this.flashAnimator.cancel();
            this.flashAnimator = null;
        }
        this.flashAnimator = new AnimatorSet();
        // Alpha goes 0 → 0.5 → 1 → 0.5 → 0 over 100 ms, about 25 ms per step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.flashOverlay, "alpha", 0.0f, 0.5f, 1.0f, 0.5f, 0.0f);
        this.flashAnimator.setDuration(100L);
        this.flashAnimator.play(animator);
        this.flashAnimator.start();
        // The listener is added after start(). It still fires, because the 100 ms animation ends
        // on a later frame, not inside start().
        this.flashAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                View view = CameraPreviewActivity.this.flashOverlay;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public final void applyRatio4x3() {
        // Acts only while collageVisible is true. Otherwise the ratio stays as it is.
        if (this.collageVisible) {
            applyVideoSize("4x3", 0);
            this.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
            BroadcastHelper.sendBroadcastAction("update_4x3_btn_state", LocalBroadcastManager.getInstance(this));
            this.autoCollageButton.setVisibility(View.INVISIBLE);
            restoreShutter();
        }
    }

    public void startFadeOverlay() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(View.VISIBLE);
            // Integer.MIN_VALUE is 0x80000000, which is black at about 50% opacity.
            this.flashOverlay.setBackgroundColor(Integer.MIN_VALUE);
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.previewContainer.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams overlayLp =
                (android.widget.RelativeLayout.LayoutParams) this.flashOverlay.getLayoutParams();
            overlayLp.topMargin = containerLp.topMargin;
            overlayLp.bottomMargin = containerLp.bottomMargin;
            overlayLp.width = containerLp.width;
            overlayLp.height = containerLp.height;
            this.flashOverlay.setLayoutParams(overlayLp);
        }
        if (this.fadeAnimatorSet != null) {
            this.fadeAnimatorSet.cancel();
            this.fadeAnimatorSet = null;
        }
        this.fadeAnimatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.flashOverlay, "alpha", 0.0f, 0.5f, 1.0f, 0.5f, 0.0f);
        this.fadeAnimatorSet.setDuration(100L);
        this.fadeAnimatorSet.play(animator);
        this.fadeAnimatorSet.start();
        this.fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                View view = CameraPreviewActivity.this.flashOverlay;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Puts the rear and front focus icons back to their 1x images and resets the related flags.
     */
    public void resetCameraFocus() {
        this.isFlipped = true;
        this.isHdrCapturing = false;
        this.isLocked = false;
        this.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
        this.frontFocusOn = true;
        this.frontFocusOff = false;
        this.frontCameraIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
    }

    /**
     * Moves the filter list selection to index 2, sets the renderer to FilterType.NONE, and clears
     * the stored filter state.
     */
    public void resetFilter() {
        FilterAdapter adapter = this.filterListAdapter;
        adapter.selectedIndex = 2;
        adapter.notifyDataSetChanged();
        this.cameraRenderer.setFilterType(FilterType.NONE);
        this.filterApplied = false;
        this.filterButton.setImageResource(R.drawable.selector_filter);
        // The preference is written before the broadcast, so the shutter-button update reads the
        // cleared value.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
        BroadcastHelper.sendBroadcastAction("update_takephoto_btn_state", LocalBroadcastManager.getInstance(this));
        this.currentFilterName = null;
        this.captureMode = null;
    }

    public void startLoadingOverlay() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(View.VISIBLE);
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.previewContainer.getLayoutParams();
            android.widget.RelativeLayout.LayoutParams overlayLp =
                (android.widget.RelativeLayout.LayoutParams) this.flashOverlay.getLayoutParams();
            overlayLp.topMargin = containerLp.topMargin;
            overlayLp.bottomMargin = containerLp.bottomMargin;
            overlayLp.width = containerLp.width;
            overlayLp.height = containerLp.height;
            this.flashOverlay.setLayoutParams(overlayLp);
        }
        if (this.loadingAnimSet != null) {
            this.loadingAnimSet.cancel();
            this.loadingAnimSet = null;
        }
        this.loadingAnimSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.flashOverlay, "alpha", 0.0f, 0.5f, 1.0f, 0.5f, 0.0f);
        this.loadingAnimSet.setDuration(100L);
        this.loadingAnimSet.play(animator);
        this.loadingAnimSet.start();
        this.loadingAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                View view = CameraPreviewActivity.this.flashOverlay;
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                // When the overlay pulse ends, the loading bar and spinner appear. hideLoading is
                // the call that takes them down again.
                LinearLayout waitView = CameraPreviewActivity.this.hdrWaitView;
                if (waitView != null) {
                    waitView.setVisibility(View.VISIBLE);
                }
                if (CameraPreviewActivity.this.hdrLoadingView != null) {
                    CameraPreviewActivity.this.hdrLoadingView.start();
                }
            }
        });
    }

    public void updateZoomLensVisibility() {
        // barLayout is hidden in pro mode or while settingsPanelOpen is set, and shown otherwise.
        if (isProMode() || this.settingsPanelOpen) {
            RelativeLayout bar = this.barLayout;
            if (bar != null) {
                bar.setVisibility(View.INVISIBLE);
            }
        } else if (this.barLayout != null && !this.settingsPanelOpen) {
            this.barLayout.setVisibility(View.VISIBLE);
        }
        // The preference defaults to true. When it is off, both zoom-lens rows are removed from
        // layout (GONE) whichever camera is active.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true)) {
            LinearLayout rearZoom = this.rearZoomLayout;
            if (rearZoom != null) {
                rearZoom.setVisibility(View.GONE);
            }
            LinearLayout frontZoom = this.frontZoomLayout;
            if (frontZoom != null) {
                frontZoom.setVisibility(View.GONE);
                return;
            }
            return;
        }
        // cameraRenderer must be non-null here. The front camera shows frontZoomLayout and the
        // rear camera shows rearZoomLayout, never both.
        CameraRenderer renderer = this.cameraRenderer;
        if (renderer.frontCamera) {
            LinearLayout rearZoom = this.rearZoomLayout;
            if (rearZoom != null) {
                rearZoom.setVisibility(View.GONE);
            }
            LinearLayout frontZoom = this.frontZoomLayout;
            if (frontZoom != null) {
                frontZoom.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        LinearLayout rearZoom = this.rearZoomLayout;
        if (rearZoom != null) {
            rearZoom.setVisibility(View.VISIBLE);
        }
        LinearLayout frontZoom = this.frontZoomLayout;
        if (frontZoom != null) {
            frontZoom.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the work to the UI thread, so it may be called from any thread. Cancelling
     * loadingAnimSet here also runs its end listener if the set is still running.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            LinearLayout waitView = this.hdrWaitView;
            if (waitView != null) {
                waitView.setVisibility(View.GONE);
            }
            if (this.hdrLoadingView != null) {
                this.hdrLoadingView.stop();
            }
            if (this.loadingAnimSet != null) {
                this.loadingAnimSet.cancel();
                this.loadingAnimSet = null;
            }
        });
    }

    public void updateRecordingOptions() {
        // Does nothing outside video mode.
        if (!isVideoMode) {
            return;
        }
        // The front camera never shows uhdSizeLayout. On both cameras squareSizeLayout follows
        // is_support_preview_square_1440, which defaults to false.
        if (this.cameraRenderer.frontCamera) {
            this.uhdSizeLayout.setVisibility(View.GONE);
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_preview_square_1440", false)) {
                this.squareSizeLayout.setVisibility(View.VISIBLE);
            } else {
                this.squareSizeLayout.setVisibility(View.GONE);
            }
        } else {
            // On the rear camera uhdSizeLayout appears only when is_support_4k_record is true. The
            // flag defaults to false.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_4k_record", false)) {
                this.uhdSizeLayout.setVisibility(View.VISIBLE);
            } else {
                this.uhdSizeLayout.setVisibility(View.GONE);
            }
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_preview_square_1440", false)) {
                this.squareSizeLayout.setVisibility(View.VISIBLE);
            } else {
                this.squareSizeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the selection in every effect adapter and controller, falls back to the passthrough
     * resource, and resets the face-detector preview size. It then stores and broadcasts that no
     * sticker photo is pending.
     */
    public void resetStickerState() {
        this.effectAdapter.clearSelection();
        this.onlineStickerAdapter.clearSelection();
        this.glassesAdapter.clearSelection();
        this.sceneEffectAdapter.clearSelection();
        this.frameAdapter.clearSelection();
        this.newEffectAdapter.clearSelection();
        this.summerEffectAdapter.clearSelection();
        this.onlineEffectAdapter.clearSelection();
        // A "none"/passthrough resource is applied so the renderer no longer draws the previous
        // sticker or effect.
        applyEffectResource(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
        this.isDeleteMode = false;
        this.stickerButton.setImageResource(R.drawable.selector_sticker);
        if (this.localEffect != null) {
            this.localEffect = null;
        }
        if (this.parkedEffect != null) {
            this.parkedEffect = null;
        }
        if (CameraApplication.adsEnabled) {
            CameraApplication.adsEnabled = false;
        }
        CameraRenderer renderer = this.cameraRenderer;
        if (renderer != null) {
            // Both preview dimensions are reset to -1 while holding renderer.faceLock, the same
            // lock taken around faceDetector, so code that also locks it sees both values change
            // together.
            synchronized (renderer.faceLock) {
                if (renderer.faceDetector != null) {
                    CameraResolutionHandler detector = (CameraResolutionHandler) renderer.faceDetector;
                    detector.previewHeight = -1;
                    detector.previewWidth = -1;
                    CameraApplication.isRunning = false;
                }
            }
        }
        // When tilt-shift or a sticker was active, the scene effect adapter is moved back to item
        // 0.
        if (isTiltShiftOn() || isStickerActive()) {
            this.sceneEffectAdapter.select(0);
        }
        // The preference is cleared before the broadcast, so receivers that read it see false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
        BroadcastHelper.sendBroadcastAction("update_takephoto_btn_state", LocalBroadcastManager.getInstance(this));
    }

    public void hideFilterPanel() {
        if (this.filterPanel != null && this.filterPanel.getVisibility() == View.VISIBLE) {
            // settingValues must hold at least 13 entries, because index 12 is read here. In pro,
            // food or night mode the bottom bar is shown again when the filter panel closes.
            if (isProMode() || isFoodEnabled() || this.settingValues.get(12).equals("night_on")) {
                this.bottomBarLayout.setVisibility(View.VISIBLE);
            }
            this.filterPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the most recent entry among MediaStore images and videos off the main thread. It shows
     * a downscaled frame of it in the gallery button, or a placeholder if nothing usable is found.
     */
    public void loadGalleryThumbnail() {
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                // Without read permission nothing is queried, and null is returned, which makes
                // onPostExecute show the placeholder.
                if (PermissionUtils.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
                    try {
                        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver resolver = CameraPreviewActivity.this.getApplicationContext().getContentResolver();
                        Cursor cursor = resolver.query(imageUri, new String[]{"_data", "_display_name", "_size", "date_added", "_id"}, null, null, "date_added DESC");
                        ArrayList<MediaItem> mediaList = new ArrayList<>();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                                long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                                long fileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                                // Images with a size of 0 or less are left out, so they can never
                                // become the thumbnail.
                                if (fileSize > 0) {
                                    String dateStr = String.valueOf(dateAdded);
                                    // millisecond timestamps are cut down to seconds
                                    if (dateStr.length() == 13) {
                                        // Keeps the first 10 digits. For example, 1700000000123
                                        // becomes 1700000000, so image and video timestamps share
                                        // one scale before sorting.
                                        String tsStr = dateStr.substring(0, 10);
                                        long newTs = Long.valueOf(tsStr).longValue();
                                        mediaList.add(new MediaItem(filePath, newTs, displayName, 0L));
                                    } else {
                                        mediaList.add(new MediaItem(filePath, dateAdded, displayName, 0L));
                                    }
                                }
                            }
                            cursor.close();
                        }
                        Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
                        if (videoCursor != null) {
                            while (videoCursor.moveToNext()) {
                                String filePath = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                                String displayName = videoCursor.getString(videoCursor.getColumnIndex("_display_name"));
                                long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
                                long videoDuration = videoCursor.getLong(videoCursor.getColumnIndex("duration"));
                                // Videos with zero or negative duration are left out, even if the
                                // file exists.
                                if (videoDuration > 0) {
                                    String dateStr = String.valueOf(dateAdded);
                                    // Same 13-digit rule as for images. For example, 1700000000123
                                    // keeps its first 10 digits and becomes 1700000000.
                                    if (dateStr.length() == 13) {
                                        String tsStr = dateStr.substring(0, 10);
                                        long newTs = Long.valueOf(tsStr).longValue();
                                        mediaList.add(new MediaItem(filePath, newTs, displayName, videoDuration));
                                    } else {
                                        mediaList.add(new MediaItem(filePath, dateAdded, displayName, videoDuration));
                                    }
                                }
                            }
                            videoCursor.close();
                        }
                        // Order comes from MediaItem's own comparator, reversed. Element 0 of the
                        // result is the only item used for the thumbnail.
                        Collections.sort(mediaList, new MediaItem());
                        Collections.reverse(mediaList);
                        if (mediaList.size() > 0) {
                            String firstFilePath = mediaList.get(0).path;
                            if (MediaStoreHelper.isImageFile(firstFilePath)) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Decodes at 1/4 width and height, which is 1/16 of the pixels.
                                // For example, a 4000x3000 photo becomes 1000x750.
                                options.inSampleSize = 4;
                                // From API 29 the image is decoded through MediaStoreHelper. Below
                                // that, the raw file path is decoded and then passed through
                                // correctOrientation.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    bitmap = MediaStoreHelper.loadBitmapWithOptions(CameraPreviewActivity.this, firstFilePath, options);
                                } else {
                                    Bitmap rawBitmap = BitmapFactory.decodeFile(firstFilePath, options);
                                    bitmap = CameraPreviewActivity.this.rotateByExif(rawBitmap, firstFilePath);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    Bitmap frame;
                                    try {
                                        retriever.setDataSource(CameraPreviewActivity.this, MediaStoreHelper.getVideoUri(CameraPreviewActivity.this, firstFilePath));
                                        // 1000000 is in microseconds, so this asks for the sync
                                        // frame nearest the 1 s mark.
                                        frame = retriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    } finally {
                                        retriever.release();
                                    }
                                    if (frame != null) {
                                        return frame;
                                    }
                                    // If no frame came back, retry exactly once after 500 ms.
                                    // Whatever the retry returns, including null, becomes the
                                    // result.
                                    Thread.sleep(500L);
                                    MediaMetadataRetriever retryRetriever = new MediaMetadataRetriever();
                                    try {
                                        retryRetriever.setDataSource(CameraPreviewActivity.this, MediaStoreHelper.getVideoUri(CameraPreviewActivity.this, firstFilePath));
                                        bitmap = retryRetriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    } finally {
                                        retryRetriever.release();
                                    }
                                } else {
                                    // If the MICRO_KIND thumbnail yields nothing, a
                                    // MediaMetadataRetriever frame at 1 s is tried, then the whole
                                    // pair is tried once more after 500 ms.
                                    Bitmap frame = ThumbnailUtils.createVideoThumbnail(firstFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                                    if (frame == null) {
                                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                        try {
                                            retriever.setDataSource(firstFilePath);
                                            frame = retriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                        } finally {
                                            retriever.release();
                                        }
                                    }
                                    if (frame != null) {
                                        return frame;
                                    }
                                    Thread.sleep(500L);
                                    Bitmap retryFrame = ThumbnailUtils.createVideoThumbnail(firstFilePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                                    if (retryFrame != null) {
                                        return retryFrame;
                                    }
                                    MediaMetadataRetriever retryRetriever = new MediaMetadataRetriever();
                                    try {
                                        retryRetriever.setDataSource(firstFilePath);
                                        bitmap = retryRetriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    } finally {
                                        retryRetriever.release();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e2) {
                    }
                }
                return bitmap;
            }

            @Override
            public void onPostExecute(Bitmap thumbnail) {
                PreviewHelper helper = CameraPreviewActivity.this.previewHelper;
                if (thumbnail != null) {
                    CameraPreviewActivity.this.showGalleryThumbnail(thumbnail);
                    CameraPreviewActivity.this.setGalleryHighlight(false);
                } else {
                    // Padding is read before the image is swapped and re-applied afterwards, so
                    // the placeholder keeps the same insets as a real thumbnail.
                    CircleImageView imageView = (CircleImageView) CameraPreviewActivity.this.findViewById(R.id.civ_gallery);
                    int pb = imageView.getPaddingBottom();
                    int pt = imageView.getPaddingTop();
                    int pr = imageView.getPaddingRight();
                    int pl = imageView.getPaddingLeft();
                    imageView.setImageBitmap(null);
                    imageView.setImageResource(R.drawable.ic_gallery_none);
                    imageView.setPadding(pl, pt, pr, pb);
                    // Only the no-thumbnail path clears galleryPending.
                    CameraPreviewActivity.this.galleryPending = false;
                    CameraPreviewActivity.this.setGalleryHighlight(false);
                }
                // Cancelling a running AnimatorSet still calls its onAnimationEnd listener. Each
                // cancel below therefore hides the overlay, and for loadingAnimSet it also shows
                // hdrWaitView and starts hdrLoadingView. Only sets that are still running are affected.
                if (CameraPreviewActivity.this.flashAnimator != null) {
                    CameraPreviewActivity.this.flashAnimator.cancel();
                    CameraPreviewActivity.this.flashAnimator = null;
                }
                if (CameraPreviewActivity.this.fadeAnimatorSet != null) {
                    CameraPreviewActivity.this.fadeAnimatorSet.cancel();
                    CameraPreviewActivity.this.fadeAnimatorSet = null;
                }
                if (CameraPreviewActivity.this.loadingAnimSet != null) {
                    CameraPreviewActivity.this.loadingAnimSet.cancel();
                    CameraPreviewActivity.this.loadingAnimSet = null;
                }
            }
        };
        Void[] voidArr = new Void[0];
        // AsyncTask.execute runs on the default serial executor, so repeated calls queue behind
        // one another instead of running in parallel.
        task.execute(voidArr);
    }
    public TextView uhdLabel;
    public TextView hdLabel;
    public ImageButton galleryButton;
    public TextView vgaLabel;

    /**
     * Volatile so that a change made on one thread is seen by others; the value 1 means recording
     * and 0 means idle.
     */
    public volatile int focusState = 0;

    /**
     * Only the exact value 1 counts as recording; any other value reads as not recording.
     */
    public boolean isRecording() {
        return focusState == 1;
    }

    /**
     * Closes the collage background if it is showing and always closes the filter panel.
     */
    public void hideCollageBackground() {
        View mCollageLayout = findViewById(R.id.rl_collage_bg);
        if (mCollageLayout.getVisibility() == View.VISIBLE) {
            // The bottom bar comes back only in pro mode, food mode or with entry 12 set to
            // "night_on"; otherwise it keeps whatever visibility it had. settingValues must hold
            // at least 13 entries.
            if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
                bottomBarLayout.setVisibility(View.VISIBLE);
            }
            mCollageLayout.setVisibility(View.GONE);
        }
        // The filter panel is hidden even when the collage background was already gone.
        hideFilterPanel();
    }

    // Highlights the selected video size item and sets the matching button icon.
    public void updateVideoSizeViews() {

        // Outside video mode nothing is changed, so the size views keep their last state.
        if (isVideoMode) {
            if (cameraRenderer.frontCamera) {
                String stringpref = null;
                long totalmem =  CameraApplication.totalMemoryMb ;

                // The default size depends on device memory in MB when no size has been stored.
                // Front camera: up to 1024 gives VGA, above that HD.
                if(totalmem<= 1024) {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_vga");
                }
                else
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("front_camera_video_size", "video_size_hd");

                }

                // A null size is shown the same way as VGA.
                if (stringpref == null) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    fhdLabel.setTextColor(Color.WHITE);
                    squareLabel.setTextColor(Color.WHITE);
                    hdLabel.setTextColor(Color.WHITE);
                    // -12744197 is the highlight colour for the selected label. Every other label
                    // is set back to white, so only one stands out.
                    vgaLabel.setTextColor(-12744197);
                } else if (stringpref.equals("video_size_fhd")) {
                    galleryButton.setImageResource(R.drawable.ic_video_fhd);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel.setTextColor(-12744197);
                    squareLabel.setTextColor(Color.WHITE);
                    hdLabel.setTextColor(Color.WHITE);
                    vgaLabel.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_1_1")) {
                    galleryButton.setImageResource(R.drawable.ic_video_1_1);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1_sel);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel.setTextColor(Color.WHITE);
                    squareLabel.setTextColor(-12744197);
                    hdLabel.setTextColor(Color.WHITE);
                    vgaLabel.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_hd")) {
                    galleryButton.setImageResource(R.drawable.ic_video_hd);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                    fhdLabel.setTextColor(Color.WHITE);
                    squareLabel.setTextColor(Color.WHITE);
                    hdLabel.setTextColor(-12744197);
                    vgaLabel.setTextColor(Color.WHITE);
                } else if (stringpref.equals("video_size_vga")) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    fhdLabel.setTextColor(Color.WHITE);
                    squareLabel.setTextColor(Color.WHITE);
                    hdLabel.setTextColor(Color.WHITE);
                    vgaLabel.setTextColor(-12744197);
                }
            } else {
                String stringpref = null;
                long totalmem =  CameraApplication.totalMemoryMb ;

                // Rear camera defaults: up to 1024 MB gives VGA, 1025 to 2048 gives HD, and above
                // 2048 gives FHD. For example, 1536 MB gives HD and 3072 MB gives FHD.
                if(totalmem<= 1024) {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_vga");
                }
                else if (totalmem> 1024 && totalmem<= 2048)
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_hd");
                }
                else
                {
                    stringpref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getString("rear_camera_video_size", "video_size_fhd");

                }

                // As with the front camera, null falls back to the VGA highlight.
                if (stringpref == null) {
                    galleryButton.setImageResource(R.drawable.ic_video_vga);
                    flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
                    fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                    hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                    hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                    nightIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                    uhdLabel.setTextColor(Color.WHITE);
                    fhdLabel.setTextColor(Color.WHITE);
                    squareLabel.setTextColor(Color.WHITE);
                    hdLabel.setTextColor(Color.WHITE);
                    vgaLabel.setTextColor(-12744197);
                } else {
                    // Each branch sets all six icons and all five labels. A new size must do the
                    // same, or highlights from the previous choice remain.
                    if (stringpref.equals("video_size_uhd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_uhd);
                        flashIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
                        fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                        uhdLabel.setTextColor(-12744197);
                        fhdLabel.setTextColor(Color.WHITE);
                        squareLabel.setTextColor(Color.WHITE);
                        hdLabel.setTextColor(Color.WHITE);
                        vgaLabel.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_fhd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_fhd);
                        flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
                        hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                        uhdLabel.setTextColor(Color.WHITE);
                        fhdLabel.setTextColor(-12744197);
                        squareLabel.setTextColor(Color.WHITE);
                        hdLabel.setTextColor(Color.WHITE);
                        vgaLabel.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_1_1")) {
                        galleryButton.setImageResource(R.drawable.ic_video_1_1);
                        flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon.setImageResource(R.drawable.ic_video_item_1_1_sel);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                        uhdLabel.setTextColor(Color.WHITE);
                        fhdLabel.setTextColor(Color.WHITE);
                        squareLabel.setTextColor(-12744197);
                        hdLabel.setTextColor(Color.WHITE);
                        vgaLabel.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_hd")) {
                        galleryButton.setImageResource(R.drawable.ic_video_hd);
                        flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
                        nightIcon.setImageResource(R.drawable.ic_video_item_vga);
                        uhdLabel.setTextColor(Color.WHITE);
                        fhdLabel.setTextColor(Color.WHITE);
                        squareLabel.setTextColor(Color.WHITE);
                        hdLabel.setTextColor(-12744197);
                        vgaLabel.setTextColor(Color.WHITE);
                    } else if (stringpref.equals("video_size_vga")) {
                        galleryButton.setImageResource(R.drawable.ic_video_vga);
                        flashIcon.setImageResource(R.drawable.ic_video_item_uhd);
                        fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
                        hdrIcon.setImageResource(R.drawable.ic_video_item_1_1);
                        hdIcon.setImageResource(R.drawable.ic_video_item_hd);
                        nightIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
                        uhdLabel.setTextColor(Color.WHITE);
                        fhdLabel.setTextColor(Color.WHITE);
                        squareLabel.setTextColor(Color.WHITE);
                        hdLabel.setTextColor(Color.WHITE);
                        vgaLabel.setTextColor(-12744197);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless recording, so calling it twice is harmless; the state returns to 0 only
     * after the timer task is cancelled.
     */
    public void stopRecording() {
        if (isRecording()) {

            // Cancel the timer task first
            TimerTask task = autoHideTask;
            // The task is read into a local first, so a concurrent reset of autoHideTask to null
            // between the check and cancel() cannot cause a null dereference.
            if (task != null) {
                task.cancel();
                autoHideTask = null;
            }

            focusState = 0;
        }
    }
    public AnimatorSet skinAnimatorSet;
    public AnimatorSet bottomBarAnimSet;
    public AnimatorSet faceLiftAnimatorSet;
    public LinearLayout videoSizeLayout;
    public LinearLayout fhdSizeLayout;
    public LinearLayout hdSizeLayout;
    public FrameLayout beautyLayout;
    public RecyclerView moreList;
    public LinearLayout smoothLayout;
    public LinearLayout vgaSizeLayout;
    public LinearLayout toneLayout;
    public ImageView flashIcon;
    public LinearLayout faceLiftLayout;
    public RelativeLayout bottomBar;
    public boolean largeMemory;
    public ImageView fhdIcon;
    public LinearLayout bigEyesLayout;
    public ImageView hdIcon;
    public ImageView hdrIcon;
    public LinearLayout cancelProModeLayout;
    public ImageView nightIcon;
    public String providerKey;
    public TextView fhdLabel;
    public ImageButton compareButton;
    public TextView squareLabel;
    public ImageButton randomFilterButton;
    public TextView smoothText;
    public MarqueeTextView sceneValueText;
    public TextView toneText;
    public MarqueeTextView whiteBalanceValueText;
    public TextView bigEyesText;
    public long savedTime;
    public View skinPage;
    public ImageButton homeButton;
    public View tonePage;
    public View faceLiftPage;
    public View bigEyesPage;
    public TextView longPressTip;
    public CameraStaggeredGridLayoutManager stickerLayoutManager;
    public LinearLayoutManager stickerTabLayoutManager;
    public FrameLayout whiteScreenView;
    public LinearLayoutManager whiteBalanceLayoutManager;
    public ImageView smoothIcon;
    public FilterGroup filterGroup;
    public ImageView toneIcon;

    /**
     * Runs on the UI thread. The thread started here writes effectFileNames,
     * videoEncoderSupported, ConstantValues and ImageProductionLauncher.favorites at the same time as the views
     * below are built, so those values may still be unset or half filled while setup continues.
     */
    public final void initViews() {
        List<EffectRegistry.EffectResource> previousResources = EffectRegistry.resources;
        // The registry lists are replaced before the worker starts. The worker's extraction loops
        // walk whatever these lists hold when the worker reaches them.
        EffectRegistry.resources = EffectRegistry.bundledResources();
        EffectRegistry.markers = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Background priority, so the encoder probes and file extraction yield to the UI
                // thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // Probe whether an AVC surface encoder and an AAC encoder can be created
                boolean videoCapDetect = false;
                boolean hasVideoCap = false;
                boolean hasAudioCap = false;

                {
                    // Probe format: 1280x720 AVC at 1 Mbps, 30 fps, a key frame every 5 s.
                    // COLOR_FormatSurface is what lets createInputSurface be used.
                    MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, 1_000_000);
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
                    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

                    try {
                        // Any exception, such as no matching encoder, a rejected format or a
                        // surface failure, leaves hasVideoCap false. The input surface must be
                        // created after configure and before start.
                        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        Surface surface = codec.createInputSurface();
                        codec.start();
                        codec.stop();
                        surface.release();
                        codec.release();
                        hasVideoCap = true;
                    } catch (Exception ignored) {

                    }
                }

                // 44.1 kHz mono AAC-LC at 64 kbps, probed the same way as the video encoder.
                if (hasVideoCap) {
                    MediaFormat format = MediaFormat.createAudioFormat(
                            MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1
                    );

                    format.setInteger(
                            MediaFormat.KEY_AAC_PROFILE,
                            MediaCodecInfo.CodecProfileLevel.AACObjectLC
                    );
                    format.setInteger(
                            MediaFormat.KEY_CHANNEL_MASK,
                            AudioFormat.CHANNEL_IN_MONO
                    );
                    format.setInteger(
                            MediaFormat.KEY_BIT_RATE,
                            64_000
                    );
                    format.setInteger(
                            MediaFormat.KEY_CHANNEL_COUNT,
                            1
                    );

                    try {
                        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        codec.start();
                        codec.stop();
                        codec.release();
                        hasAudioCap = true;
                    } catch (Exception ignored) {
                    }
                    // Video support counts only when both the AVC surface encoder and the AAC
                    // encoder could be created, configured, started and stopped. If the video
                    // probe fails, the audio probe never runs.
                    videoCapDetect = hasAudioCap;
                }
                // Written from the worker thread. Readers on the UI thread see false until the
                // probe finishes.
                videoEncoderSupported = videoCapDetect;
                effectFileNames.clear();

                // "delete" is always index 0, ahead of the downloaded effect names.
                effectFileNames.add("delete");

                // Names are appended in listFiles() order, which the platform does not sort.
                File directory = new File(EffectPaths.getOnlineEffectDir());

                if (directory.exists() && directory.isDirectory()) {
                    File[] files = directory.listFiles();

                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            effectFileNames.add(file.getName());
                        }
                    }
                }

                // Pad the list to at least 20 entries
                if (effectFileNames.size() < 20) {
                    // Entries are the literal string "null", not null references. With 3
                    // downloaded files the list holds "delete" plus 3 names, so 16 placeholders
                    // are added to reach 20. At 20 or more entries nothing is added.
                    int count = 20 - effectFileNames.size();

                    for (int i = 0; i < count; i++) {
                        effectFileNames.add("null");
                    }
                }

                try {
                    // isChina is true only for exactly "CN". When the country is null, country
                    // defaults to "CN" but isChina keeps its previous value.
                    String country = Locale.getDefault().getCountry();
                    if (country != null) {
                        ConstantValues.country = country;
                        if (country.equals("CN")) ConstantValues.isChina = true;
                        else ConstantValues.isChina = false;
                    } else ConstantValues.country = "CN";
                    // At most one event is logged per start, for the six listed codes only. Any
                    // exception in this block is dropped.
                    if (ConstantValues.country.equals("RU"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_rus");
                    else if (ConstantValues.country.equals("BR"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_br");
                    else if (ConstantValues.country.equals("MX"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_mex");
                    else if (ConstantValues.country.equals("ID"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_idn");
                    else if (ConstantValues.country.equals("IN"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_id");
                    else if (ConstantValues.country.equals("US"))
                        Analytics.logEvent(CameraPreviewActivity.this, "user_country_usa");
                } catch (Exception ignore) {
                }

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                // One-time report: the flag defaults to true and is cleared after the first event,
                // including when the check threw.
                if (sharedPreferences.getBoolean("preference_send_support_camera_api_info", true)) {
                    boolean support = false;
                    // Camera2 needs API 21. Below that, support stays false and "no" is logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // Only camera id "0" is checked, and only the FULL level counts; every
                            // other level reports "no". The characteristic is an Integer unboxed
                            // by ==, so a null result throws, is caught, and reports "no".
                            CameraCharacteristics characteristics = ((CameraManager) CameraPreviewActivity.this.getSystemService(Context.CAMERA_SERVICE)).getCameraCharacteristics("0");
                            if (characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
                                support = true;
                            else support = false;
                        } catch (Exception e) {
                            support = false;
                        }
                    }

                    boolean isSupportCamera2 = support;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (isSupportCamera2)
                        Analytics.logEvent(CameraPreviewActivity.this, "is_support_camera2_para", "yes");
                    else Analytics.logEvent(CameraPreviewActivity.this, "is_support_camera2_para", "no");
                    editor.putBoolean("preference_send_support_camera_api_info", false);
                    editor.apply();
                }

                ConstantValues.init(CameraPreviewActivity.this);
                Context context = CameraPreviewActivity.this;
                try {

                    SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(context);
                    // Throttled to once per 24 h. The interval is 86,400 seconds and the elapsed
                    // time is milliseconds divided by 1000. The default 0 makes the first run
                    // always qualify. A request 90,000 s ago passes; one 80,000 s ago does not.
                    long requestTime = sharedPreferences2.getLong("sticker_request_time", 0);
                    int interval = 3600 * 24;
                    long currentTime = System.currentTimeMillis();
                    long needRequestTime = ((currentTime - requestTime) / 1000);
                    if (needRequestTime > interval) {
                        // Double-checked creation under the class lock. The application context
                        // keeps the helper from holding this activity.
                        if (StickerDbHelper.instance == null) {
                            synchronized (StickerDbHelper.class) {
                                if (StickerDbHelper.instance == null) {
                                    StickerDbHelper.instance = new StickerDbHelper(context.getApplicationContext());
                                }
                            }
                        }
                        // Opening a writable database forces creation or upgrade here on the
                        // worker thread, not later on the UI thread.
                        StickerDbHelper.instance.getWritableDatabase();
                        if (ConstantValues.isChina) {
                            ConstantValues.init(context);
                        } else {
                            ConstantValues.init(context);
                        }
                        // The timestamp is saved only after the database opened, so an exception
                        // skips it and the next start tries again.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("sticker_request_time", System.currentTimeMillis()).apply();
                    }
                } catch (Exception ignore) {
                }

                File dbMainDir = CameraPreviewActivity.this.getFilesDir();


                SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                // One-time wipe of the thumbnail directory and the filter, effect and sticker
                // caches. The flag is then stored as false.
                boolean needToUpdateThumbs = sharedPreferences2.getBoolean("do_update_filter_thumbs", true);

                if (needToUpdateThumbs) {
                    File thumbs = new File(dbMainDir, "thumbs");
                    if (thumbs.exists() && thumbs.isDirectory())
                        ResourceLoader.deleteRecursively(thumbs.getAbsolutePath());

                    ResourceLoader.deleteRecursively(EffectPaths.filterCacheDir);
                    ResourceLoader.deleteRecursively(EffectPaths.effectCacheDir);
                    ResourceLoader.deleteRecursively(EffectPaths.stickerCacheDir);

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                    preferences.edit().putBoolean("do_update_filter_thumbs", false).apply();
                }


                // Unpack the bundled filter thumbnails
                if (dbMainDir != null) {
                    // The bundled archive is copied from assets to a file because unzip takes a
                    // path. It is staged first under the external files directory, then under the
                    // internal one, and both passes unpack into getFilesDir(). Each failure is
                    // only logged, and the temp file is deleted after each pass.
                    File unzipping = new File(CameraPreviewActivity.this.getExternalFilesDir(null), "temp");
                    try {
                        FileUtils.writeStream(unzipping, CameraPreviewActivity.this.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ZipUtils.unzip(unzipping.getAbsolutePath(), dbMainDir.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    unzipping.delete();
                    unzipping = new File(CameraPreviewActivity.this.getFilesDir(), "temp");
                    try {
                        FileUtils.writeStream(unzipping, CameraPreviewActivity.this.getResources().getAssets().open("filter/thumbs/thumbs.zip"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ZipUtils.unzip(unzipping.getAbsolutePath(), dbMainDir.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    unzipping.delete();
                }

                SharedPreferences sharedPreferences3 = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                // One-time refresh: the local effect directory is wiped, then every registered
                // resource is extracted. A version below 0 is skipped, which is the -1 that the
                // "none" resource uses.
                boolean needToUpdateLocalEffect = sharedPreferences3.getBoolean("need_to_refresh_local_effect", true);
                if (needToUpdateLocalEffect) {
                    ResourceLoader.deleteRecursively(EffectPaths.getLocalEffectDir());
                    for (EffectRegistry.EffectResource resource : EffectRegistry.resources) {
                        if (resource.version >= 0) {
                            ResourceLoader.extractAsset(CameraPreviewActivity.this, resource.zipPath, resource.label);
                        }
                    }

                    for (EffectRegistry.EffectMarker effect : EffectRegistry.markers) {
                        ResourceLoader.extractAsset(CameraPreviewActivity.this, null, null);
                    }
                    SharedPreferences sharedPreferences4 = PreferenceManager.getDefaultSharedPreferences(CameraPreviewActivity.this);
                    // Cleared once the extraction loops have run, so later starts keep the
                    // extracted files.
                    sharedPreferences4.edit().putBoolean("need_to_refresh_local_effect", false).apply();
                }

                // Load favorites from the database
                try {
                    // Favorites are rebuilt on every start: the list is cleared, then refilled
                    // from favorite_table. A missing column throws IllegalArgumentException, which
                    // is caught; entries read before it stay in the list.
                    Cursor cursor = FavoriteDbHelper.getInstance(CameraPreviewActivity.this).getReadableDatabase().query("favorite_table", null, null, null, null, null, null, null);
                    // ImageProductionLauncher.favorites is changed here from the worker thread.
                    ImageProductionLauncher.favorites.clear();
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                                long time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                                long duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.path = path;
                                mediaItem.dateAdded = time;
                                mediaItem.duration = duration;
                                ImageProductionLauncher.favorites.add(mediaItem);
                            }
                        }
                    }

                    cursor.close();
                } catch (SQLiteException | IllegalArgumentException ignore) {
                }
            }
        }).start();


        // camera preview view
        previewContainer = (FrameLayout) findViewById(R.id.preview);
        // Built with the application context, not this activity.
        AspectRatioSurfaceView surfaceView = this.cameraSettings = new AspectRatioSurfaceView(CameraApplication.instance);
        previewContainer.addView(surfaceView.getView());
        providerKey = KeyProvider.getKey();
        // Shifts the preview left by the spread height; a spread of 60 gives leftMargin -60. The
        // cast assumes the container sits in a RelativeLayout.
        this.cameraSettings.setOnSpreadHeightListener(new PreviewSizeListener() {
            @Override
            public void onSizeChanged(int spreadHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                layoutParams.leftMargin = -spreadHeight;
                previewContainer.setLayoutParams(layoutParams);
            }
        });


        // sticker view
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.setOnDeleteSticker(new StickerView.OnDeleteStickerListener() {
        });


        // camera controller
        this.cameraPreviewManager = new CameraPreviewManager(this, cameraSettings);
        this.cameraRenderer = cameraPreviewManager.renderer;

        TextView timeLapseNumberText = (TextView) findViewById(R.id.tv_frag_camera_time_lapse_number);
        maskView = (FrameLayout) findViewById(R.id.mask_view);
        maskView.setVisibility(View.VISIBLE);

        blurView = (FrameLayout) findViewById(R.id.blur_view);
        blurImage1 = (ImageView) findViewById(R.id.blur_image1);
        blurImage2 = (ImageView) findViewById(R.id.blur_image2);


        // getLargeMemoryClass() is in megabytes. Below 128 the field is not touched and keeps its
        // current value.
        if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getLargeMemoryClass() >= 128) {
            largeMemory = true;
        }


        flashOverlay = findViewById(R.id.take_photo_flash_view);
        collageIndicator = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);

        // collage
        this.collageCapture = new CollageCapture(this, collageIndicator);

        hintAnimSet = new AnimatorSet();
        squareInstantAnimSet = new AnimatorSet();
        squareFromFullAnimSet = new AnimatorSet();
        fourThreeFromFullAnimSet = new AnimatorSet();
        panelSlideSet = new AnimatorSet();
        focusAnimSet = new AnimatorSet();
        zoomAnimSet = new AnimatorSet();
        blinkAnimSet = new AnimatorSet();
        pulseAnimSet = new AnimatorSet();
        skinAnimatorSet = new AnimatorSet();
        bottomBarAnimSet = new AnimatorSet();
        faceLiftAnimatorSet = new AnimatorSet();

        LinearLayout topBar = (LinearLayout) findViewById(R.id.top_bar);
        // The top bar is null-checked; the other views here are dereferenced directly and must
        // exist in the layout.
        if (topBar != null) topBar.setOnTouchListener(new ConsumeTouchListener(this));
        this.bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        this.bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_buttons);
        bottomBar.setOnTouchListener(new BottomBarConsumeTouchListener(this));
        // The delay is 200 ms.
        bottomBar.postDelayed(new ShowViewsTask(this), 200L);
        homeButton = (ImageButton) findViewById(R.id.ib_home);
        homeButton.setOnClickListener(new BackClickListener(this));
        sleepTip = (TextView) findViewById(R.id.sleep_tip);
        sleepTip.setOnClickListener(new WakeUpClickListener(this));
        beautyButton = (ImageButton) findViewById(R.id.ib_beauty);
        beautyButton.setOnClickListener(new BeautyClickListener(this));
        filterButton = (ImageButton) findViewById(R.id.ib_filter);
        filterButton.setOnClickListener(new FiltersClickListener(this));
        colorTemperatureButton = (ImageButton) findViewById(R.id.ib_color_temperature);
        colorTemperatureButton.setOnClickListener(new app.preview.listener.WhiteBalanceClickListener(this));
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new CollageModeClickListener(this));
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new SealStickerClickListener(this));
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        CameraPreviewManager controller = this.cameraPreviewManager;
        controller.recordingListener = new ActivityHolderListener(this);
        controller.previewListener = new PreviewActivityCallbacks(this);

        this.flashButton = (ImageButton) findViewById(R.id.ib_flash);
        this.flashButton.setOnClickListener(new FlashToggleListener(this));
        this.colorTemperatureToggle = (ImageButton) findViewById(R.id.ib_led);
        this.colorTemperatureToggle.setOnClickListener(new FrontFlashToggleListener(this));

        ratioButton = (ImageButton) findViewById(R.id.ib_collage);
        ratioButton.setOnClickListener(new RatioClickListener(this));


        galleryButton = (ImageButton) findViewById(R.id.ib_video_size);
        galleryButton.setOnClickListener(new BottomPanelToggleListener(this));
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new MoreButtonClickListener(this));
        cancelProModeLayout = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        cancelProModeLayout.setOnClickListener(new ModeSwitchClickListener(this));
        albumThumbnail = (CircleImageView) findViewById(R.id.ib_switch_video);
        albumThumbnail.setOnClickListener(new CaptureModeClickListener(this));
        progressBar = (CircleProgressBar) findViewById(R.id.video_progress);
        longPressTip = (TextView) findViewById(R.id.long_press_tip);

        initCaptureControls();

        takePhotoButton = (TakePhotoButton) findViewById(R.id.tpb);
        takePhotoButton.setOnClickListener(new TakePhotoListener(this));
        countdownText = (TextView) findViewById(R.id.take_photo_count);
        takePhotoButton.setScrollListener(new ZoomChangeListener(this));
        takePhotoButton.setOnLongClickListener(new LongPressListener(this));
        takePhotoButton.setOnTouchListener(new TouchCallback(this));

        avatarView = (CircleImageView) findViewById(R.id.civ_gallery);
        avatarView.setOnClickListener(new CameraShutterClickListener(this));
        filterPanelFrame = (FrameLayout) findViewById(R.id.remove_filter_effect);
        filterPanelFrame.setOnClickListener(new PreviewClickListener(this));
        captureButton = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        captureButton.setOnClickListener(new ResetViewClickListener(this));
        compareButton = (ImageButton) findViewById(R.id.ib_compare);
        effectButton = compareButton;
        compareButton.setOnTouchListener(new CompareTouchListener(this));
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));
        floatingCameraButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingCameraButton.setOnFloatingCBClickListener(new ShutterCallback(this));
        exposureButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureButton.setOnClickListener(new ExposureLockClickListener(this));

        // The delay is 2 s.
        stickerButton.postDelayed(new StickerAnimTask(this), 2000L);

        // video size panel
        videoSizeLayout = (LinearLayout) findViewById(R.id.video_size_layout);
        filterPanel = videoSizeLayout;
        uhdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_uhd_layout);
        fhdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_fhd_layout);
        hdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_hd_layout);
        squareSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_1_1_layout);
        vgaSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_vga_layout);

        flashIcon = (ImageView) findViewById(R.id.vidoe_size_uhd);
        fhdIcon = (ImageView) findViewById(R.id.vidoe_size_fhd);
        hdIcon = (ImageView) findViewById(R.id.vidoe_size_hd);
        hdrIcon = (ImageView) findViewById(R.id.vidoe_size_1_1);
        nightIcon = (ImageView) findViewById(R.id.vidoe_size_vga);

        uhdLabel = (TextView) findViewById(R.id.vidoe_size_uhd_text);
        fhdLabel = (TextView) findViewById(R.id.vidoe_size_fhd_text);
        hdLabel = (TextView) findViewById(R.id.vidoe_size_hd_text);
        squareLabel = (TextView) findViewById(R.id.vidoe_size_1_1_text);
        vgaLabel = (TextView) findViewById(R.id.vidoe_size_vga_text);

        videoSizeLayout.setOnTouchListener(new ConsumeTouchListener(this));
        uhdSizeLayout.setOnClickListener(new UhdSizeClickListener(this));
        fhdSizeLayout.setOnClickListener(new FhdSizeClickListener(this));
        hdSizeLayout.setOnClickListener(new HdSizeClickListener(this));
        squareSizeLayout.setOnClickListener(new SquareSizeClickListener(this));
        vgaSizeLayout.setOnClickListener(new VgaSizeClickListener(this));

        barLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);
        rearZoomLayout = (LinearLayout) findViewById(R.id.rear_zoom_layout);
        frontZoomLayout = (LinearLayout) findViewById(R.id.front_zoom_layout);

        rearCameraIcon = (ImageView) findViewById(R.id.rear_zoom);
        this.frontCameraIcon = (ImageView) findViewById(R.id.front_zoom);
        rearCameraIcon.setOnClickListener(new RearZoomToggleListener(this));
        this.frontCameraIcon.setOnClickListener(new FrontZoomToggleListener(this));

        // beauty panel
        effectPanel = (FrameLayout) findViewById(R.id.rl_effect);
        beautyLayout = (FrameLayout) findViewById(R.id.beauty_layout);
        beautyPager = (CustomViewPager) findViewById(R.id.beauty_pager);
        smoothLayout = (LinearLayout) findViewById(R.id.smooth);
        toneLayout = (LinearLayout) findViewById(R.id.tone);
        faceLiftLayout = (LinearLayout) findViewById(R.id.face_lift);
        bigEyesLayout = (LinearLayout) findViewById(R.id.big_eyes);
        skinPage = View.inflate(this, R.layout.new_skin_btn_layout, null);
        tonePage = View.inflate(this, R.layout.new_tone_btn_layout, null);
        faceLiftPage = View.inflate(this, R.layout.new_facelift_btn_layout, null);
        bigEyesPage = View.inflate(this, R.layout.new_bigeyes_btn_layout, null);

        skinLevelNone = (FrameLayout) skinPage.findViewById(R.id.skin_level_none);
        skinNoneIcon = (ImageView) skinPage.findViewById(R.id.skin_none_icon);
        skinLevel1Text = (TextView) skinPage.findViewById(R.id.skin_level_1);
        skinLevel2Text = (TextView) skinPage.findViewById(R.id.skin_level_2);
        skinLevel3Text = (TextView) skinPage.findViewById(R.id.skin_level_3);
        skinLevel4Text = (TextView) skinPage.findViewById(R.id.skin_level_4);
        skinLevel5Text = (TextView) skinPage.findViewById(R.id.skin_level_5);

        toneLevelNone = (FrameLayout) tonePage.findViewById(R.id.tone_level_none);
        toneNoneIcon = (ImageView) tonePage.findViewById(R.id.tone_none_icon);
        toneLevel1Text = (TextView) tonePage.findViewById(R.id.tone_level_1);
        toneLevel2Text = (TextView) tonePage.findViewById(R.id.tone_level_2);
        toneLevel3Text = (TextView) tonePage.findViewById(R.id.tone_level_3);
        toneLevel4Text = (TextView) tonePage.findViewById(R.id.tone_level_4);
        toneLevel5Text = (TextView) tonePage.findViewById(R.id.tone_level_5);

        faceLiftLevelNone = (FrameLayout) faceLiftPage.findViewById(R.id.facelift_level_none);
        faceLiftNoneIcon = (ImageView) faceLiftPage.findViewById(R.id.facelift_none_icon);
        faceLiftLevel1Text = (TextView) faceLiftPage.findViewById(R.id.facelift_level_1);
        faceLiftLevel2Text = (TextView) faceLiftPage.findViewById(R.id.facelift_level_2);
        faceLiftLevel3Text = (TextView) faceLiftPage.findViewById(R.id.facelift_level_3);
        faceLiftLevel4Text = (TextView) faceLiftPage.findViewById(R.id.facelift_level_4);
        faceLiftLevel5Text = (TextView) faceLiftPage.findViewById(R.id.facelift_level_5);

        bigEyesLevelNone = (FrameLayout) bigEyesPage.findViewById(R.id.bigeyes_level_none);
        bigEyesNoneIcon = (ImageView) bigEyesPage.findViewById(R.id.bigeyes_none_icon);
        bigEyesLevel1Text = (TextView) bigEyesPage.findViewById(R.id.bigeyes_level_1);
        bigEyesLevel2Text = (TextView) bigEyesPage.findViewById(R.id.bigeyes_level_2);
        bigEyesLevel3Text = (TextView) bigEyesPage.findViewById(R.id.bigeyes_level_3);
        bigEyesLevel4Text = (TextView) bigEyesPage.findViewById(R.id.bigeyes_level_4);
        bigEyesLevel5Text = (TextView) bigEyesPage.findViewById(R.id.bigeyes_level_5);

        smoothIcon = (ImageView) findViewById(R.id.smooth_btn);
        toneIcon = (ImageView) findViewById(R.id.tone_btn);
        faceLiftIcon = (ImageView) findViewById(R.id.face_lift_btn);
        bigEyesIcon = (ImageView) findViewById(R.id.big_eyes_btn);

        smoothText = (TextView) findViewById(R.id.smooth_text);
        toneText = (TextView) findViewById(R.id.tone_text);
        faceLiftText = (TextView) findViewById(R.id.face_lift_text);
        bigEyesText = (TextView) findViewById(R.id.big_eyes_text);

        smoothPoint = findViewById(R.id.smooth_point);
        tonePoint = findViewById(R.id.tone_point);
        faceLiftPoint = findViewById(R.id.face_lift_point);
        bigEyesPoint = findViewById(R.id.big_eyes_point);

        // The pager holds only the skin and tone pages. With two pages, an offscreen limit of 1
        // keeps both alive.
        beautyPages.add(skinPage);
        beautyPages.add(tonePage);

        beautyPager.setOffscreenPageLimit(1);
        beautyPager.setAdapter(new ViewListPagerAdapter(this.beautyPages));
        smoothLayout.setOnClickListener(new BeautySkinClickListener(this));
        toneLayout.setOnClickListener(new ToneTabClickListener(this));
        faceLiftLayout.setOnClickListener(new FaceliftClickListener(this));
        bigEyesLayout.setOnClickListener(new EnlargeClickListener(this));
        beautyPager.setOnPageChangeListener(new PagerChangeListener(this));


        // All level views of the four beauty pages route clicks to this activity's onClick.
        skinLevelNone.setOnClickListener(this);
        skinLevel1Text.setOnClickListener(this);
        skinLevel2Text.setOnClickListener(this);
        skinLevel3Text.setOnClickListener(this);
        skinLevel4Text.setOnClickListener(this);
        skinLevel5Text.setOnClickListener(this);

        toneLevelNone.setOnClickListener(this);
        toneLevel1Text.setOnClickListener(this);
        toneLevel2Text.setOnClickListener(this);
        toneLevel3Text.setOnClickListener(this);
        toneLevel4Text.setOnClickListener(this);
        toneLevel5Text.setOnClickListener(this);

        faceLiftLevelNone.setOnClickListener(this);
        faceLiftLevel1Text.setOnClickListener(this);
        faceLiftLevel2Text.setOnClickListener(this);
        faceLiftLevel3Text.setOnClickListener(this);
        faceLiftLevel4Text.setOnClickListener(this);
        faceLiftLevel5Text.setOnClickListener(this);

        bigEyesLevelNone.setOnClickListener(this);
        bigEyesLevel1Text.setOnClickListener(this);
        bigEyesLevel2Text.setOnClickListener(this);
        bigEyesLevel3Text.setOnClickListener(this);
        bigEyesLevel4Text.setOnClickListener(this);
        bigEyesLevel5Text.setOnClickListener(this);

        // filter list
        this.filterListView = (RecyclerView) findViewById(R.id.filter_list);
        this.filterListView.setHasFixedSize(true);
        // Two spans, orientation 0 (horizontal), not reversed: two rows that scroll sideways.
        this.filterListView.setLayoutManager(new GridLayoutManager((Context) this, 2, GridLayoutManager.HORIZONTAL, false));


        ArrayList<FilterType> filterTypes = new ArrayList<>();
        int length = FilterType.values().length;
        // Takes the first 95 FilterType constants in declaration order. The enum needs at least 95
        // values, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 95; i++) {
            filterTypes.add(FilterType.values()[i]);
        }


        this.filterListAdapter = new FilterAdapter(this, filterTypes);
        this.filterListView.setAdapter(this.filterListAdapter);
        this.filterListAdapter.listener = new PreviewActivityListener(this);

        this.settingsScroll = (ScrollView) findViewById(R.id.effect_scrollview);

        // effect lists
        this.localEffectList = (RecyclerView) findViewById(R.id.effect_list);
        this.localEffectList.setHasFixedSize(true);
        PreviewGridLayoutManager previewGridLayoutManager = new PreviewGridLayoutManager(this, 5, PreviewGridLayoutManager.VERTICAL);
        this.localEffectList.setLayoutManager(previewGridLayoutManager);
        EffectAdapter effectAdapter = new EffectAdapter(this, EffectRegistry.resources);
        this.effectAdapter = effectAdapter;
        this.localEffectList.setAdapter(effectAdapter);
        this.effectAdapter.listener = new PreviewStateListener(this);


        this.onlineEffectList = (RecyclerView) findViewById(R.id.online_effect_list);
        this.onlineEffectList.setHasFixedSize(true);
        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(this, 5, NoScrollGridLayoutManager.VERTICAL);
        this.onlineEffectList.setLayoutManager(noScrollGridLayoutManager);
        app.effect.StickerAdapter onlineAdapter = new app.effect.StickerAdapter(this);
        this.onlineStickerAdapter = onlineAdapter;
        this.onlineEffectList.setAdapter(onlineAdapter);
        this.onlineStickerAdapter.listener = new PreviewSwitchListener(this);


        this.glassesAdapter = new EffectGlassesAdapter(this);
        this.glassesAdapter.listener = new GlassesEffectSelectListener(this);
        this.sceneEffectAdapter = new SceneAdapter(this);
        this.sceneEffectAdapter.listener = new SceneEffectSelectListener(this);
        this.frameAdapter = new OnlineFrameAdapter(this);
        this.frameAdapter.listener = new FrameEffectSelectListener(this);
        this.newEffectAdapter = new EffectAdapter2(this);
        this.newEffectAdapter.listener = new EffectSelectListener(this);
        this.summerEffectAdapter = new SummerEffectAdapter(this);
        this.summerEffectAdapter.listener = new SummerEffectSelectListener(this);
        // Receives the same effectFileNames list object that the worker clears and refills,
        // possibly while this adapter already exists.
        this.onlineEffectAdapter = new OnlineEffectAdapter(this, this.effectFileNames);
        this.onlineEffectAdapter.listener = new OptionSelectBinder(this);


        // sticker list
        this.stickerGrid = (RecyclerView) findViewById(R.id.sticker_list);
        this.stickerGrid.setHasFixedSize(true);

        stickerLayoutManager = new CameraStaggeredGridLayoutManager(5, CameraStaggeredGridLayoutManager.VERTICAL);

        ArrayList<String> arrayList = new ArrayList<>();
        String assetsPath = PathAppender.join(new StringBuilder("stickers"), File.separator, "watermark");
        try {
            // Every entry is stored with its full asset path. An IOException leaves the list
            // empty, so the adapter starts with no stickers.
            String[] assetsList = getAssets().list(assetsPath);
            for (String listPath : assetsList) {
                arrayList.add(assetsPath + File.separator + listPath);
            }
        } catch (IOException ignore) {
        }
        StickerAdapter adapter = new StickerAdapter(this, arrayList);
        this.stickerGridAdapter = adapter;
        // Set before the adapter is attached to the list.
        adapter.useAssets = true;
        this.stickerGrid.setAdapter(adapter);
        this.stickerGrid.setLayoutManager(stickerLayoutManager);
        this.stickerGridAdapter.clickListener = new StickerClickHandler(this, arrayList);
        this.stickerTabList = (RecyclerView) findViewById(R.id.sticker_tab_list);
        this.stickerTabList.setHasFixedSize(true);
        this.stickerTabAdapter = new StickerTabAdapter(this);
        this.stickerTabLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.stickerTabLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.stickerTabList.setLayoutManager(this.stickerTabLayoutManager);
        this.stickerTabList.setHasFixedSize(true);
        this.stickerTabList.setAdapter(this.stickerTabAdapter);
        this.stickerTabAdapter.selectListener = new PreviewModeListener(this);


        SharedPreferences stringPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing or rear preference shows the flash button and hides the LED button; any other
        // value does the opposite.
        if (stringPref.getString("preference_default_camera", "default_rear_camera")
                .equals("default_rear_camera")) {
            this.flashButton.setVisibility(View.VISIBLE);
            this.colorTemperatureToggle.setVisibility(View.INVISIBLE);
            setCameraFacing(10003);
        } else {
            this.flashButton.setVisibility(View.INVISIBLE);
            this.colorTemperatureToggle.setVisibility(View.VISIBLE);
            setCameraFacing(10002);
        }

        // Slides the effect panel to its hidden offset over 250 ms at startup.
        this.effectPanel.animate().setDuration(250L).translationY(ScreenMetrics.getHiddenOffset());
        CameraApplication app = CameraApplication.instance;
        // A new holder is installed on every call, holding the application context.
        ContextHolder.instance = new ContextHolder();
        ContextHolder.instance.appContext = app;


        // The filter group starts with a single BasicFilter.
        FilterGroup group = new FilterGroup();
        this.filterGroup = group;
        group.addChild(new Filter());

        // The processor is built once and reused if initViews runs again with it already set. The
        // initialized flag ensures mode 1 and the sensor are enabled only once per processor.
        if (this.beautyProcessor == null) {
            BeautyProcessor processor = new BeautyProcessor(getApplicationContext(), false);
            this.beautyProcessor = processor;
            if (!processor.initialized) {
                processor.initialized = true;
                processor.mode = 1;
                processor.sensor.enable();
            }
        }

        CameraRenderer renderer = this.cameraRenderer;
        this.adManager = new AdManager(this, renderer);
        // Must be set before the camera start thread runs.
        renderer.beautyProcessor = this.beautyProcessor;
        renderer.setRotation(this.cameraPreviewManager.cameraManager.previewRotation, renderer.frontCamera, false);


        // Holds the list EffectRegistry created unless something has replaced it since. Either way the
        // preview starts with the passthrough "none" effect; a null or empty registry also gets
        // fresh empty lists.
        List<EffectRegistry.EffectResource> resources = EffectRegistry.resources;
        if (resources == null || resources.size() <= 0) {
            // Version -1 keeps this resource out of the extraction loop.
            applyEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
            EffectRegistry.resources = new ArrayList<>();
            EffectRegistry.markers = new ArrayList<>();
        } else {
            applyEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
        }

        // The camera start thread is launched only after the renderer has its beauty processor and
        // rotation, and after the controller listeners are attached.
        new Thread(new CameraStartRunnable(this)).start();


        // "more" settings grid
        this.moreList = (RecyclerView) findViewById(R.id.rv_more);
        this.settingValues = new ArrayList<>();

        SharedPreferences phoneSettings = PreferenceManager.getDefaultSharedPreferences(this);

        String gridStr = phoneSettings.getString("preference_grid", "preference_grid_none");

        String timerStr = phoneSettings.getString("preference_timer", "0");

        String shutterSoundStr = phoneSettings.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";

        String nightSceneStr = phoneSettings.getBoolean("preference_photo_night_scene", false) ? "night_on"
                : "night_off";

        // Thirteen entries in a fixed order. On the 4-column grid that makes 4 rows
        // (4+4+4+1).
        settingValues.add("settings_off");
        settingValues.add("hdr_off");
        settingValues.add("pro_off");
        // strip the "preference_" prefix
        settingValues.add(gridStr.substring(11, gridStr.length()));
        settingValues.add("touch_off");
        // The stored seconds string is embedded as is: "0" gives "timer_0s" and "3" gives
        // "timer_3s".
        settingValues.add("timer_" + timerStr + "s");
        settingValues.add(shutterSoundStr);
        settingValues.add("vignette_off");
        settingValues.add("tilt_shift_off");
        settingValues.add("reduction_off");
        settingValues.add("food_off");
        settingValues.add("collage_off");
        settingValues.add(nightSceneStr);

        this.moreMenuAdapter = new MoreAdapter(this, settingValues);
        CameraStaggeredGridLayoutManager staggeredGridLayoutManager = new CameraStaggeredGridLayoutManager(4, CameraStaggeredGridLayoutManager.VERTICAL);


        this.moreList.setLayoutManager(staggeredGridLayoutManager);
        this.moreList.setAdapter(this.moreMenuAdapter);


        this.moreMenuAdapter.listener = new MoreItemClickListener(this);

        this.exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        this.colorTemperatureIconRight = (ImageView) findViewById(R.id.exposure_plus);
        this.colorTemperatureIconLeft = (ImageView) findViewById(R.id.exposure_less);
        this.vignetteSeekBar = (SeekBar) findViewById(R.id.sb_vignette);
        // Range 0..10, starting at the midpoint 5.
        this.vignetteSeekBar.setMax(10);
        this.vignetteSeekBar.setProgress(5);
        this.vignetteSeekBar.setOnSeekBarChangeListener(new VignetteSeekBarListener(this));

        ColorTemperatureSeekBar temperatureSeekBar = (ColorTemperatureSeekBar) findViewById(R.id.sb_color_temperature);
        // Range 0..100, starting at the midpoint 50.
        temperatureSeekBar.setMax(100);
        temperatureSeekBar.setProgress(50);
        temperatureSeekBar.setOnProgressChangedListener(new ColorTemperatureChangeListener(this));


        // pro mode controls
        sceneLayout = (LinearLayout) findViewById(R.id.ll_scene);
        whiteBalanceLayout = (LinearLayout) findViewById(R.id.ll_white_balance);
        colorLayout = (LinearLayout) findViewById(R.id.ll_color);
        isoLayout = (LinearLayout) findViewById(R.id.ll_iso);
        exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure);
        focusLayout = (LinearLayout) findViewById(R.id.ll_focus);

        isoLabel = (MarqueeTextView) findViewById(R.id.tv_iso);
        sceneValueText = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorValueText = (MarqueeTextView) findViewById(R.id.tv_color);
        whiteBalanceValueText = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureValueText = (MarqueeTextView) findViewById(R.id.tv_exposure);
        filterLabel = (MarqueeTextView) findViewById(R.id.tv_focus);


        this.proModeNameText = (TextView) findViewById(R.id.pro_mode_name);


        this.proSceneButton = (ImageButton) findViewById(R.id.ib_scene);
        this.whiteBalanceButton = (ImageButton) findViewById(R.id.ib_white_balance);
        this.colorButton = (ImageButton) findViewById(R.id.ib_color);
        this.proIsoButton = (ImageButton) findViewById(R.id.ib_iso);
        this.proExposureButton = (ImageButton) findViewById(R.id.ib_exposure);
        this.focusButton = (ImageButton) findViewById(R.id.ib_focus);


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This single Editor is shared by all five select listeners. Whichever one applies or
        // commits it also writes any pending edits the others made through it.
        SharedPreferences.Editor editor = preferences.edit();


        this.sceneRecycler = (RecyclerView) findViewById(R.id.rv_scene);
        ArrayList<String> sceneItemList = new ArrayList<>();
        this.sceneItems = sceneItemList;
        this.sceneOptionAdapter = new SceneModeAdapter(this, sceneItemList);
        this.sceneLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.sceneRecycler.setAdapter(this.sceneOptionAdapter);
        this.sceneRecycler.setLayoutManager(this.sceneLayoutManager);
        this.sceneOptionAdapter.listener = new ScenePrefsHolder(this, editor);
        this.sceneRecycler.setOnTouchListener(new SceneTouchListener(this));

        this.whiteBalanceRecycler = (RecyclerView) findViewById(R.id.rv_white_balance);
        ArrayList<String> whiteBalanceItemList = new ArrayList<>();
        this.whiteBalanceItems = whiteBalanceItemList;
        this.whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceItemList);
        this.whiteBalanceLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.whiteBalanceRecycler.setAdapter(this.whiteBalanceAdapter);
        this.whiteBalanceRecycler.setLayoutManager(this.whiteBalanceLayoutManager);
        this.whiteBalanceAdapter.listener = new WhiteBalancePrefsHolder(this, editor);
        this.whiteBalanceRecycler.setOnTouchListener(new WhiteBalanceTouchListener(this));


        this.colorList = (RecyclerView) findViewById(R.id.rv_color);
        ArrayList<String> colorItemList = new ArrayList<>();
        this.colorItems = colorItemList;
        this.colorOptionAdapter = new ColorEffectAdapter(this, colorItemList);
        this.colorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.colorList.setAdapter(this.colorOptionAdapter);
        this.colorList.setLayoutManager(this.colorLayoutManager);
        this.colorOptionAdapter.listener = new ColorPrefsHolder(this, editor);
        this.colorList.setOnTouchListener(new ColorTouchListener(this));


        this.isoList = (RecyclerView) findViewById(R.id.rv_iso);
        ArrayList<String> isoItemList = new ArrayList<>();
        this.isoItems = isoItemList;
        this.isoAdapter = new IsoAdapter(this, isoItemList);
        this.isoLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.isoList.setAdapter(this.isoAdapter);
        this.isoList.setLayoutManager(this.isoLayoutManager);
        this.isoAdapter.listener = new IsoPrefsHolder(this, editor);
        this.isoList.setOnTouchListener(new IsoTouchListener(this));


        this.bubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        this.focusRecycler = (RecyclerView) findViewById(R.id.rv_focus);
        ArrayList<String> focusItemList = new ArrayList<>();
        this.focusItems = focusItemList;
        this.focusAdapter = new FocusModeAdapter(this, focusItemList);
        this.focusLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.focusRecycler.setAdapter(this.focusAdapter);
        this.focusRecycler.setLayoutManager(this.focusLayoutManager);
        this.focusAdapter.listener = new FocusPrefsHolder(this, editor);
        this.focusRecycler.setOnTouchListener(new FocusTouchListener(this));


        this.sceneLayout.setOnClickListener(new SceneClickListener(this, preferences));
        this.whiteBalanceLayout.setOnClickListener(new WhiteBalanceClickListener(this, preferences));
        this.colorLayout.setOnClickListener(new ColorClickListener(this, preferences));
        this.isoLayout.setOnClickListener(new IsoClickListener(this, preferences));
        this.exposureLayout.setOnClickListener(new ExposureClickListener(this));
        this.focusLayout.setOnClickListener(new FocusClickListener(this, preferences));

        // Above 1.9 the mask view is made visible here as well.
        if (aspectRatio > 1.9) {
            findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        }


        this.whiteScreenView = (FrameLayout) findViewById(R.id.white_screen_view);
        this.hdrWaitView = (LinearLayout) findViewById(R.id.hdr_wait_view);
        this.hdrLoadingView = (RotateLoading) findViewById(R.id.hdr_loading_view);
        // swallow touches while the HDR wait view is shown
        this.hdrWaitView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Views other members reach under a second name.
        hintText = proModeNameText;
        effectsButton = compareButton;
        filterResetButton = compareButton;
        tiltShiftButton = compareButton;
        beautyIcon = smoothIcon;
        beautyLabel = smoothText;
        sideIcon = toneIcon;
        shutterText = toneText;
        tintIcon = faceLiftIcon;
        lightIcon = bigEyesIcon;
        bigEyesLabel = bigEyesText;
        previewOverlay = smoothPoint;
        sideDivider = tonePoint;
        faceliftIndicator = faceLiftPoint;
        bigEyesIndicator = bigEyesPoint;
        burstCountText = countdownText;
        stickerPanel = (LinearLayout) findViewById(R.id.filter_auxiliary_layout);
        effectCloseLayout = captureButton;
        bottomPanel2 = effectPanel;
        captureOverlay = blurView;

        // Runs 500 ms after setup so the first layout pass can finish first. Before layout,
        // takePhotoButton.getHeight() is 0, and the offset below would also be 0.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                float ratio = CameraPreviewActivity.aspectRatio;
                if (ratio > 2.05) {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(takePhotoButton.getHeight() * 2.3f)).setDuration(0L).start();
                } else if (!(ratio <= 1.9) && !(ratio > 2.05)) {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-Math.round(takePhotoButton.getHeight() * 2.3f)).setDuration(0L).start();
                } else {
                    findViewById(R.id.compare_mask_view).setVisibility(View.GONE);
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-DensityUtils.dpToPx(CameraPreviewActivity.this, 180.0f)).setDuration(0L).start();
                }
            }
        }, 500L);
    }


    /**
     * These statics are shared by every instance of the activity and persist across its
     * recreation.
     */
    public static boolean isCapturing2;
    public RecyclerView stickerTabList;
    public ScrollView settingsScroll;
    public boolean videoEncoderSupported;
    public ImageButton moreButton;
    public ImageButton proIsoButton;
    public FrameLayout captureOverlay;
    public ImageButton colorButton;
    public ImageButton hideButton;
    public ValueAnimator blinkAnimator;
    public LinearLayout bottomContainer;
    public LinearLayout beautyPanel;
    public StickerTabAdapter stickerTabAdapter;
    public LinearLayout stickerPanel;
    public LinearLayout morePanel;
    public RecyclerView.Adapter stickerPageAdapter;
    public LinearLayout proPanel;
    public boolean galleryRequested;
    public FloatingCameraButton floatingCameraButton;
    public MarqueeTextView isoLabel;
    public MarqueeTextView filterLabel;
    public View previewOverlay2;
    public RecyclerView sceneRecycler;
    public HideTimerTask clockTask;
    public CameraStaggeredGridLayoutManager staggeredLayout;
    public LinearLayoutManager colorLayoutManager;
    public LinearLayoutManager filterLayout;
    public LinearLayoutManager focusLayoutManager;
    public LinearLayoutManager isoLayoutManager;
    public LinearLayoutManager shotLayout;
    public LinearLayoutManager sceneLayoutManager;
    public RecyclerView focusRecycler;
    public View controlAdjustView;
    public TimerTask focusDelayTask;
    public ObjectAnimator pulseAnimator;
    public boolean isCapturing4 = false;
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
    public int burstCount2;

    public boolean isFlashOn() {
        return settingsPanelOpen;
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
        // made and the mode, recordingVideo and icons are left as they were.
        boolean hasAudioPermission = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
        if (!hasAudioPermission) {
            requestMicrophonePermission();
            return;
        }
        if (isVideoMode) {
            if (recordingVideo) {
                cameraRenderer.finishRecording();
                enableMoreButton();
            }
            recordingVideo = false;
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
            if (cameraRenderer.frontCamera) {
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
        cameraPreviewManager.applyFocusMode();
        // Switching back to photo mode ends here. Switching into video mode falls through, so the
        // same tap also starts or stops recording, depending on recordingVideo.
        if (!isVideoMode) {
            return;
        }
        if (recordingVideo) {
            // In video mode. Stop recording.
            recordingVideo = false;
            if (cameraPreviewManager != null) {
                cameraPreviewManager.stopRecording();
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
            recordingVideo = true;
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

            // When videoEncoderSupported is false, only the message is shown. No save callback is
            // installed and the recorder is not started, but recordingVideo and the end-record icons are
            // already set above.
            if (!videoEncoderSupported) {
                showMessage(getString(R.string.not_support_media_codec));
                return;
            }
            if (cameraRenderer != null) {
                // The callback is assigned before startRecording so that it is in place when this
                // recording delivers its file path. A null path is ignored.
                cameraRenderer.saveCallback = new MediaFileNames.FilePathCallback() {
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
            if (cameraPreviewManager != null) {
                cameraPreviewManager.startRecording();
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
        if (recordingVideo) {
            recordingVideo = false;
            if (cameraPreviewManager != null) {
                cameraPreviewManager.stopRecording();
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
            recordingVideo = true;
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

            if (!videoEncoderSupported) {
                showMessage(getString(R.string.not_support_media_codec));
                return;
            }
            if (cameraRenderer != null) {
                cameraRenderer.saveCallback = new MediaFileNames.FilePathCallback() {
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
            if (cameraPreviewManager != null) {
                cameraPreviewManager.startRecording();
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

        glassesAdapter.clearSelection();
        sceneEffectAdapter.clearSelection();
        frameAdapter.clearSelection();
        newEffectAdapter.clearSelection();
        summerEffectAdapter.clearSelection();
        onlineEffectAdapter.clearSelection();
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
        // cameraPreviewManager must be non-null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isCountdown && cameraPreviewManager.mirrorPreview;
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
        moreMenuAdapter.notifyDataSetChanged();
        focusLocked = true;
        bottomBarLayout.setVisibility(View.GONE);
        cameraConfig.layoutVideoTime();
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        stickerButton.setVisibility(View.INVISIBLE);
        if (barLayout != null) {
            barLayout.setVisibility(View.VISIBLE);
        }
        if (cameraRenderer != null && cameraRenderer.frontCamera) {
            colorTemperatureToggle.setClickable(true);
            colorTemperatureToggle.setImageResource(R.drawable.ic_flash_off);
            frontFlashMode = "front_flash_off";
        }
        resetModeViews();
        if (cameraRenderer != null && cameraRenderer.frontCamera) {
            // For the front camera, the stored front beauty level is applied, with 3 as the
            // default when nothing is stored.
            setBeautyLevel(pref.getInt("preference_front_beauty_level", 3));
        }
        updateFlashVisibility();
        // The manual camera settings are reset 100 ms later on the UI thread. cameraPreviewManager
        // must still be non-null at that time.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraPreviewManager.loadCameraSettings();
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
        CameraPreviewManager previewManager = cameraPreviewManager;
        // 放大倍数范围
        final int startValue = 0;
        final int endValue = previewManager.zoomRatios == null ? 0 : previewManager.zoomRatios.size() - 1;

        // 调整SeekBar的值
        final float f1 = previewManager.indexToZoom(startValue);
        final float f2 = cameraPreviewManager.indexToZoom(endValue);
        bubbleSeekBar.getConfigBuilder().min(f1).max(f2).progress(0.0F).floatType()
                .sectionCount(endValue - startValue).showSectionText().sectionTextPosition(2).build();
        BubbleSeekBar seekBar = bubbleSeekBar;
        BubbleSeekBar.OnProgressChangedListener listener = seekBar.progressListener;
        if (listener != null) {
            int progress = seekBar.getProgress();
            float progressFloat = seekBar.getProgressFloat();
            listener.onProgressChanged(seekBar, progress, progressFloat);
        }
        seekBar.requestLayout();
        bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.CustomSectionTextArray() {});
        bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Scans index offsets 0..progress and applies the zoom index whose ratio lies
                // within 0.01 of progressFloat. For example, with startValue 0 and progress 5,
                // indices 0 to 5 are checked. If several indices match, each one calls setZoom and
                // the last match stays.
                for (int pos = 0; pos <= progress; pos++) {
                    // Each index step has its own try, so an exception at one index is swallowed
                    // and the scan carries on with the next one.
                    try {
                        CameraPreviewManager manager = cameraPreviewManager;
                        if (manager != null && (Math.abs(progressFloat - manager.indexToZoom(startValue + pos)) < 0.01f)) {
                            cameraPreviewManager.cameraManager.setZoom(startValue + pos);
                            BigDecimal bg = BigDecimal.valueOf(cameraPreviewManager.indexToZoom(startValue + pos));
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
                // A fresh ExposureHideTask is scheduled on every progress change.
                scheduleTimerTask(new ExposureHideTask());
            }
        });

    }
    public double lastScale;
    public TextView bigEyesLabel;
    public TextView beautyLabel;
    public ImageView beautyIcon;
    public TextView shutterText;
    public ImageView sideIcon;
    public ImageView tintIcon;
    public TextView faceLiftText;
    public TimerTask blinkTimerTask;
    public ImageView lightIcon;
    public boolean galleryHighlightOff;
    public Handler recordHandler;
    public boolean galleryAnimationEnabled = false;
    public RecyclerView localEffectList;
    public RecyclerView whiteBalanceRecycler;
    public RecyclerView onlineEffectList;
    public LinearLayout sceneLayout;
    public AnimationDrawable recordingAnimation;
    public LinearLayout colorLayout;
    public LinearLayout whiteBalanceLayout;
    public TextView countdownText3;
    public MarqueeTextView hintMarquee;
    public MarqueeTextView hintMarqueeOne;
    public long recordStartTime;
    public LinearLayout isoLayout;
    public FrameLayout brightnessOverlay;
    public MarqueeTextView whiteBalanceLabel;
    public List<String> whiteBalanceItems;
    public List<String> isoItems;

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
        moreMenuAdapter.notifyDataSetChanged();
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
            if (cameraRenderer != null) {
                // The front camera defaults to level 5 and the rear camera to 0. Without a camera
                // session the level stays 0.
                progress = cameraRenderer.frontCamera ? PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_front_beauty_level", 5) : PreferenceManager.getDefaultSharedPreferences(this).getInt("preference_rear_beauty_level", 0);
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
                filterGroup.addChild(new ParamFilter(path, FilterParamsLoader.loadFilterParams(path)));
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
                filterGroup.addChild(new ConfigFilter(path, FilterParamsLoader.loadShaderParams(path)));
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
                filterGroup.addChild(new ConfigFilter(path, FilterParamsLoader.loadOverlayParams(path)));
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
        openSettingsPanel();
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
        if (collageVisible) {
            disableCollageMode();
        }
        settingValues.set(8, "tilt_shift_on");
        cameraPreviewManager.setFocusCircleVisible(true);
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
        CameraEngine.CameraCapabilities cameraCharacteres = cameraPreviewManager.cameraManager.queryCapabilities();
        if (cameraCharacteres != null) {
            // Seek bar progress 0 maps to minExposure. With minExposure -12, progress 12 is zero
            // compensation.
            exposureSeekBar.setProgress(-cameraCharacteres.minExposure);
        } else {
            try {
                Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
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
                if (cameraRenderer != null && cameraRenderer.frontCamera) {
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
        if (moreMenuAdapter != null) {
            moreMenuAdapter.notifyDataSetChanged();
        }
    }

    public void showGalleryThumbnail(Bitmap thumbnail) {
        if (cameraRenderer != null && cameraRenderer.frontCamera && CameraApplication.isAdShowing) {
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
            burstHandler.sendEmptyMessageDelayed(0, 100L);
        } else {
            burstHandler.sendEmptyMessageDelayed(0, 350L);
        }
    }

    public void openStickerPanel() {
        Analytics.logEvent(this, "main_click_sticker");
        whiteBalanceRecycler.setVisibility(View.VISIBLE);
        onlineEffectList.setVisibility(View.VISIBLE);
        onlineEffectList.setAdapter(onlineStickerAdapter);
        filterListView.setVisibility(View.INVISIBLE);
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
        // Requires cameraRenderer to be non-null. A missing resolution is stored as " " and is
        // treated as full screen.
        String res = sharedPreferences.getString(cameraRenderer.frontCamera ? "front_camera_resolution" : "rear_camera_resolution", " ");
        if (res.equals(" ")) {
            ratioType = "fs";
        } else {
            ratioType = parseRatio(res);
        }
        switch (ratioType) {
            case "fs":
                ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(this));
                break;
            case "1x1":
                ratioButton.setImageResource(R.drawable.ic_ratio_1x1);
                BroadcastHelper.sendBroadcastAction("update_1x1_btn_state", LocalBroadcastManager.getInstance(this));
                break;
            case "4x3":
                ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
                BroadcastHelper.sendBroadcastAction("update_4x3_btn_state", LocalBroadcastManager.getInstance(this));
                break;
            // Any unrecognised ratio falls back to the full-screen icon and broadcast.
            default:
                ratioButton.setImageResource(R.drawable.ic_ratio_fs);
                BroadcastHelper.sendBroadcastAction("update_fs_btn_state", LocalBroadcastManager.getInstance(this));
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
        if (recordingVideo) {
            BroadcastHelper.sendBroadcastAction("end_record_video", LocalBroadcastManager.getInstance(this));
            cameraRenderer.finishRecording();
            recordingVideo = false;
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

    /**
     * Compared with equals, so it must never be null.
     */
    public static String entryMode = "";
    public ImageButton whiteBalanceButton;
    public ImageButton modeButton;
    public MarqueeTextView colorValueText;
    public ColorEffectAdapter colorOptionAdapter;
    public MarqueeTextView exposureLabel;
    public MarqueeTextView focusLabel;
    public HideTimerTask hideAdjustBarsTask;
    public long lastEventTime;
    public RecyclerView colorList;
    public RecyclerView isoList;
    public List<String> colorItems;
    public TimerTask autoHideTask;
    public long lastShotTime;
    public EffectRegistry.EffectEntry effectEntry = null;
    /**
     * One shared Timer for every countdown. A cancelled java.util.Timer rejects later schedules,
     * so this must stay live while the activity is in use.
     */
    public final Timer delayTimer = new Timer();
    public int changeAngle = 0;
    public volatile int HandAngle;
    public boolean isCapturing;
    public boolean isLocked2;
    public Animator.AnimatorListener animatorListener;

    /**
     * Order matters: the storage check, then the share dialog, then either toggling video
     * recording or taking a photo. Each early return skips the rest.
     */
    public void handleCaptureClick() {
        // Below 10 MiB of free storage, capture is refused. A failing toast is ignored, and the
        // method still returns.
        if (freeStorage < 10L) {
            try {
                Toast.makeText(this, "Not enough storage", Toast.LENGTH_SHORT).show();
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
                layoutParams.width = (int) Math.round(app.crypto.DensityUtils.dpToPx(this, 306f));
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
            // In video mode recordingVideo tracks whether recording is running. It is cleared before
            // stopping, so a second press cannot stop twice.
            if (recordingVideo) {
                recordingVideo = false;
                if (cameraPreviewManager != null) {
                    cameraPreviewManager.stopRecording();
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
                // Without microphone permission, the permission is requested and recordingVideo stays
                // false, so the next press tries again.
                if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                    requestMicrophonePermission();
                } else {
                    recordingVideo = true;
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

                    if (!videoEncoderSupported) {
                        showMessage(getString(R.string.not_support_media_codec));
                        return;
                    }
                    if (cameraRenderer != null) {
                        // The finish callback is installed before startRecording, so the file of
                        // this recording is reported to it. A null path means no file, and nothing
                        // is added.
                        cameraRenderer.saveCallback = new MediaFileNames.FilePathCallback() {
                            @Override
                            public void onResult(String path) {
                                if (path != null) {
                                    // The file is added to the gallery after 500 ms, and views are
                                    // restored on the UI thread.
                                    getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            galleryRequested = true;
                                            MediaStoreHelper.addVideoToGallery(getApplicationContext(), path);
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

                    if (cameraPreviewManager != null) {
                        cameraPreviewManager.startRecording();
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
            if (!collageVisible) {
                toggleTimerCapture();
            } else {
                // burstCount 0 grabs one frame into the collage at once. Values 1, 2 and 3 start
                // timed capture at 125, 500 and 2000 ms. Any other value does nothing.
                if (burstCount == 0) {
                    // The frame grab runs through the renderer's queue, not directly on the
                    // click's thread.
                    cameraRenderer.queueRunnable(new Runnable() {
                        @Override
                        public void run() {
                            cameraRenderer.createCaptureBitmap();
                            CameraRenderer renderer = cameraRenderer;
                            Bitmap bitmap = renderer.flipBitmap(renderer.captureFrame());
                            CameraEngine mgr = cameraPreviewManager.cameraManager;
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
                                        mgr.activity.getWindow().getDecorView().postDelayed(new ShutterRunnable(mgr), 120L);
                                    } else {
                                        mgr.captureQuick();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Exceptions from shutter feedback are swallowed, so the bitmap is
                            // still added to the collage.
                            collageCapture.addBitmap(bitmap);
                        }
                    });

                } else {
                    if (burstCount == 3) {
                        collageCapture.startCapture(2000L);
                    } else if (burstCount == 2) {
                        collageCapture.startCapture(500L);
                    } else if (burstCount == 1) {
                        collageCapture.startCapture(125L);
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
        CameraEngine.CameraCapabilities caps = cameraPreviewManager.cameraManager.queryCapabilities();
        if (isCapturing) {
            try {
                CameraEngine engine = cameraPreviewManager.cameraManager;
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
        proIsoButton.setImageResource(R.drawable.ic_iso);
        isoList.setVisibility(View.INVISIBLE);
        isoLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public void prepareExposureBracket() {
        focusState = 0;

        CameraPreviewManager manager = cameraPreviewManager;
        if (manager != null) {
            CameraEngine camMgr = manager.cameraManager;
            if (camMgr != null) {
                CameraRenderer renderer = cameraRenderer;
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
        proSceneButton.setImageResource(R.drawable.ic_scene);
        sceneRecycler.setVisibility(View.INVISIBLE);
        hintMarqueeOne.setTextColor(getResources().getColor(R.color.white));
    }

    public void toggleTimerCapture() {
        // A press while isRecording() is true cancels the run and shows the cancelled-timer toast
        // instead of capturing.
        if (isRecording()) {
            stopRecording();
            if (cameraPreviewManager != null) {
                try {
                    Toast.makeText(this, getResources().getString(R.string.cancelled_timer), Toast.LENGTH_SHORT).show();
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
        colorLayout.setSelected(false);
        colorButton.setImageResource(R.drawable.ic_pro_color);
        colorList.setVisibility(View.INVISIBLE);
        colorValueText.setTextColor(getResources().getColor(R.color.white));
    }

    public void openSettingsPanel() {
        // settingsPanelOpen marks the panel open; closeSettingsPanel clears it, so the panel opens again.
        if (!settingsPanelOpen) {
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
            settingsPanelOpen = true;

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

            if (cameraRenderer != null && cameraRenderer.frontCamera && colorTemperatureToggle != null && colorTemperatureToggle.isSelected()) {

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
                        .translationY(buttonY - app.crypto.DensityUtils.dpToPx(this, 45f))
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
        whiteBalanceRecycler.setVisibility(View.INVISIBLE);
        hintMarquee.setTextColor(getResources().getColor(R.color.white));
    }

    public static float lastTouchX;
    public static float lastTouchY2;
    public static float previewScale;
    public static float aspectRatio;
    public static CameraPreviewActivity instance;
    public static float lastZoomValue;
    public OrientationEventListener orientationListener;
    public ImageButton colorTemperatureButton;
    public AudioManager audioManager;
    public SeekBar exposureSeekBar;
    public FilterType captureMode;
    public ImageButton beautyButton;
    public ImageView colorTemperatureIconLeft;
    public ImageButton autoCollageButton;
    public ImageView colorTemperatureIconRight;
    public ImageButton stickerButton;
    public TextView countdownText;
    public TakePhotoButton takePhotoButton;
    public AspectRatioSurfaceView cameraSettings;
    public CircleImageView albumThumbnail;
    public PreviewLayoutAdjuster cameraConfig;
    public ImageButton colorTemperatureToggle;
    public boolean collageVisible;
    public FrameLayout skinLevelNone;
    public FrameLayout toneLevelNone;
    public ImageButton exposureButton;
    public FrameLayout faceLiftLevelNone;
    public FrameLayout filterPanelFrame;
    public FrameLayout previewFrame;
    public ImageButton proExposureButton;
    public FrameLayout bigEyesLevelNone;
    public FrameLayout captureButton;
    public ImageButton filterResetButton;
    public ImageButton effectButton;
    public FilterAdapter filterListAdapter;
    public LinearLayout menuLayout;
    public StickerAdapter stickerGridAdapter;
    public RelativeLayout barLayout;
    public TextView skinLevel1Text;
    public LinearLayout exposureLayout;
    public boolean stickerEnabled;
    public TextView skinLevel2Text;
    public TextView skinLevel3Text;
    public TextView skinLevel4Text;
    public TextView skinLevel5Text;
    public CircleImageView avatarView;
    public TextView faceLiftLevel1Text;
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
    public TextView bigEyesLevel2Text;
    public CircleProgressBar progressBar;
    public TextView bigEyesLevel3Text;
    public TextView bigEyesLevel4Text;
    public TextView timerTextView;
    public TextView bigEyesLevel5Text;
    public TextView toneLevel1Text;
    public Vibrator vibrator;
    public TextView toneLevel2Text;
    public TextView toneLevel3Text;
    public TextView toneLevel4Text;
    public TextView toneLevel5Text;
    public CameraHelper cameraHelper;
    public FaceDrawer cameraPresenter;
    public BubbleSeekBar bubbleSeekBar;
    public CameraPreviewManager cameraPreviewManager;
    public boolean cameraReady;
    public FrameLayout bottomPanel2;
    public Sensor accelerometer;
    public AdManager adManager;
    public RecyclerView filterListView;
    public SensorManager mSensorManager;
    public View panelView;
    public CameraRenderer cameraRenderer;
    public long freeStorage;
    public ArrayList<String> recentFilterNames;
    public double zoomLevel = 0.0d;
    public int cameraId = 0;
    public boolean previewStarted;
    public volatile int blinkState;
    public int selectedMode;
    public Handler burstHandler;
    public Animator.AnimatorListener animationListener;
    public BroadcastReceiver actionReceiver;
    public ArrayList<View> overlayViews;
    public boolean beautySelected;
    public boolean isMuted;
    public boolean faceliftOn;
    public boolean bigEyesOn;

    /**
     * Restores the normal shooting controls after the settings panel. It does nothing unless
     * settingsPanelOpen is set, and it clears that flag, so a second call is a no-op.
     */
    public void closeSettingsPanel() {
        if (settingsPanelOpen) {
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
            settingsPanelOpen = false;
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
            if (cameraRenderer != null && cameraRenderer.frontCamera && colorTemperatureToggle != null && colorTemperatureToggle.isSelected()) {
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
            if (collageVisible && autoCollageButton != null) {
                autoCollageButton.setVisibility(View.VISIBLE);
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
            stickerGridAdapter.clearSelection();
            adjustFilterLayout();
        }
    }

    /**
     * Returns the exposure control to its unselected look: unselected layout, default icon, hidden
     * slider and white value text.
     */
    public void resetExposureControls() {
        exposureLayout.setSelected(false);
        proExposureButton.setImageResource(R.drawable.new_ic_exposure_btn);
        bubbleSeekBar.setVisibility(View.INVISIBLE);
        exposureValueText.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 3 is handled. data is read without a null check, so that
        // result must carry an intent.
        if (resultCode == 1 && 3 == requestCode) {
            FilterAdapter adapter = filterListAdapter;
            String filterName = data.getStringExtra("apply_filter");
            // start index of the chosen filter group in the adapter
            int index;
            if ("portrait_b".equals(filterName)) {
                index = adapter.portraitBStart;
            } else if ("portrait_m".equals(filterName)) {
                index = adapter.portraitMStart;
            } else if ("seaside_a".equals(filterName)) {
                index = adapter.seasideStart;
            } else if ("foodie_a".equals(filterName)) {
                index = adapter.foodieStart;
            } else if ("stilllife_c".equals(filterName)) {
                index = adapter.stillLifeStart;
            } else if ("architecture_m".equals(filterName)) {
                index = adapter.architectureStart;
            } else if ("outside_v".equals(filterName)) {
                index = adapter.outsideStart;
            } else if ("season".equals(filterName)) {
                index = adapter.seasonStart;
            } else {
                // An unrecognised or missing filter name falls back to position 0.
                index = 0;
            }
            // Filters are reloaded before selecting, so the index points into the fresh list.
            filterListAdapter.loadFilters();
            filterListAdapter.setSelectedIndex(index);
            filterListAdapter.notifyDataSetChanged();
            filterListView.scrollToPosition(index);
            // The LUT name table is indexed 95 below adapter positions, while filters is indexed
            // by position directly. For example, position 100 reads LUT name 5 and filters entry
            // 100.
            cameraRenderer.setLutFilter(filterListAdapter.getLutName(index - 95), filterListAdapter.filters.get(index));
            currentFilterName = filterListAdapter.getLutName(index - 95);
            captureMode = filterListAdapter.filters.get(index);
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
        if (v == skinLevelNone) {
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
        } else if (v == toneLevelNone) {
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
        } else if (v == faceLiftLevelNone) {
            applyBeautyLevel(0);
            logBeautyClick(0);
        } else if (v == faceLiftLevel1Text) {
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
        } else if (v == bigEyesLevelNone) {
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
                Toast.makeText(this, "Initialization failed, please re-enter", Toast.LENGTH_SHORT).show();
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
                CameraPreviewActivity.this.layoutPosted = true;
            }
        });
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (CameraPreviewActivity.this.layoutPosted) {
                    int height = ScreenMetrics.getScreenHeight();
                    // lastScreenHeight holds the last screen height seen here, starting at 0. The
                    // floating button is only repositioned when the height changes.
                    if (height != CameraPreviewActivity.this.lastScreenHeight) {
                        CameraPreviewActivity.this.cameraConfig.updateFloatingButton();
                        CameraPreviewActivity.this.lastScreenHeight = height;
                    }
                }
            }
        });
        getWindow().setBackgroundDrawable(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //屏幕不锁定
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
        if (cameraPreviewManager != null) {
            // The camera is released only if its parameters were applied. The controller itself is
            // released either way.
            if (cameraPreviewManager.renderer != null && cameraPreviewManager.renderer.cameraController.parametersApplied) {
                cameraPreviewManager.renderer.cameraController.releaseCamera();
            }
            cameraPreviewManager.release();
        }
        // References back to the activity, views and listeners are cleared, so the long-lived
        // engine and controller do not keep the destroyed screen alive.
        if (cameraPreviewManager != null) {
            CameraEngine ce = cameraPreviewManager.cameraManager;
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
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && ce.previewTexture != null) {
                    ce.previewTexture.release();
                    ce.previewTexture = null;
                }
                // Static picture size is reset so the next session does not start with this one's
                // size.
                CameraEngine.pictureHeight = 0;
                CameraEngine.pictureWidth = 0;
            }
            if (cameraPreviewManager.renderer != null) {
                cameraPreviewManager.renderer.release();
            }
            if (cameraPreviewManager.cameraManager.camera != null) {
                cameraPreviewManager.cameraManager.camera = null;
            }
            if (cameraPreviewManager.scaleDetector != null) {
                cameraPreviewManager.scaleDetector = null;
            }
            if (cameraPreviewManager.collageView != null) {
                cameraPreviewManager.collageView = null;
            }
            if (cameraPreviewManager.recordingListener != null) {
                cameraPreviewManager.recordingListener = null;
            }
            if (cameraPreviewManager.previewListener != null) {
                cameraPreviewManager.previewListener = null;
            }
            if (cameraPreviewManager.focusCircle != null) {
                cameraPreviewManager.focusCircle = null;
            }
            if (cameraPreviewManager.sliderLine != null) {
                cameraPreviewManager.sliderLine = null;
            }
            // Pending message 0 is dropped so it does not fire after destroy.
            if (cameraPreviewManager.captureHandler != null) {
                cameraPreviewManager.captureHandler.removeMessages(0);
            }
            if (cameraPreviewManager.overlayDrawer != null && cameraPreviewManager.overlayDrawer.listener != null) {
                cameraPreviewManager.overlayDrawer.listener = null;
            }
            if (cameraPreviewManager.previewContainer != null) {
                cameraPreviewManager.previewContainer.removeAllViews();
                cameraPreviewManager.previewContainer = null;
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
        Handler handler = burstHandler;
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CameraSettingsFragment settingsFragment = (CameraSettingsFragment) getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
            View collageView = (View) CameraPreviewActivity.this.findViewById(R.id.rl_collage_bg);
            // With the settings fragment on screen, the back key falls through to super.onKeyDown
            // instead of the panel logic below.
            if (settingsFragment == null) {
                boolean isCapturing = settingsPanelOpen;
                // Back closes the innermost open layer first: collage, then filter panel, then
                // more menu. When settingsPanelOpen is set, the last step closes the settings panel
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
                    // videoModeSelected picks which of the two recording toggles handles the key.
                    if (videoModeSelected) {
                        toggleVideoRecording();
                    } else {
                        toggleRecording();
                    }
                } else if (keyVolume.equals("volume_zoom")) {
                    // Each volume key keeps its own step total and clears the other one. Three up
                    // presses pass 0.01, 0.02 and 0.03; a down press after that passes -0.01.
                    zoomLevel = 0.0;
                    double v = lastTouchY -= 0.01;
                    cameraPreviewManager.cameraManager.adjustZoom(v);
                    this.showMessage("x " + FormatUtil.format(cameraPreviewManager.getZoomRatio()), 18);
                } else if (keyVolume.equals("volume_system_volume")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    try {
                        // A failure while showing the toast is swallowed so the key is still
                        // consumed.
                        Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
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
                    if (videoModeSelected) {
                        toggleVideoRecording();
                    } else {
                        toggleRecording();
                    }
                } else if (keyVolume.equals("volume_zoom")) {
                    lastTouchY = 0.0;
                    double v = zoomLevel += 0.01;
                    cameraPreviewManager.cameraManager.adjustZoom(v);
                    this.showMessage("x " + FormatUtil.format(cameraPreviewManager.getZoomRatio()), 18);
                } else if (keyVolume.equals("volume_system_volume")) {
                    this.audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    try {
                        Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public boolean videoModeSelected;
    public static boolean isFrontFacing = false;
    public final Timer idleTimer;
    public app.effect.StickerAdapter onlineStickerAdapter;
    public List<String> mInfoList;
    public List<String> optionValues;

    @Override
    public void onPause() {
        super.onPause();
        try {
            // mSensorManager may be unset, and the resulting exception is swallowed.
            mSensorManager.unregisterListener(this);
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

                CameraPreviewManager previewManager = cameraPreviewManager;
                if (previewManager != null) {
                    // paused is set before the GL surface pauses. The engine is stopped and
                    // released only while it reports running, so an idle engine isn't released
                    // twice.
                    previewManager.paused = true;
                    GLSurfaceView surfaceView = previewManager.glSurfaceView;
                    if (surfaceView != null) {
                        surfaceView.onPause();
                    }
                    CameraRenderer renderer = previewManager.renderer;
                    if (renderer != null) {
                        CameraEngine engine = renderer.cameraController;
                        // engine is read from the renderer without a null check, unlike the
                        // renderer itself.
                        if (engine.camera != null) {
                            engine.stopPreview();
                            renderer.cameraController.releaseCamera();
                        }
                    }
                    CameraPreviewManager previewTimer = previewManager;
                    if (previewTimer != null) {
                        // Pending timer ticks are removed so none fire while the preview is
                        // paused.
                        previewTimer.cancelPendingFocus();
                    }
                }

                // An active recording is stopped only in video mode with recordingVideo set.
                if (isVideoMode) {
                    if (recordingVideo) {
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


                if (onlineStickerAdapter != null) {
                    for (int i = 0; i < onlineStickerAdapter.stickerResIds.length; i++) {

                        // Any entry whose status is missing or still "downloading" is rewritten to
                        // null and recorded. An interrupted download therefore doesn't stay marked
                        // in progress. Keys start at "50109_12" for i = 0.
                        String status = PreferenceManager.getDefaultSharedPreferences(onlineStickerAdapter.context).getString("50109_" + (12 + i), null);
                        if (status == null) {
                            PrefKeyWriter.putIndexedString("50109_", 12 + i, PreferenceManager.getDefaultSharedPreferences(onlineStickerAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);
                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.putIndexedString("50109_", 12 + i, PreferenceManager.getDefaultSharedPreferences(onlineStickerAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);
                        }
                    }
                    // The dialog is closed after the download state it tracked has been cleared.
                    // Then the list is redrawn from the reset state.
                    if (onlineStickerAdapter.dialog != null && onlineStickerAdapter.dialog.isShowing()) {
                        onlineStickerAdapter.dialog.dismiss();
                    }
                    onlineStickerAdapter.notifyDataSetChanged();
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
                            PrefKeyWriter.putIndexedString("glasses_", 1 + i, PreferenceManager.getDefaultSharedPreferences(glassesAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.putIndexedString("glasses_", 1 + i, PreferenceManager.getDefaultSharedPreferences(glassesAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        }
                    }
                    if (glassesAdapter.downloadDialog != null && glassesAdapter.downloadDialog.isShowing()) {
                        glassesAdapter.downloadDialog.dismiss();
                    }
                    glassesAdapter.notifyDataSetChanged();
                }
                if (sceneEffectAdapter != null) {
                    int lens = AppConfig.sceneCount;
                    for (int i = 0; i < lens; i++) {
                        String status = PreferenceManager.getDefaultSharedPreferences(sceneEffectAdapter.context).getString("scenes_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.putIndexedString("scenes_", 1 + i, PreferenceManager.getDefaultSharedPreferences(sceneEffectAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(lens);
                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.putIndexedString("scenes_", 1 + i, PreferenceManager.getDefaultSharedPreferences(sceneEffectAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(lens);
                        }
                    }

                    if (sceneEffectAdapter.dialog != null && sceneEffectAdapter.dialog.isShowing()) {
                        sceneEffectAdapter.dialog.dismiss();
                    }
                    sceneEffectAdapter.notifyDataSetChanged();

                }
                if (frameAdapter != null) {
                    int count;
                    count = AppConfig.frameCount;
                    if (count < 20) {
                        count = count + 5;

                    }
                    for (int i = 0; i < count; i++) {

                        String status = PreferenceManager.getDefaultSharedPreferences(frameAdapter.context).getString("frame_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.putIndexedString("frame_", 1 + i, PreferenceManager.getDefaultSharedPreferences(frameAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.putIndexedString("frame_", 1 + i, PreferenceManager.getDefaultSharedPreferences(frameAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(count);

                        }
                    }
                    if (frameAdapter.dialog != null && frameAdapter.dialog.isShowing()) {
                        frameAdapter.dialog.dismiss();
                    }
                    frameAdapter.notifyDataSetChanged();

                }
                if (newEffectAdapter != null) {

                    int counter;
                    counter = AppConfig.backgroundCount;
                    // The status sweep runs only when the adapter's name list has exactly
                    // backgroundCount entries. On a mismatch it is skipped, but the dialog is
                    // still dismissed and the adapter refreshed.
                    if (newEffectAdapter.effectNames.size()==counter) {
                        for (int i = 0; i < counter; i++) {
                            String status = PreferenceManager.getDefaultSharedPreferences(newEffectAdapter.context).getString(newEffectAdapter.effectNames.get(i), null);
                            if (status == null) {
                                PreferenceUtils.savePreference(newEffectAdapter.context, newEffectAdapter.effectNames.get(i), null);
                                AnalyticsHub.DownloadStats.INSTANCE.record(i);
                            } else if (status.equals("downloading")) {
                                PreferenceUtils.savePreference(newEffectAdapter.context, newEffectAdapter.effectNames.get(i), null);
                                AnalyticsHub.DownloadStats.INSTANCE.record(counter);
                            }
                        }
                    }
                    if (newEffectAdapter.downloadDialog != null && newEffectAdapter.downloadDialog.isShowing()) {
                        newEffectAdapter.downloadDialog.dismiss();
                    }
                    newEffectAdapter.notifyDataSetChanged();

                }
                if (summerEffectAdapter != null) {
                    int summer = AppConfig.summerCount;
                    for (int i = 0; i < summer; i++) {
                        String status = PreferenceManager.getDefaultSharedPreferences(summerEffectAdapter.context).getString("summer_" + (1 + i), null);
                        if (status == null) {
                            PrefKeyWriter.putIndexedString("summer_", 1 + i, PreferenceManager.getDefaultSharedPreferences(summerEffectAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);

                        } else if (status.equals("downloading")) {
                            PrefKeyWriter.putIndexedString("summer_", 1 + i, PreferenceManager.getDefaultSharedPreferences(summerEffectAdapter.context).edit(), null);
                            AnalyticsHub.DownloadStats.INSTANCE.record(i);

                        }
                    }
                    if (summerEffectAdapter.dialog != null && summerEffectAdapter.dialog.isShowing()) {
                        summerEffectAdapter.dialog.dismiss();
                    }
                    summerEffectAdapter.notifyDataSetChanged();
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
                    if (stickerTabAdapter.downloadDialog != null && stickerTabAdapter.downloadDialog.isShowing()) {
                        stickerTabAdapter.downloadDialog.dismiss();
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

    @Override
    public void onResume() {
        super.onResume();

        try {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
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

                    if (cameraPreviewManager != null) {
                        // The preview manager resumes before flash, food mode and exposure are
                        // applied, which all act on the running camera.
                        cameraPreviewManager.onResume();
                    }


                    cameraConfig.updateFloatingButton();
                    // Flash and food mode are left untouched while the collage is visible.
                    if (!collageVisible) {
                        if (isFoodEnabled()) {
                            try {
                                CameraPreviewManager previewManager = cameraPreviewManager;
                                // Food mode is finished by FoodModeRunnable only when
                                // the camera supports the current flash mode. It runs 700 ms
                                // after this block, which is 900 ms after onResume.
                                if (previewManager != null && previewManager.isFlashModeSupported(flashMode)) {
                                    getWindow().getDecorView().postDelayed(new FoodModeRunnable(CameraPreviewActivity.this), 700L);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            applyFlashMode();
                        }
                    }

                    applyExposure();
                    if (!collageVisible) {
                        cameraConfig.updateCollageButton();
                    }

                    if (isProMode()) {
                        setupBeautySeekBar();
                        resetModeViews();
                    }
                    if (cameraRenderer != null) {
                        // The switch button icon follows whichever camera the session currently
                        // uses.
                        if (cameraRenderer.frontCamera) {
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

                    if (filterListAdapter != null) {
                        filterListAdapter.notifyDataSetChanged();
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
                File onlineDir = new File(EffectPaths.getOnlineEffectDir());
                if (onlineDir.exists()) {
                    if (onlineDir.isDirectory()) {
                        File[] files = onlineDir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File effectFile : files) {
                                String fileName = effectFile.getName();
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
                onlineEffectAdapter.setEffects(pendingPaths);
                // Is the current effect still in the list?
                boolean found = false;
                if (pendingPaths.size() > 0) {
                    for (int i = 0; i < pendingPaths.size(); i++) {
                        // The match uses contains, so an entry that only includes the current
                        // effect's name as a substring counts too. The "delete" and "null" entries
                        // are tested as well.
                        if (onlineEffect != null && pendingPaths.get(i).contains(onlineEffect.name)) {
                            found = true;
                        }
                    }
                }
                if (found) {
                    int size = pendingPaths.size();
                    for (int i = 0; i < size; i++) {
                        if (onlineEffect != null && pendingPaths.get(i).contains(onlineEffect.name)) {
                            // Only the first matching index is selected. The return leaves
                            // onResume, and nothing else would follow anyway.
                            onlineEffectAdapter.select(i);
                            return;
                        }
                    }
                }else{
                    // Any exception thrown in this try, including from a null adapter, is
                    // swallowed. The remaining clearSelection calls are then skipped.
                    captureButton.performClick();
                    glassesAdapter.clearSelection();
                    sceneEffectAdapter.clearSelection();
                    frameAdapter.clearSelection();
                    newEffectAdapter.clearSelection();
                    summerEffectAdapter.clearSelection();
                    onlineEffectAdapter.clearSelection();
                }
            } catch (Exception e) {
            }

        } else {

            // The selection is cleared before the list is rebuilt, so no stale index points into
            // the new entries.
            onlineEffectAdapter.clearSelection();

            pendingPaths.clear();
            // "delete" always takes index 0, ahead of the online effect file names.
            pendingPaths.add("delete");
            File onlineDir = new File(EffectPaths.getOnlineEffectDir());
            if (onlineDir.exists()) {
                if (onlineDir.isDirectory()) {
                    File[] files = onlineDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File effectFile : files) {
                            String fileName = effectFile.getName();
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
            onlineEffectAdapter.setEffects(pendingPaths);

        }
    }

    public static String shareStickerTag = "";
    public LevelCalibration levelCalibration = new LevelCalibration();
    public LinearLayout optionsLayout;
    public long lastInteractionTime;
    public TextView tipsText;
    public FrameLayout coverLayout;
    public double relativeAngle;
    public double currentAngle;
    public AnimationDrawable loadingAnimation;
    public boolean rearExposureEnabled;
    public boolean isSensorActive;
    public boolean isLayoutLocked = false;
    public boolean previewReady;
    public boolean settingsChanged;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            // Low-pass filter on the accelerometer readings
            for (int i = 0; i < 3; i++) {
                float[] gravity = this.sensorValues;
                // Low-pass filter that keeps 80% of the previous value and adds 20% of the new
                // reading. For example, 9.8 followed by a reading of 0 gives 7.84, so one jolt
                // only moves the level slowly. sensorValues must hold at least three entries.
                float previous = gravity[i] * 0.8F;
                gravity[i] = event.values[i] * 0.19999999F + previous;
            }
            float[] gravity = this.sensorValues;
            double x = gravity[0];
            double y = gravity[1];
            double z = gravity[2];
            double sqrt = Math.sqrt(z * z + (y * y + x * x));
            // Guards the divisions below against a zero-length vector. A zero reading leaves the
            // sensor marked inactive.
            if (sqrt > 1e-08) {
                // The device lies almost flat, so its rotation angle is not reliable
                if (Math.abs(Math.asin(-z / sqrt) * 180.0 / Math.PI) > 70.0) {
                    isSensorActive = false;
                    return;
                }
                isSensorActive = true;
                // Roll in degrees. Upright portrait (x=0, y=g) gives 0, and x=-g, y=0 gives 90.
                // Negative results are shifted into [0, 360).
                double angle = Math.atan2(-x, y) * 180.0 / Math.PI;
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        // Other levels do nothing here.
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            System.gc();
        } else if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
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
                    BroadcastHelper.sendBroadcastAction("finish_onepixel_activity", LocalBroadcastManager.getInstance(CameraPreviewActivity.this));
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
                                    CameraPreviewActivity.this.coverLayout.setVisibility(View.GONE);
                                }
                            }, 250L);
                        } else {
                            CameraPreviewActivity.this.coverLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CameraPreviewActivity.this.coverLayout.setVisibility(View.GONE);
                                }
                            }, 750L);
                        }
                    }
                    // The navigation bar colour is only set when a bar was detected, and only on
                    // API 21+, where setNavigationBarColor exists.
                    if (ScreenMetrics.hasNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
        focusRecycler.setVisibility(View.INVISIBLE);
        filterLabel.setTextColor(getResources().getColor(R.color.white));
    }

    public void updateFlashLayoutVisibility() {
        try {
            if (!isVideoMode()) {
                findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
            } else if (cameraRenderer.frontCamera) {
                findViewById(R.id.flash_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.flash_layout).setVisibility(View.VISIBLE);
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
            CameraPreviewManager preview = cameraPreviewManager;
            if (preview != null && preview.isFlashModeSupported(mode)) {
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
                        CameraPreviewManager preview = activity.cameraPreviewManager;
                        if (preview != null && preview.isFlashModeSupported(activity.flashMode)) {
                            CameraPreviewActivity currentActivity = CameraPreviewActivity.this;
                            CameraPreviewManager controller = currentActivity.cameraPreviewManager;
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
        CameraRenderer state = cameraRenderer;
        if (state == null) {
            return;
        }
        if (state.frontCamera) {
            // On the front camera, exposure is only reapplied in the "front_led_on" mode. The
            // other two modes just set the flag and the icon.
            int exposure = PreferenceManager.getDefaultSharedPreferences(this).getInt("front_camera_exposure", 0);
            if ((frontFlashMode = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("preference_front_flash", "front_flash_off")).equals("front_flash_off")) {
                CameraApplication.isFrontFlashOn = false;
                colorTemperatureToggle.setImageResource(R.drawable.ic_flash_off);
            } else if (frontFlashMode.equals("front_flash_on")) {
                CameraApplication.isFrontFlashOn = true;
                colorTemperatureToggle.setImageResource(R.drawable.new_ic_flash_on);
            } else if (frontFlashMode.equals("front_led_on")) {
                CameraApplication.isFrontFlashOn = false;
                colorTemperatureToggle.setImageResource(R.drawable.ic_led_on);
                // Runs 200 ms later so the controller and its exposure range exist. Each reference
                // is re-read at run time because the preview may have been replaced.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreviewManager preview = CameraPreviewActivity.this.cameraPreviewManager;
                        if (preview != null) {
                            CameraPreviewManager controller = preview;
                            if (controller != null) {
                                CameraPreviewManager.ExposureRange range = controller.getExposureRange();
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
                                                    Toast.makeText(activity,
                                                            activity.getResources()
                                                            .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                            Toast.LENGTH_SHORT).show();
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
                                                    Toast.makeText(activity,
                                                            activity.getResources()
                                                            .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                            Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {}
                                            }
                                        }
                                        CameraPreviewActivity.this.exposureSeekBar.setProgress(exposure);
                                    }
                                }
                                CameraPreviewActivity.this.colorTemperatureToggle.setSelected(true);
                                CameraPreviewActivity.this.colorTemperatureToggle.setImageResource(R.drawable.ic_led_on);
                                CameraPreviewActivity.this.exposureSeekBar.setVisibility(View.VISIBLE);
                                CameraPreviewActivity.this.exposureButton.setVisibility(View.INVISIBLE);
                                CameraPreviewActivity.this.colorTemperatureIconLeft.setVisibility(View.VISIBLE);
                                CameraPreviewActivity.this.colorTemperatureIconRight.setVisibility(View.VISIBLE);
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
                    CameraPreviewManager preview = CameraPreviewActivity.this.cameraPreviewManager;
                    if (preview != null) {
                        CameraPreviewManager controller = preview;
                        if (controller != null) {
                            CameraPreviewManager.ExposureRange range = controller.getExposureRange();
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
                                                Toast.makeText(activity,
                                                        activity.getResources()
                                                        .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                        Toast.LENGTH_SHORT).show();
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
                                            Toast.makeText(activity,
                                                    activity.getResources()
                                                    .getString(R.string.new_failed_to_adjust_exposure_compensation),
                                                    Toast.LENGTH_SHORT).show();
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
    public File stickerFolder;
    public LinearLayout adjustBarLayout;
    public EffectGlassesAdapter glassesAdapter;
    public ImageButton flipButton;
    public MarqueeTextView topInfoText;
    public RecyclerView tabRecyclerView;
    public TextView hintText2;
    public TextView ratioText;
    public RecyclerView stickerGrid;
    public double compassAngle;
    /**
     * Starts as FilterType.NONE, so code that reads the mode before any filter is chosen still
     * gets a non-null value.
     */
    public FilterType cameraMode = FilterType.NONE;
    public boolean whiteBalanceLocked;
    public int countdownRemaining;

    /**
     * Needs settingValues to be non-null with at least 9 entries, or the get call throws.
     */
    public boolean isTiltShiftMode() {
        return settingValues.get(8).equals("tilt_line_shift");
    }

    /**
     * Collage and ratio panel setup. collageOnly hides the aspect-ratio row and shows only the
     * collage grids, but only outside video and collage mode. In those modes only the ratio row is
     * shown, whatever collageOnly says.
     */
    public void updateCollageLayout(boolean collageOnly) {
        // Closes the more menu first so it is not left open under the collage background.
        if (moreButton.isSelected()) {
            hideMoreMenu();
        }
        // Short-circuit order matters: get(12) runs only when pro and food mode are both off, and
        // it then needs at least 13 settings.
        if (isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on")) {
            bottomBarLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.rl_collage_bg).setVisibility(View.VISIBLE);

        // The collage indicator is hidden only while collageVisible is set. Otherwise it keeps
        // whatever visibility it had.
        if (collageVisible) {
            collageIndicator.setVisibility(View.GONE);
        }

        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_collage);
        CameraPreviewManager manager = cameraPreviewManager;
        ScreenMetrics.getWidth();
        ScreenMetrics.getHeight();
        // flag stays false when pictureSizes is null or the filtered list ends up empty. The 1:1
        // button is then replaced with the unusable icon below.
        boolean flag = false;
        if (manager.pictureSizes != null) {
            List<Camera.Size> list = new ArrayList<>();
            for (Camera.Size size : manager.pictureSizes) {
                double width = size.width;
                double height = size.height;
            }
            if (list.size() != 0) {
                flag = true;
            }
        }
        // Without a usable square size the 1:1 ratio button only explains why it is unavailable.
        if (!flag && fragment != null) {
            View view = fragment.getView();
            if (view != null) {
                ImageButton imageButton = view.findViewById(R.id.ib_ratio_1x1);
                imageButton.setImageResource(R.drawable.new_ratio_1x1_useless);
                // The click listener replaces any earlier one on the 1:1 button, so a tap shows
                // the toast instead of switching ratio.
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Any failure building or showing the toast is swallowed, so a tap on the
                        // button cannot crash the screen.
                        try {
                            Toast toastMakeText = Toast.makeText(CameraPreviewActivity.this, getResources().getString(R.string.do_not_support_1x1), Toast.LENGTH_SHORT);
                            // The y offset lifts the toast by a quarter of the screen height,
                            // for example 480 px on a 1920 px tall screen.
                            toastMakeText.setGravity(Gravity.BOTTOM, 0, ScreenMetrics.getHeight() / 4);
                            toastMakeText.show();
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }
        // Both the fragment and its view can be null before the collage fragment is attached.
        // Every branch then returns without touching the panel.
        if (!isVideoMode && !collageVisible) {
            if (fragment != null) {
                View fragmentView = fragment.getView();
                if (fragmentView != null) {
                    View collageRow1 = fragmentView.findViewById(R.id.collage_layout_1);
                    View collageRow2 = fragmentView.findViewById(R.id.collage_layout_2);
                    View collageRow3 = fragmentView.findViewById(R.id.collage_layout_3);
                    View ratio16x9Button = fragmentView.findViewById(R.id.ib_ratio_16x9);
                    View ratio1x1Button = fragmentView.findViewById(R.id.ib_ratio_1x1);
                    View ratio4x3Button = fragmentView.findViewById(R.id.ib_ratio_4x3);
                    View collage1x2Button = fragmentView.findViewById(R.id.ib_collage_1x2);
                    View collage2x1Button = fragmentView.findViewById(R.id.ib_collage_2x1);
                    View collage2x2Button = fragmentView.findViewById(R.id.ib_collage_2x2);
                    View collage1x3Button = fragmentView.findViewById(R.id.ib_collage_1x3);
                    View collage3x1Button = fragmentView.findViewById(R.id.ib_collage_3x1);
                    View collage3x3Button = fragmentView.findViewById(R.id.ib_collage_3x3);
                    if (collageOnly) {
                        collageRow1.setVisibility(View.GONE);
                        collageRow2.setVisibility(View.VISIBLE);
                        collageRow3.setVisibility(View.VISIBLE);
                        // The cast needs the parent of collage_layout_2 to be a LinearLayout, or
                        // it throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) collageRow2.getLayoutParams();
                        // With collage_layout_1 gone, the second row moves up to the top edge with
                        // no margin.
                        layoutParams.topMargin = 0;
                        collageRow2.setLayoutParams(layoutParams);
                        ratio16x9Button.setVisibility(View.GONE);
                        ratio1x1Button.setVisibility(View.GONE);
                        ratio4x3Button.setVisibility(View.GONE);
                        collage1x2Button.setVisibility(View.VISIBLE);
                        collage2x1Button.setVisibility(View.VISIBLE);
                        collage2x2Button.setVisibility(View.VISIBLE);
                        collage1x3Button.setVisibility(View.VISIBLE);
                        collage3x1Button.setVisibility(View.VISIBLE);
                        collage3x3Button.setVisibility(View.VISIBLE);
                        // Returning here skips the video and collage branch below. No code after
                        // the visibility setup runs in this path.
                        return;
                    }
                    collageRow1.setVisibility(View.VISIBLE);
                    collageRow2.setVisibility(View.VISIBLE);
                    collageRow3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) collageRow2.getLayoutParams();
                    // Leaves room for the visible collage_layout_1 above it. For example, at
                    // density 3.0, 86 dp is 258 px.
                    layoutParams.topMargin = DensityUtils.dpToPx(86.0f);
                    collageRow2.setLayoutParams(layoutParams);
                    ratio16x9Button.setVisibility(View.VISIBLE);
                    ratio1x1Button.setVisibility(View.VISIBLE);
                    ratio4x3Button.setVisibility(View.VISIBLE);
                    collage1x2Button.setVisibility(View.VISIBLE);
                    collage2x1Button.setVisibility(View.VISIBLE);
                    collage2x2Button.setVisibility(View.VISIBLE);
                    collage1x3Button.setVisibility(View.VISIBLE);
                    collage3x1Button.setVisibility(View.VISIBLE);
                    collage3x3Button.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            return;
        }
        // Video or collage mode: only the first row with the three ratio buttons is shown, and
        // every collage grid button is hidden.
        if (fragment != null) {
            View fragmentView = fragment.getView();
            if (fragmentView != null) {
                View collageRow1 = fragmentView.findViewById(R.id.collage_layout_1);
                View collageRow2 = fragmentView.findViewById(R.id.collage_layout_2);
                View collageRow3 = fragmentView.findViewById(R.id.collage_layout_3);
                View ratio16x9Button = fragmentView.findViewById(R.id.ib_ratio_16x9);
                View ratio1x1Button = fragmentView.findViewById(R.id.ib_ratio_1x1);
                View ratio4x3Button = fragmentView.findViewById(R.id.ib_ratio_4x3);
                View collage1x2Button = fragmentView.findViewById(R.id.ib_collage_1x2);
                View collage2x1Button = fragmentView.findViewById(R.id.ib_collage_2x1);
                View collage2x2Button = fragmentView.findViewById(R.id.ib_collage_2x2);
                View collage1x3Button = fragmentView.findViewById(R.id.ib_collage_1x3);
                View collage3x1Button = fragmentView.findViewById(R.id.ib_collage_3x1);
                View collage3x3Button = fragmentView.findViewById(R.id.ib_collage_3x3);
                collageRow1.setVisibility(View.VISIBLE);
                collageRow2.setVisibility(View.GONE);
                collageRow3.setVisibility(View.GONE);
                ratio16x9Button.setVisibility(View.VISIBLE);
                ratio1x1Button.setVisibility(View.VISIBLE);
                ratio4x3Button.setVisibility(View.VISIBLE);
                collage1x2Button.setVisibility(View.GONE);
                collage2x1Button.setVisibility(View.GONE);
                collage2x2Button.setVisibility(View.GONE);
                collage1x3Button.setVisibility(View.GONE);
                collage3x1Button.setVisibility(View.GONE);
                collage3x3Button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the sticker panel for the tab last stored in preferences. The default is tab 1 when
     * nothing is stored. Any exception, including one from file listing, is swallowed by the outer
     * catch, so the panel is left as far as it got.
     */
    public void loadStickerTab() {
        try {
            int stickerTabClickIndex = PreferenceManager.getDefaultSharedPreferences(this).getInt("sticker_tab_click_index", 1);
            stickerTabAdapter.setSelectedTab(stickerTabClickIndex);
            // stickerGridAdapter.paths is set to this same list object for tabs 8 and 9. Clearing it
            // also empties what that adapter holds until the next notify.
            stickerFilePaths.clear();
            if (stickerTabClickIndex == 0) {
                pendingPaths.clear();
                // "delete" always sits at position 0, so file names start at index 1.
                pendingPaths.add("delete");
                File effectDir = new File(EffectPaths.getLocalEffectDir());
                if (effectDir.exists()) {
                    if (effectDir.isDirectory()) {
                        File[] effectFiles = effectDir.listFiles();
                        if (effectFiles != null && effectFiles.length > 0) {
                            for (File effectFile : effectFiles) {
                                pendingPaths.add(effectFile.getName());
                            }
                        }
                    }
                }
                // Pad the grid with empty cells up to 20 entries.
                if (pendingPaths.size() < 20) {
                    // For example, 3 files give 4 entries, so 16 "null" placeholders are added.
                    // With 20 or more entries nothing is added and the list is not cut.
                    int size = 20 - pendingPaths.size();
                    for (int i = 0; i < size; i++) {
                        pendingPaths.add("null");
                    }
                }
                onlineEffectAdapter.setEffects(pendingPaths);
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(onlineEffectAdapter);
                // In delete mode the first entry whose name contains the stored effect name is
                // selected. Returning here skips clearSelection at the end.
                if (isDeleteMode) {
                    for (int i = 0; i < pendingPaths.size(); i++) {
                        try {
                            // contains is a substring match, so a shorter stored name can match a
                            // longer file name. The first match wins.
                            if (onlineEffect != null && pendingPaths.get(i).contains(onlineEffect.name)) {
                                onlineEffectAdapter.select(i);
                                return;
                            }
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            // Tab 1 is the only list tab that keeps localEffectList visible.
            if (stickerTabClickIndex == 1) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.VISIBLE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(onlineStickerAdapter);
            }
            if (stickerTabClickIndex == 2) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(newEffectAdapter);
                // Data is pushed only when all four lists have exactly effectCount entries, which
                // keeps their indexes aligned. Otherwise the adapter is still attached but keeps
                // its earlier data.
                if (AppConfig.urls.size() == AppConfig.effectCount && AppConfig.thumbnailUrls.size() == AppConfig.effectCount && AppConfig.effectNames.size() == AppConfig.effectCount && AppConfig.extraNames.size() == AppConfig.effectCount) {
                    newEffectAdapter.setEffectData(AppConfig.urls, AppConfig.thumbnailUrls, AppConfig.effectNames, AppConfig.extraNames);
                    if (isDeleteMode) {
                        for (int i = 0; i < AppConfig.urls.size(); i++) {
                            // Entries whose name cannot be resolved are skipped and are never
                            // selected.
                            String resolvedName = NameResolver.resolve(AppConfig.urls.get(i));
                            if (resolvedName != null) {
                                EffectRegistry.EffectEntry effectEntry = onlineEffect;
                                if (effectEntry != null && resolvedName.contains(effectEntry.name)) {
                                    newEffectAdapter.selectedPosition = i;
                                    newEffectAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 3) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(summerEffectAdapter);
                // Both lists must have downloadKeyCount entries. The match loop below always
                // searches the primary list, and its index is used for whichever list is shown.
                if (AppConfig.primaryDownloadKeys.size() == AppConfig.downloadKeyCount && AppConfig.secondaryDownloadKeys.size() == AppConfig.downloadKeyCount) {
                    if (AppConfig.usePrimaryList) {
                        summerEffectAdapter.downloadKeys = AppConfig.primaryDownloadKeys;
                    } else {
                        summerEffectAdapter.downloadKeys = AppConfig.secondaryDownloadKeys;
                    }
                    summerEffectAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        // The early return skips clearSelection and any later tab block.
                        for (int i = 0; i < AppConfig.primaryDownloadKeys.size(); i++) {
                            String resolvedName = NameResolver.resolve(AppConfig.primaryDownloadKeys.get(i));
                            if (resolvedName != null) {
                                EffectRegistry.EffectEntry effectEntry = onlineEffect;
                                if (effectEntry != null && resolvedName.contains(effectEntry.name)) {
                                    summerEffectAdapter.selectedPosition = i;
                                    summerEffectAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 4) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(glassesAdapter);
                // Same rule as tab 3: primary and secondary lists must be equal in length, because
                // the index found in the primary list is applied to the list on screen.
                if (AppConfig.primaryGlassesNames.size() == AppConfig.glassesCount && AppConfig.secondaryGlassesNames.size() == AppConfig.glassesCount) {
                    if (AppConfig.usePrimaryList) {
                        glassesAdapter.glassesNames = AppConfig.primaryGlassesNames;
                    } else {
                        glassesAdapter.glassesNames = AppConfig.secondaryGlassesNames;
                    }
                    glassesAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i = 0; i < AppConfig.primaryGlassesNames.size(); i++) {
                            String resolvedName = NameResolver.resolve(AppConfig.primaryGlassesNames.get(i));
                            if (resolvedName != null) {
                                EffectRegistry.EffectEntry effectEntry = onlineEffect;
                                if (effectEntry != null && resolvedName.contains(effectEntry.name)) {
                                    glassesAdapter.selectedPosition = i;
                                    glassesAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 5) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(sceneEffectAdapter);
                // Both scene lists must have exactly sceneCount entries before the adapter gets
                // names.
                if (AppConfig.primarySceneNames.size() == AppConfig.sceneCount && AppConfig.secondarySceneNames.size() == AppConfig.sceneCount) {
                    if (AppConfig.usePrimaryList) {
                        sceneEffectAdapter.scenes = AppConfig.primarySceneNames;
                    } else {
                        sceneEffectAdapter.scenes = AppConfig.secondarySceneNames;
                    }
                    sceneEffectAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i = 0; i < AppConfig.primarySceneNames.size(); i++) {
                            String resolvedName = NameResolver.resolve(AppConfig.primarySceneNames.get(i));
                            if (resolvedName != null) {
                                EffectRegistry.EffectEntry effectEntry = onlineEffect;
                                if (effectEntry != null && resolvedName.contains(effectEntry.name)) {
                                    // Unlike the other tabs, the scene adapter is selected at
                                    // index + 1. Keep that offset if its names list changes.
                                    sceneEffectAdapter.select(i + 1);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 6) {
                settingsScroll.setVisibility(View.VISIBLE);
                localEffectList.setVisibility(View.GONE);
                onlineEffectList.setVisibility(View.VISIBLE);
                filterListView.setVisibility(View.INVISIBLE);
                stickerGrid.setVisibility(View.INVISIBLE);
                stickerTabList.setVisibility(View.VISIBLE);
                onlineEffectList.setAdapter(frameAdapter);
                // Both item lists must have exactly itemCount entries before the adapter gets
                // names.
                if (AppConfig.primaryItemNames.size() == AppConfig.itemCount && AppConfig.secondaryItemNames.size() == AppConfig.itemCount) {
                    if (AppConfig.usePrimaryList) {
                        frameAdapter.items = AppConfig.primaryItemNames;
                    } else {
                        frameAdapter.items = AppConfig.secondaryItemNames;
                    }
                    frameAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i = 0; i < AppConfig.primaryItemNames.size(); i++) {
                            String resolvedName = NameResolver.resolve(AppConfig.primaryItemNames.get(i));
                            if (resolvedName != null) {
                                EffectRegistry.EffectEntry effectEntry = onlineEffect;
                                if (effectEntry != null && resolvedName.contains(effectEntry.name)) {
                                    frameAdapter.selectedPosition = i;
                                    frameAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 7) {
                // Tab 7 shows bundled asset stickers, so no directory is read and the list is not
                // replaced.
                stickerGridAdapter.useAssets = true;
                stickerGridAdapter.notifyDataSetChanged();
                stickerGrid.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                localEffectList.setVisibility(View.INVISIBLE);
                onlineEffectList.setVisibility(View.INVISIBLE);
            }
            if (stickerTabClickIndex == 8) {
                stickerGrid.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                localEffectList.setVisibility(View.INVISIBLE);
                onlineEffectList.setVisibility(View.INVISIBLE);
                // Tabs 8 and 9 list absolute paths from one subfolder of the sticker directory. A
                // missing folder leaves the list empty.
                stickerFolder = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                if (stickerFolder.exists() && stickerFolder.isDirectory()) {
                    File[] stickerFiles = stickerFolder.listFiles();
                    if (stickerFiles != null && stickerFiles.length > 0) {
                        for (File stickerFile : stickerFiles) {
                            stickerFilePaths.add(stickerFile.getAbsolutePath());
                        }
                    }
                }
                stickerGridAdapter.useAssets = false;
                // The adapter holds the stickerFilePaths reference itself, not a copy. Later changes
                // to stickerFilePaths show up after a notify.
                stickerGridAdapter.paths = stickerFilePaths;
                stickerGridAdapter.notifyDataSetChanged();
            }
            if (stickerTabClickIndex == 9) {
                stickerGrid.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                localEffectList.setVisibility(View.INVISIBLE);
                onlineEffectList.setVisibility(View.INVISIBLE);
                stickerFolder = new File(EffectPaths.getStickerDir() + File.separator + "other");
                if (stickerFolder.exists() && stickerFolder.isDirectory()) {
                    File[] stickerFiles = stickerFolder.listFiles();
                    if (stickerFiles != null && stickerFiles.length > 0) {
                        for (File stickerFile : stickerFiles) {
                            stickerFilePaths.add(stickerFile.getAbsolutePath());
                        }
                    }
                }
                stickerGridAdapter.useAssets = false;
                stickerGridAdapter.paths = stickerFilePaths;
                stickerGridAdapter.notifyDataSetChanged();
            }
            // Reached only when no tab returned early after restoring a selection.
            stickerGridAdapter.clearSelection();
        } catch (Exception unused) {
        }
    }

    /**
     * Returns false when settings are not loaded yet. Once loaded, it needs at least 11 entries.
     */
    public boolean isFoodEnabled() {
        List<String> list = settingValues;
        return list != null && list.get(10).equals("food_on");
    }

    /**
     * Requests the camera and storage permission groups through PermissionUtils.
     */
    public final void requestCameraPermissions() {
        String[] strArr = {"android.permission-group.CAMERA", "android.permission-group.STORAGE"};
        PermissionUtils permissionUtils = PermissionUtils.permission(strArr);
        permissionUtils.rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                // After a rationale, the request is always asked again.
                shouldRequest.again(true);
            }
        });
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // With any permission denied forever, a non-cancelable dialog is shown on the
                // activity returned by a_2.a(). It offers the permission settings or cancel. When
                // that activity is null, nothing is shown.
                if (!deniedForever.isEmpty()) {
                    Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                    if (activity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(android.R.string.dialog_alert_title);
                        builder.setMessage(R.string.camera_permission_denied_forever_message);
                        builder.setPositiveButton(android.R.string.ok, new PermissionSettingsListener());
                        builder.setNegativeButton(android.R.string.cancel, new FinishActivityListener(activity));
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                    return;
                }
                // A plain denial closes this screen. Failures while finishing are ignored.
                try {
                    finish();
                } catch (Exception unused) {
                }
            }

            @Override
            public void onGranted(List<String> granted) {
            }
        });
        permissionUtils.theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // It keeps the permission request screen full screen.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        permissionUtils.request();
        // This toast is shown on every call, whatever the outcome of the request.
        Toast toastMakeText = Toast.makeText(this, getResources().getString(R.string.camera_permission_denied_forever_message), Toast.LENGTH_SHORT);
        toastMakeText.show();
    }

    /**
     * Each button is null-checked, so this can run before the views are bound. moreButton becomes
     * INVISIBLE and keeps its layout space, while the others become GONE.
     */
    public void hideControlsForRecording() {
        ImageButton imageButton = switchCameraButton;
        if (imageButton != null) {
            imageButton.setVisibility(View.GONE);
        }
        ImageButton imageButton2 = moreButton;
        if (imageButton2 != null) {
            imageButton2.setVisibility(View.INVISIBLE);
        }
        ImageButton imageButton3 = flipButton;
        if (imageButton3 != null) {
            imageButton3.setVisibility(View.GONE);
        }
        // Only one of gallery and ratio is hidden, chosen by videoModeSelected. The other keeps its
        // current visibility.
        if (videoModeSelected) {
            ImageButton imageButton4 = galleryButton;
            if (imageButton4 != null) {
                imageButton4.setVisibility(View.GONE);
            }
        } else {
            ImageButton imageButton5 = ratioButton;
            if (imageButton5 != null) {
                imageButton5.setVisibility(View.GONE);
            }
        }
        hideAdjustBars();
    }

    public View overlayView;
    public boolean beautyEnabled;
    public CustomViewPager beautyPager;
    public ImageButton beautyCloseButton;
    public Timer countdownTimer;
    public RectF focusRect;

    /** Message handled by the sleep handler */
    public static final int ID_PRIMARY = 273;
    /** Message handled by the hide handler */
    public static final int ID_SECONDARY = 274;

    /**
     * Runs on a Timer thread and posts the reset to the UI thread. The reset is skipped if
     * blinkTimerTask has become null by the time it runs. The classes below differ only in which
     * view they reset.
     */
    public class FocusHideTask extends TimerTask {
        public FocusHideTask() {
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

    public class SceneHideTask extends TimerTask {
        public SceneHideTask() {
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

    public class IsoHideTask extends TimerTask {
        public IsoHideTask() {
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

    public class ColorHideTask extends TimerTask {
        public ColorHideTask() {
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

    public class WhiteBalanceHideTask extends TimerTask {
        public WhiteBalanceHideTask() {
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

    public class ExposureHideTask extends TimerTask {
        public ExposureHideTask() {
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

    public int beautyLevel;
    public double rotationDelta;

    /**
     * Requests the microphone group. The toast is shown with the dialog on a permanent denial.
     */
    public void requestMicrophonePermission() {
        PermissionUtils.permission("android.permission-group.MICROPHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        // In PermissionUtils the first list holds permissions denied forever. The
                        // dialog appears only then.
                        if (!deniedForever.isEmpty()) {
                            PermissionDialog.show();
                            Toast.makeText(CameraPreviewActivity.this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onGranted(List<String> granted) {

                    }
                })
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(com.blankj.utilcode.util.UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = this.views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity is enough.
            return view == object;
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
        if (cameraRenderer != null) {
            cameraRenderer.setBeautyLevel(this, level);
            if (cameraRenderer.frontCamera) {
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
    public void applyVideoSize(String target, final int collageType) {
        if (collageVisible) {
            collageIndicator.setVisibility(View.GONE);
            collageVisible = false;
            cameraPreviewManager.setCollageFlag(0);
            // Index 11 of settingValues holds the collage state.
            settingValues.set(11, "collage_off");
            moreMenuAdapter.notifyDataSetChanged();
        }
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            SharedPreferences.Editor edit = sharedPreferences.edit();
            int screenHeight = ScreenMetrics.getHeight();
            int screenWidth = ScreenMetrics.getWidth();
            String prefKey = "";
            if (isVideoMode) {
                String videoSize = "video_size_hd";
                if (cameraRenderer.frontCamera) {
                    prefKey = "front_camera_video_size";
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                            .edit().putBoolean("change_front_video_size", true).apply();
                } else {
                    prefKey = "rear_camera_video_size";
                    long totalMemory = CameraApplication.totalMemoryMb;
                    // Rear default by memory: up to 1024 MB stays on the VGA default below, above
                    // 1024 and up to 2048 MB gives HD, above 2048 MB gives FHD. For example 1536
                    // MB gives HD and 3072 MB gives FHD. Front always defaults to HD.
                    if (totalMemory <= 1024 || totalMemory > 2048) {
                        videoSize = "video_size_fhd";
                    }
                    PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance)
                            .edit().putBoolean("change_rear_video_size", true).apply();
                }
                String rawSize;
                if (CameraApplication.totalMemoryMb <= 1024) {
                    rawSize = sharedPreferences.getString(prefKey, "video_size_vga");
                } else {
                    rawSize = sharedPreferences.getString(prefKey, videoSize);
                }
                if (target.equals("4x3")) {
                    Analytics.logEvent(this, "main_click_43");

                    videoSize = "video_size_vga";
                } else if (target.equals("1x1")) {
                    Analytics.logEvent(this, "main_click_11");

                    videoSize = "video_size_1_1";
                } else if (target.equals("fs")) {
                    Analytics.logEvent(this, "main_click_fullscreen");

                    if (sharedPreferences.getBoolean("is_select_4k_record_item", false)) {
                        videoSize = "video_size_uhd";
                    }
                } else {
                    // Only an unknown target keeps the stored size.
                    videoSize = rawSize;
                }
                edit.putString(prefKey, videoSize);
                edit.apply();
            } else {
                CameraRenderer renderer = cameraRenderer;
                if (renderer == null || !renderer.frontCamera) {
                    prefKey = "rear_camera_resolution";
                } else {
                    prefKey = "front_camera_resolution";
                }
                // The stored value is "width height". The single-space default means nothing is
                // stored yet and counts as "fs".
                String rawResolution = sharedPreferences.getString(prefKey, " ");
                String targetRatio = rawResolution.equals(" ") ? "fs" : parseRatio(rawResolution);
                // Same ratio already stored: only the collage flag is updated, and nothing is
                // written or re-laid out.
                if (target.equals(targetRatio)) {
                    if (collageType != 0 && cameraPreviewManager.collageView != null) {
                        cameraPreviewManager.collageView.setCollageFlag(collageType);
                    }
                    return;
                }
                // In delete mode the capture button is clicked before the size changes.
                if (isDeleteMode && captureButton != null) {
                    captureButton.performClick();
                }
                List<Camera.Size> list = cameraPreviewManager.previewSizes;
                if (list != null) {
                    ArrayList<Camera.Size> arrayList = new ArrayList<>();
                    if (target.equals("4x3")) {
                        for (Camera.Size size : list) {
                            double width = size.width;
                            double height = size.height;
                            if (Math.abs((width / height) - 1.3333333333333333d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                    } else if (target.equals("1x1")) {
                        for (Camera.Size size : list) {
                            double width = size.width;
                            double height = size.height;
                            if (Math.abs((width / height) - 1.0d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                        // no square size: fall back to sizes matching the screen or 16:9
                        if (arrayList.size() == 0) {
                            for (Camera.Size size : list) {
                                double width = size.width;
                                double height = size.height;
                                double d = width / height;
                                double screenW = screenWidth;
                                double screenH = screenHeight;
                                // Matches the width/height ratio of ScreenMetrics or 16:9 within
                                // 0.05. For example 1920x1080 gives 1.778, which matches 16:9.
                                if (Math.abs(d - (screenW / screenH)) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                    arrayList.add(size);
                                }
                            }
                        }
                    } else if (target.equals("fs")) {
                        for (Camera.Size size : list) {
                            double width = size.width;
                            double height = size.height;
                            double d = width / height;
                            double screenW = screenWidth;
                            double screenH = screenHeight;
                            if (Math.abs(d - (screenW / screenH)) < 0.05d || Math.abs(d - 1.7777777777777777d) < 0.05d) {
                                arrayList.add(size);
                            }
                        }
                    }
                    // Nothing is written when no size matches or there is no camera manager. The
                    // old resolution then stays stored.
                    if (arrayList.size() != 0 && cameraPreviewManager.cameraManager != null) {
                        Camera.Size selectSizeByHeight = cameraPreviewManager.cameraManager.selectSizeByHeight(arrayList);
                        if (selectSizeByHeight != null) {
                            // Stored as "width height", for example "1440 1080", the format that
                            // rawResolution reads back above.
                            edit.putString(prefKey, selectSizeByHeight.width + " " + selectSizeByHeight.height);
                            edit.apply();
                        }
                    }
                }
            }
            final String target2 = target;
            final View maskView = findViewById(R.id.mask_view);
            // Runs inside the camera session's queue so the mask uses the ratio the camera manager
            // reports after the change.
            cameraRenderer.queueRunnable(new Runnable() {
                @Override
                public void run() {
                    CameraEngine cameraEngine = cameraPreviewManager.cameraManager;
                    if (cameraEngine != null) {
                        String ratioText = cameraEngine.getRatioText(collageType);
                        if (ratioText != null && !target2.equals("fs")) {
                            PreviewMask.updateMask(maskView, true, (float) cameraPreviewManager.cameraManager.getRatioHeight(ratioText));
                            PreviewMask.previewWidth = cameraPreviewManager.getPreviewWidth();
                            PreviewMask.previewHeight = cameraPreviewManager.getPreviewHeight();
                        } else {
                            PreviewMask.updateMask(maskView, false, 0.0f);
                            // In video mode a full-screen preview leaves the stored preview
                            // dimensions as they were.
                            if (!isVideoMode) {
                                PreviewMask.previewWidth = cameraPreviewManager.getPreviewWidth();
                                PreviewMask.previewHeight = cameraPreviewManager.getPreviewHeight();
                            }
                        }
                    }
                }
            });
            refreshPreviewLayout();
        } catch (Exception e) {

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
        if (recordHandler != null) {
            recordHandler.removeMessages(ID_SECONDARY);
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
            if (recordHandler != null) {
                recordHandler.sendEmptyMessage(ID_SECONDARY);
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
        cameraPreviewManager.setFocusCircleVisible(false);
        cameraPreviewManager.setSliderLineVisible(false);
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /** Hears the preview's spread (the part of a 16:9 preview cut off at the sides) to shift it. */
    public class PreviewSizeListener implements AspectRatioSurfaceView.OnSpreadHeightListener {
        public void onSizeChanged(int spreadHeight) {
        }
    }

    /** The touch-to-shoot square, in preview pixels; all 0 when none is set. */
    public static float focusLeft;
    public static float focusTop;
    public static float focusRight;
    public static float focusBottom;
    /** The beauty pager's pages (skin, tone, face lift, big eyes). */
    public ArrayList<View> beautyPages = new ArrayList<>();
    public View smoothPoint;
    public View tonePoint;
    public View faceLiftPoint;
    public View bigEyesPoint;
    public FrameLayout effectPanel;
    public AnimatorSet hintAnimSet;
    public AnimatorSet panelSlideSet;
    public AnimatorSet focusAnimSet;
    public AnimatorSet zoomAnimSet;
    public AnimatorSet blinkAnimSet;
    public AnimatorSet pulseAnimSet;
    public AnimatorSet fourThreeFromFullAnimSet;
    public AnimatorSet squareFromFullAnimSet;
    public AnimatorSet squareInstantAnimSet;
    public boolean isPanelVisible;
    /** Names of the downloaded online effects, padded with "null" to fill the grid. */
    public ArrayList<String> effectFileNames = new ArrayList<>();
    public int cameraHardwareLevel;
    public int exposureCompensation;
    public long lastSettingsClickTime;
    public boolean proFlag;
    public ImageButton sideImageButton;
    public int faceMode;
    /** Captures that go through the renderer (a frame grab) instead of a camera picture. */
    public boolean frameCaptureMode;
    public boolean previewCaptureMode;
    public boolean isGridShown;
    public static boolean swipeSwitchEnabled = true;
    /** Noise reduction (More panel) is on. */
    public boolean isReductionOn;
    public Object renderTarget;
    public android.widget.TextView proModeNameText;

    /** Puts the shutter back to the look of the current mode (photo or video, prime or not). */
    public void restoreShutter() {
        if (takePhotoButton == null) {
            return;
        }
        boolean tall = aspectRatio > 1.8;
        if (isVideoMode) {
            takePhotoButton.setImageResource(recordingVideo
                    ? (tall ? com.brarivel.quickvideo.ralvevel.R.drawable.ic_record_end_s8 : com.brarivel.quickvideo.ralvevel.R.drawable.ic_record_end)
                    : (tall ? com.brarivel.quickvideo.ralvevel.R.drawable.ic_record_s8 : com.brarivel.quickvideo.ralvevel.R.drawable.ic_record));
        } else {
            takePhotoButton.setImageResource(tall ? com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo_s8 : com.brarivel.quickvideo.ralvevel.R.drawable.ic_take_photo);
        }
        takePhotoButton.setVisibility(View.VISIBLE);
    }

    /** Touches the shutter: a photo, or starting or stopping a video in video mode. */
    public void onShutterClick() {
        handleCaptureClick();
    }

    /** Takes a photo now (no timer): burst steps and touch shooting use it. */
    public void takePhoto() {
        prepareExposureBracket();
    }

    public void onSwitchCameraClick() {
        lastActivityTime = System.currentTimeMillis();
    }

    public static boolean isVideoMode() {
        return isVideoMode;
    }

    public boolean isBurstMode() {
        return isBurstMode;
    }

    public boolean isCountdownRunning() {
        return isCountdownActive();
    }

    public boolean isFilterSelected() {
        return filterApplied;
    }

    public boolean isFilterOn() {
        return filterApplied;
    }

    /** A face sticker (delete mode) is in use. */
    public boolean isStickerSelected() {
        return isDeleteMode;
    }

    public boolean isStickerActive() {
        return isDeleteMode;
    }

    public boolean isTiltLineShiftOn() {
        return isTiltShiftMode();
    }

    public boolean isHdrSupported() {
        return isHighFpsSupported();
    }

    public boolean isRecordingVideo() {
        return recordingVideo;
    }

    /** Food, pro or night mode is on. */
    public boolean isSpecialModeOn() {
        return isProMode() || isFoodEnabled() || settingValues.get(12).equals("night_on");
    }

    /** A beauty level or tone is applied (they are drawn by the renderer). */
    public boolean isGlEffectOn() {
        return beautyOn || currentToneLevel != 0;
    }

    public boolean isTakingPicture() {
        return CameraPreviewManager.captureBusy;
    }

    public boolean isFilterListShown() {
        return filterListView != null && filterListView.getVisibility() == View.VISIBLE;
    }

    public boolean isWhiteBalanceShown() {
        return colorTemperatureButton != null && colorTemperatureButton.isSelected();
    }

    public boolean isDialogShowing() {
        return hdrWaitView != null && hdrWaitView.getVisibility() == View.VISIBLE;
    }

    /** The focus square is left out while the tilt-shift circle is shown. */
    public boolean isFocusIndicatorHidden() {
        return isTiltShiftOn();
    }

    /** The focus square is left out while the tilt-shift band is shown. */
    public boolean isExposureIndicatorHidden() {
        return isTiltShiftMode();
    }

    /** After a long-press recording the screen goes back to photo mode (it was started from there). */
    public boolean shouldReturnToPhotoMode() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_long_press_record", false);
    }

    public void switchToPhotoMode() {
        isVideoMode = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_long_press_record", false).apply();
        if (albumThumbnail != null) {
            albumThumbnail.setImageResource(com.brarivel.quickvideo.ralvevel.R.drawable.selector_switch_picture);
        }
        updateHdrState();
    }

    /** Picks the camera the screen starts with: 10002 the front one, 10003 the back one. */
    public void setCameraFacing(int facing) {
        isFrontFacing = facing == 10002;
        cameraId = isFrontFacing ? 1 : 0;
    }

    /** The beauty processing mode: 10002 front camera, 10003 back camera, 10005 back camera with an effect. */
    public void applyBeautyMode(int mode) {
        if (beautyProcessor != null) {
            beautyProcessor.mode = mode;
        }
    }

    public void logBeautyClick(int level) {
        logBeautyParam(level);
    }

    /** Shows the shutter-side controls in their starting state. */
    public void initCaptureControls() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        if (longPressTip != null) {
            longPressTip.setVisibility(PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("preference_long_press_record_video", true) ? View.VISIBLE : View.GONE);
        }
    }

    /** Puts the filter helper buttons above the shutter again after a panel closed. */
    public void adjustFilterLayout() {
        adjustFilterAuxiliaryLayout();
    }

    public void refreshPreviewLayout() {
        if (cameraConfig != null) {
            cameraConfig.updateFloatingButton();
        }
    }

    /** Brings the effect panel up over the shooting controls. */
    public void refreshEffectPanel() {
        openSettingsPanel();
    }

    public void refreshModeState() {
        if (moreMenuAdapter != null) {
            moreMenuAdapter.notifyDataSetChanged();
        }
        bottomBarLayout.setVisibility(isSpecialModeOn() ? View.VISIBLE : View.GONE);
    }

    public void resetCaptureUi() {
        resetProgressBar();
        galleryPending = false;
    }

    public void resetRecordUi() {
        resetProgressBar();
        recordProgress = 0;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void resetRecordingUi() {
        resetRecordUi();
    }

    public void cancelRecordTimer() {
        if (recordProgressTask != null) {
            recordProgressTask.cancel();
            recordProgressTask = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    /** Pulses the shutter while a long-press recording runs. */
    public void startRecordAnimation() {
        if (takePhotoButton != null) {
            recordAnimator = ObjectAnimator.ofFloat(takePhotoButton, "alpha", 1.0f, 0.6f, 1.0f);
            recordAnimator.setDuration(1000L);
            recordAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            recordAnimator.start();
        }
    }

    public void stopRecordAnimation() {
        if (recordAnimator != null) {
            recordAnimator.cancel();
            recordAnimator = null;
        }
        if (takePhotoButton != null) {
            takePhotoButton.setAlpha(1.0f);
        }
    }

    public void resetExposureUi() {
        showExposureUnlocked();
    }

    public void resetExposureView() {
        resetExposureControls();
    }

    public void resetFocusView() {
        resetFocusLayout();
    }

    public void updateFlashVisibility() {
        updateFlashLayoutVisibility();
    }

    public void applyImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void disableCollageMode() {
        collageVisible = false;
        if (collageIndicator != null) {
            collageIndicator.setVisibility(View.GONE);
        }
        settingValues.set(11, "collage_off");
        moreMenuAdapter.notifyDataSetChanged();
    }

    public void prepareCollage() {
        hideMoreMenu();
        hideCollageBackground();
    }

    /** Turns on HDR for the next photos; the More panel marks it. */
    public void openHdr() {
        if (cameraPreviewManager != null && cameraPreviewManager.cameraManager != null) {
            cameraPreviewManager.cameraManager.defaultBurstSize = 3;
        }
    }

    public void toggleFoodMode() {
        if (isFoodEnabled()) {
            disableFoodMode();
        } else {
            enableFoodMode();
        }
    }

    public void dismissPopups() {
        hideMoreMenu();
        hideCollageBackground();
    }

    /** Swiping the preview sideways switches between photo and video (dir 1 or 2). */
    public void switchSetting(int direction) {
        if (swipeSwitchEnabled && albumThumbnail != null) {
            albumThumbnail.performClick();
        }
    }

    /** With "focus and shoot" on, a tap that focused also takes the photo. */
    public void startCapture() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_focus_shoot", false)) {
            takePhoto();
        }
    }

    public void showTip(String text, int textSize) {
        showMessage(text, textSize);
    }

    /** The collage fragment's layout buttons: "1x2", "2x1", "2x2", "1x3", "3x1" or "3x3". */
    public void messageAnimator(String layout) {
        applyCollageLayout(layout);
    }

    public void setGalleryAnimation(boolean on) {
        setGalleryHighlight(on);
    }

    /** Opens the album the gallery button shows (its newest picture first). */
    public void prepareGallery() {
        loadGalleryThumbnail();
    }

    public void removeSceneEffect() {
        if (sceneEffectAdapter != null) {
            sceneEffectAdapter.clearSelection();
        }
        hasSceneEffect = false;
    }

    public void clearEffects() {
        resetStickerState();
    }

    public void applyEffect(EffectRegistry.EffectEntry entry) {
        applyOnlineEffect(entry);
    }

    public void applySticker(EffectRegistry.EffectEntry entry) {
        applyOnlineEffect(entry);
    }

    public void applyEffect(EffectRegistry.EffectResource resource) {
        applyResourceEffect(resource);
    }

    public void applyEffectResource(EffectRegistry.EffectResource resource) {
        applyResourceEffect(resource);
    }

    public void applyLocalEffect(EffectRegistry.EffectResource resource) {
        applyResourceEffect(resource);
    }

    public FaceDrawer createFaceDrawer(int index, String path) {
        return createEffectFilter(index, path);
    }

    /** A long press in photo mode covers the preview while the camera switches to video. */
    public boolean shouldShowCaptureOverlay() {
        return !isVideoMode;
    }

    public void showMessage(String text) {
        showMessage(text, 18);
    }
}
