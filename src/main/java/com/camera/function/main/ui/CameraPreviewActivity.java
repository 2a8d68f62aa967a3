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

import app.more.CollageAdapter;
import collage.CollageController;

import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.camera.function.main.p009ui.module.TakePhotoButton;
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

import menu.CountdownAdapter;
import app.effect.EffectAdapter;
import com.camera.function.main.ui.FilterAdapter;
import menu.FlashAdapter;
import menu.ModeAdapter;
import app.more.MoreAdapter;
import menu.RatioAdapter;
import menu.StickerAdapter;

import options.ExposureAdapter;
import options.FocusAdapter;
import options.IsoAdapter;
import app.effect.SceneAdapter;
import options.ShutterAdapter;
import options.WhiteBalanceAdapter;

import preview.PreviewController;
import preview.PreviewRenderer;
import preview.PreviewSession;

import app.filter.FilterGroup;

/**
 * Serves as its own sensor, click and beauty-change listener, so those callbacks all arrive on
 * this activity instance and can use its fields directly.
 */
public class CameraPreviewActivity extends base.BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {

    // Posts message 274 to sleepHandler when the timer fires.
    public class PrimaryTickTask extends TimerTask {

        /**
         * Runs on the timer's own background thread, not the UI thread, so it only posts a message
         * and leaves view work to the handler's thread.
         */
        @Override
        public void run() {
            // Reads the field once into a local so the null check and the send use the same
            // reference, even if another thread clears the field in between.
            Handler handler = CameraPreviewActivity.this.sleepHandler;
            // With no handler the tick is dropped; nothing is queued or retried.
            if (handler != null) {
                handler.sendEmptyMessage(274);
            }
        }
    }

    // Posts message 273 to hideHandler when the timer fires.
    public class HideTimerTask extends TimerTask {

        /**
         * Runs on the timer's background thread, like the tick task, and hands off through the
         * handler instead of touching views.
         */
        @Override
        public void run() {
            // A single read keeps the null check and the send on the same handler reference.
            Handler handler = CameraPreviewActivity.this.hideHandler;
            // If the handler is unset the hide request is simply lost.
            if (handler != null) {
                handler.sendEmptyMessage(273);
            }
        }
    }
    /**
     * Static fields are shared by every instance in the process and keep their values after an
     * activity instance is gone.
     */
    public static float aspectRatio;
    public static float zoomValue;
    public static float previewScale;
    public static String currentFilterName = "";
    public static boolean isFrontFacing;
    public static boolean isCapturing;
    /**
     * Sound defaults to on until something clears it.
     */
    public static boolean isSoundEnabled = true;
    public static boolean isVideoMode;
    public static int activeCameraIndex;
    public static float touchX;
    /**
     * Holds one activity reference; only the most recently assigned instance is reachable through
     * it.
     */
    public static CameraPreviewActivity instance;
    public static float touchY;
    public OrientationEventListener orientationListener;
    public ObjectAnimator pulseAnimator;
    public String cameraMode;
    public AnimatorSet skinAnimatorSet;
    public ImageButton flipButton;
    public AudioManager audioManager;
    public SeekBar exposureSeekBar;
    public FilterType selectedFilterType;
    public AnimatorSet bigEyesAnimatorSet;
    public ImageButton flashButton;
    public ImageView exposureIcon;
    public ImageButton beautyButton;
    public AnimatorSet faceLiftAnimatorSet;
    public ImageButton timerButton;
    public TimerTask countdownTask;
    public ImageView colorTemperatureIcon;
    public LinearLayout smoothLayout;
    public boolean beautyOn;
    public RecyclerView modeList;
    public ImageButton ratioButton;
    public LinearLayout bigEyesLayout;
    public ScrollView settingsScroll;
    public TextView countdownText;
    public SeekBar colorTemperatureSeekBar;
    public LinearLayout faceLiftLayout;
    public boolean bigEyesOn;
    public ImageButton settingsButton;
    public StickerView stickerView;
    public LinearLayout skinLevelLayout;
    public FrameLayout beautyLayoutFrame;
    public TakePhotoButton takePhotoButton;
    public boolean stickerVisible;
    public RecyclerView collageList;
    public LinearLayout bigEyesLevelLayout;
    public LinearLayout bottomBarLayout;
    public ImageButton switchCameraButton;
    public PreviewController previewController;
    public File photoFile;
    public List<String> collageItems;
    public LinearLayout faceLiftLevelLayout;
    public LinearLayout beautyMenuLayout;
    public CircleImageView albumThumbnail;
    public CollageController collageController;
    public View focusView;
    public ImageView skinIcon;
    public LinearLayout toneLayout;
    public ImageButton galleryButton;
    public RelativeLayout previewContainer;
    public boolean focusing;
    public CollageAdapter collageAdapter;
    public ImageView bigEyesIcon;
    public LinearLayout hintLayout;
    public ImageButton moreButton;
    public ImageButton exposureButton;
    public CollageIndicatorView collageIndicator;
    public ImageView faceLiftIcon;
    public CustomViewPager beautyPager;
    public ImageButton stickerButton;
    public ImageButton whiteBalanceButton;
    public boolean collageMode;
    public ImageView toneIcon;
    public FrameLayout captureLayout;
    public LinearLayout topBarLayout;
    public ImageButton isoButton;
    public ImageView sideIcon;
    public FrameLayout filterPanelFrame;
    public ImageButton filterButton;
    public ImageButton focusButton;
    public boolean filterPanelShown;
    public TextView skinLabel;
    public FrameLayout beautyPagerFrame;
    public FrameLayout bottomLayout;
    public FrameLayout gridLayout;
    public ImageButton shutterButton;
    public String effectName;
    public TextView bigEyesLabel;
    public FrameLayout stickerPanelFrame;
    public FrameLayout topLayout;
    public CameraHelper cameraHelper;
    public ImageButton sceneButton;
    public boolean isRecording;
    public TextView faceLiftLabel;
    public ImageView tintIcon;
    public ImageButton beautyToggleButton;
    public ValueAnimator zoomAnimator;
    public LinearLayout exposureLayout;
    public boolean isPaused;
    public TextView toneLabel;
    public ImageView lightIcon;
    public ImageButton effectButton;
    public EffectItemListener effectItemListener;
    public LinearLayout whiteBalanceLayout;
    public boolean isTakingPicture;
    public TextView sideLabel;
    public ImageView sharpIcon;
    public int previewWidth;
    public EffectAdapter effectAdapter;
    public LinearLayout isoLayout;
    public FrameLayout effectPanelFrame;
    public ImageView warmIcon;
    public int previewHeight;
    public FilterItemListener filterItemListener;
    public LinearLayout focusLayout;
    public ImageView effectNoneIcon;
    public RelativeLayout beautyBar;
    public TextView tintText;
    public FilterAdapter filterAdapter;
    public LinearLayout shutterLayout;
    public ImageView filterNoneIcon;
    public boolean beautyPanelShown;
    public TextView lightText;
    public StickerItemListener stickerItemListener;
    public LinearLayout sceneLayout;
    public TextView filterNameText;
    public TextView skinLevel1Text;
    public TextView sharpText;
    public StickerAdapter stickerAdapter;
    public MarqueeTextView shutterLabel;
    public LinearLayout effectLayout;
    public TextView skinLevel2Text;
    public TextView warmText;
    public boolean stickerSelected;
    public MarqueeTextView sceneLabel;
    public LinearLayout filterLayout;
    public TextView skinLevel3Text;
    public TextView sizeText;
    public CircleImageView collageThumbnail;
    public MarqueeTextView exposureLabel;
    public SceneAdapter sceneAdapter;
    public ImageView effectIcon;
    public TextView skinLevel4Text;
    public TextView hintText;
    public FloatingCameraButton floatingCameraButton;
    public MarqueeTextView whiteBalanceLabel;
    public long recordStartTime;
    public ImageView filterIcon;
    public TextView skinLevel5Text;
    public View sideDivider;
    public ImageButton closeButton;
    public MarqueeTextView isoLabel;
    public Timer hideTimer;
    public TextView bigEyesLevel1Text;
    public View tintDivider;
    public ImageButton backButton;
    public MarqueeTextView focusLabel;
    public HideTimerTask hideTask;
    public TextView bigEyesLevel2Text;
    public View lightDivider;
    public boolean isLandscape;
    public RecyclerView exposureList;
    public Timer tickTimer;
    public TextView bigEyesLevel3Text;
    public View sharpDivider;
    public RatioAdapter ratioAdapter;
    public List<String> exposureValues;
    public PrimaryTickTask primaryTickTask;
    public TextView bigEyesLevel4Text;
    public FlashAdapter flashAdapter;
    public ExposureAdapter exposureAdapter;
    public long lastClickTime;
    public TextView bigEyesLevel5Text;
    public MoreAdapter moreAdapter;
    public RecyclerView whiteBalanceList;
    public CircleProgressBar recordProgressBar;
    public long lastCaptureTime;
    public TextView faceLiftLevel1Text;
    public ModeAdapter modeAdapter;
    public List<String> whiteBalanceValues;
    public int recordSeconds;
    public TextView faceLiftLevel2Text;
    public CountdownAdapter countdownAdapter;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public TextView recordTimeText;
    public TextView faceLiftLevel3Text;
    public CameraStaggeredGridLayoutManager moreLayoutManager;
    public RecyclerView isoList;
    public FrameLayout recordLayout;
    public TextView faceLiftLevel4Text;
    public LinearLayoutManager modeLayoutManager;
    public List<String> isoValues;
    public Vibrator vibrator;
    public TextView faceLiftLevel5Text;
    public LinearLayoutManager countdownLayoutManager;
    public IsoAdapter isoAdapter;
    public FrameLayout loadingLayout;
    public AnimatorSet showAnimatorSet;
    public TextView toneLevel1Text;
    public double lastSensorX;
    public LinearLayoutManager ratioLayoutManager;
    public RecyclerView focusList;
    public LinearLayout loadingContainer;
    public AnimatorSet hideAnimatorSet;
    public TextView toneLevel2Text;
    public double lastSensorY;
    public LinearLayoutManager flashLayoutManager;
    public List<String> focusValues;
    public RotateLoading rotateLoading;
    public AnimatorSet scaleAnimatorSet;
    public TextView toneLevel3Text;
    public BeautyProcessor beautyProcessor;
    public LinearLayoutManager effectLayoutManager;
    public FocusAdapter focusAdapter;
    public ImageView sideSelectedIcon;
    public FaceDrawer faceDrawer;
    public LinearLayoutManager filterLayoutManager;
    public BubbleSeekBar bubbleSeekBar;
    public AnimationDrawable loadingAnimation;
    public ImageView tintSelectedIcon;
    public PreviewRenderer previewRenderer;
    public RecyclerView shutterList;
    public boolean sensorRegistered;
    public ImageView lightSelectedIcon;
    public FrameLayout stickerContainer;
    public List<String> shutterValues;
    public Sensor accelerometer;
    public AdManager adManager;
    public ImageView sharpSelectedIcon;
    public RecyclerView effectList;
    public ShutterAdapter shutterAdapter;
    public SensorManager sensorManager;
    public View sideIndicator;
    public RecyclerView filterList;
    public TextView seekBarValueText;
    public AnimatorSet bottomShowAnimatorSet;
    public View tintIndicator;
    public RecyclerView stickerList;
    public PreviewSession previewSession;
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
    public long lastShotTime;
    public TimerTask whiteBalanceTask;
    public long lastZoomTime;
    public AnimatorSet panelShowAnimatorSet;
    public ArrayList<String> pendingPaths;
    public ObjectAnimator rotateAnimator;
    public AnimatorSet panelHideAnimatorSet;
    /**
     * Starts as NONE rather than null, so code reading it always sees a valid filter type.
     */
    public FilterType filterType = FilterType.NONE;
    /**
     * Stays null until an item or category is chosen; readers must handle null.
     */
    public FilterGroup.Item currentItem = null;
    public FilterGroup.Category currentCategory = null;
    public FilterGroup.Item previousItem = null;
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
    public boolean flashOn = false;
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
    public final Timer countdownTimer = new Timer();
    /**
     * Volatile because the countdown timer thread changes it while other threads read it.
     */
    public volatile int countdownValue = 0;
    public boolean beautyApplied = false;
    public int burstIndex = 0;
    /**
     * Starts as an empty list rather than null, so callers can add to it or iterate it without a
     * null check.
     */
    public ArrayList<String> capturedPaths = new ArrayList<>();
    public int recordState = 0;
    /**
     * A blank final array, so every constructor must assign it exactly once. The array contents
     * can still change.
     */
    public final float[] gravityValues;
    public RectF focusRect;
    public boolean isFocusing;
    /**
     * Volatile so focus-state changes made on one thread are visible to readers on another.
     */
    public volatile int focusState;
    public boolean zoomEnabled;
    public boolean exposureLocked;
    public boolean whiteBalanceLocked;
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
    public BroadcastReceiver actionReceiver;
    public boolean isHdrOn;
    public boolean isNightOn;
    public ArrayList<String> stickerPaths;
    public boolean isTonePanelShown;
    public boolean faceLiftOn;
    public ArrayList<View> indicatorViews;
    public boolean sideSelected;
    public boolean tintSelected;
    public boolean lightSelected;
    public boolean sharpSelected;
    /**
     * Both handlers are read from timer threads by the tasks above; a null value there means those
     * timer messages are skipped.
     */
    public Handler hideHandler;
    public Handler sleepHandler;
}
