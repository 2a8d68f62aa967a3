package com.camera.function.main.ui;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.hardware.SensorEventListener;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gallery.launch.ImageProductionLauncher;
import analytics.Analytics;
import base.BaseActivity;
import beauty.BeautyProcessor;
import camera.CameraController;
import app.camera.capture.CameraRenderer;
import camera.CameraSurfaceView;
import capture.CaptureHelper;
import com.base.common.p005UI.MarqueeTextView;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.p009ui.module.CircleProgressBar;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.camera.function.main.p009ui.module.ColorTemperatureSeekBar;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;
import com.image.singleselector.view.CustomViewPager;
import com.brarivel.quickvideo.ralvevel.R;
import config.ConstantValues;
import app.settings.ScreenMetrics;
import context.ContextHolder;
import de.hdodenhof.circleimageview.CircleImageView;
import effect.DownloadedEffectAdapter;
import effect.FrameEffectAdapter;
import effect.GlassesEffectAdapter;
import effect.LocalEffectAdapter;
import app.effect.OnlineEffectAdapter;
import effect.SceneEffectAdapter;
import effect.StyleEffectAdapter;
import effect.SummerEffectAdapter;
import effectdata.EffectFiles;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import app.database.FavoriteDbHelper;
import app.filter5.FilterType;
import app.filters.pipeline.FilterGroup;
import gpufilter.BasicFilter;
import gpufilter.GpuFilter;
import model.MediaItem;
import app.preview.listener.ActivityHolderListener;
import app.preview.listener.BackClickListener;
import app.preview.listener.BeautyClickListener;
import app.preview.listener.BeautySkinClickListener;
import preview.BigEyesClickListener;
import preview.BottomBarTouchListener;
import app.preview.listener.BottomPanelToggleListener;
import app.preview.listener.CameraStartRunnable;
import app.preview.listener.CaptureModeClickListener;
import app.preview.listener.CollageCapture;
import app.preview.listener.CollageModeClickListener;
import app.preview.listener.ColorTemperatureChangeListener;
import preview.ColorTemperatureClickListener;
import app.preview.listener.CompareTouchListener;
import preview.DownloadedEffectSelectListener;
import app.preview.listener.ExposureLockClickListener;
import app.preview.listener.FaceliftClickListener;
import app.preview.listener.FhdSizeClickListener;
import app.preview.listener.FiltersClickListener;
import app.preview.listener.FlashToggleListener;
import app.preview.listener.FrameEffectSelectListener;
import app.preview.listener.FrontFlashToggleListener;
import app.preview.listener.FrontZoomToggleListener;
import preview.GalleryClickListener;
import app.preview.listener.GlassesEffectSelectListener;
import app.preview.listener.HdSizeClickListener;
import preview.LocalEffectSelectListener;
import preview.LongPressListener;
import app.preview.listener.ModeSwitchClickListener;
import app.preview.listener.MoreButtonClickListener;
import app.preview.listener.MoreItemClickListener;
import app.preview.listener.NoScrollGridLayoutManager;
import preview.OnlineEffectSelectListener;
import app.preview.listener.PagerChangeListener;
import app.preview.listener.PreviewFlashListener;
import app.preview.listener.PreviewGridLayoutManager;
import app.preview.listener.RandomFilterClickListener;
import app.preview.listener.RatioClickListener;
import app.preview.listener.RearZoomToggleListener;
import preview.RemoveFilterClickListener;
import preview.RemoveStickerClickListener;
import app.preview.listener.SceneEffectSelectListener;
import app.preview.listener.ShowViewsTask;
import app.preview.listener.SquareSizeClickListener;
import app.preview.listener.StickerAnimTask;
import preview.StickerButtonClickListener;
import preview.StyleEffectSelectListener;
import app.preview.listener.SummerEffectSelectListener;
import app.preview.listener.SwitchCameraClickListener;
import app.preview.listener.TakePhotoListener;
import app.preview.listener.ToneTabClickListener;
import preview.TopBarTouchListener;
import app.preview.listener.TouchCallback;
import app.preview.listener.UhdSizeClickListener;
import app.preview.listener.VgaSizeClickListener;
import preview.VideoSizeTouchListener;
import app.preview.listener.VignetteSeekBarListener;
import app.preview.listener.WakeUpClickListener;
import app.preview.listener.ZoomChangeListener;
import settings.ColorAdapter;
import settings.FocusAdapter;
import settings.IsoAdapter;
import app.more.MoreAdapter;
import app.effect.SceneAdapter;
import settings.WhiteBalanceAdapter;
import sticker.db.StickerDbHelper;
import app.audio.PathAppender;
import app.media2.FileUtils;
import util.KeyProvider;
import app.crypto.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Camera preview screen. initViews binds the views and listeners on the UI thread and starts a
 * worker for encoder probing, effect files, one-time preference tasks and favorites.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, GpuFilter.FilterListener {
    /**
     * Static, so it is shared by every instance. It stays 0 until assigned, which selects the
     * 180.0f path at 1167.
     */
    public static float aspectRatio;
    public AnimatorSet skinAnimatorSet;
    public ImageButton colorTemperatureButton;
    public AudioManager audioManager;
    public SeekBar exposureSeekBar;
    public AnimatorSet bottomBarAnimSet;
    public ImageButton beautyButton;
    public ImageView exposurePlusIcon;
    public ImageButton videoSizeButton;
    public AnimatorSet faceLiftAnimatorSet;
    public ImageButton autoCollageButton;
    public ImageView exposureLessIcon;
    public LinearLayout videoSizeLayout;
    public RecyclerView stickerTabList;
    public ImageButton stickerButton;
    public LinearLayout uhdSizeLayout;
    public ScrollView settingsScroll;
    public TextView countdownText;
    public SeekBar vignetteSeekBar;
    public LinearLayout fhdSizeLayout;
    public ImageButton switchCameraButton;
    public StickerView stickerView;
    public LinearLayout hdSizeLayout;
    public FrameLayout beautyLayout;
    public TakePhotoButton takePhotoButton;
    /**
     * Set from the worker thread in initViews, and false until the encoder probe completes.
     */
    public boolean videoEncoderSupported;
    public RecyclerView moreList;
    public LinearLayout squareSizeLayout;
    public LinearLayout smoothLayout;
    public ImageButton flashButton;
    public CameraSurfaceView cameraSurfaceView;
    public List<String> moreItems;
    public LinearLayout vgaSizeLayout;
    public LinearLayout toneLayout;
    public CircleImageView switchVideoButton;
    public View flashOverlay;
    public ImageView uhdSizeIcon;
    public LinearLayout faceLiftLayout;
    public ImageButton ledButton;
    public RelativeLayout bottomBar;
    public boolean largeMemory;
    public CollageCapture collageCapture;
    public ImageView fhdSizeIcon;
    public LinearLayout bigEyesLayout;
    public ImageButton collageButton;
    public ImageButton sceneButton;
    public CollageIndicatorView collageIndicatorView;
    public ImageView hdSizeIcon;
    public CustomViewPager beautyPager;
    public ImageButton moreButton;
    public ImageButton whiteBalanceButton;
    public ImageView squareSizeIcon;
    public FrameLayout skinLevelNone;
    public LinearLayout cancelProModeLayout;
    public ImageButton colorButton;
    public ImageView vgaSizeIcon;
    public FrameLayout toneLevelNone;
    public ImageButton exposureLockButton;
    public ImageButton isoButton;
    public TextView uhdSizeText;
    public FrameLayout faceLiftLevelNone;
    public FrameLayout removeFilterEffect;
    public FrameLayout previewContainer;
    public ImageButton exposureButton;
    public String providerKey;
    public TextView fhdSizeText;
    public FrameLayout bigEyesLevelNone;
    public FrameLayout removeStickerEffect;
    public ImageButton focusButton;
    public TextView hdSizeText;
    public ImageView skinNoneIcon;
    public ImageButton compareButton;
    public LinearLayout sceneLayout;
    public TextView squareSizeText;
    public ImageView toneNoneIcon;
    public ImageButton randomFilterButton;
    public FilterAdapter filterAdapter;
    public LinearLayout whiteBalanceLayout;
    public TextView vgaSizeText;
    public ImageView faceLiftNoneIcon;
    public LocalEffectAdapter localEffectAdapter;
    public LinearLayout colorLayout;
    public FrameLayout blurView;
    public ImageView bigEyesNoneIcon;
    public StickerAdapter stickerAdapter;
    public LinearLayout isoLayout;
    public ImageView blurImage1;
    public RelativeLayout zoomLensLayout;
    public TextView skinLevel1Text;
    public OnlineEffectAdapter onlineEffectAdapter;
    public LinearLayout exposureLayout;
    public ImageView blurImage2;
    public TextView skinLevel2Text;
    public StickerTabAdapter stickerTabAdapter;
    public LinearLayout focusLayout;
    public TextView sleepTip;
    public TextView skinLevel3Text;
    public TextView smoothText;
    public GlassesEffectAdapter glassesEffectAdapter;
    public MarqueeTextView sceneText;
    public LinearLayout rearZoomLayout;
    public TextView skinLevel4Text;
    public TextView toneText;
    public MarqueeTextView whiteBalanceText;
    public LinearLayout frontZoomLayout;
    public TextView skinLevel5Text;
    public TextView faceLiftText;
    public CircleImageView galleryButton;
    public MarqueeTextView colorText;
    public MoreAdapter moreAdapter;
    public ImageView rearZoomIcon;
    public TextView faceLiftLevel1Text;
    public TextView bigEyesText;
    public FloatingCameraButton floatingCameraButton;
    public MarqueeTextView isoText;
    public long savedTime;
    public ImageView frontZoomIcon;
    public TextView faceLiftLevel2Text;
    public View skinPage;
    public ImageButton homeButton;
    public MarqueeTextView exposureText;
    public TextView faceLiftLevel3Text;
    public View tonePage;
    public ImageButton filterButton;
    public MarqueeTextView focusText;
    public TextView faceLiftLevel4Text;
    public View faceLiftPage;
    public RecyclerView sceneList;
    public TextView faceLiftLevel5Text;
    public View bigEyesPage;
    public SceneEffectAdapter sceneEffectAdapter;
    public List<String> sceneItems;
    public PreviewTask previewTask;
    public TextView bigEyesLevel1Text;
    public FrameEffectAdapter frameEffectAdapter;
    public SceneAdapter sceneAdapter;
    public TextView bigEyesLevel2Text;
    public StyleEffectAdapter styleEffectAdapter;
    public RecyclerView whiteBalanceList;
    public CircleProgressBar videoProgress;
    public TextView bigEyesLevel3Text;
    public SummerEffectAdapter summerEffectAdapter;
    public List<String> whiteBalanceItems;
    public TextView bigEyesLevel4Text;
    public DownloadedEffectAdapter downloadedEffectAdapter;
    public WhiteBalanceAdapter whiteBalanceAdapter;
    public TextView longPressTip;
    public TextView bigEyesLevel5Text;
    public CameraStaggeredGridLayoutManager stickerLayoutManager;
    public RecyclerView colorList;
    public FrameLayout maskView;
    public TextView toneLevel1Text;
    public LinearLayoutManager stickerTabLayoutManager;
    public List<String> colorItems;
    public TextView toneLevel2Text;
    public LinearLayoutManager sceneLayoutManager;
    public ColorAdapter colorAdapter;
    public FrameLayout whiteScreenView;
    public TextView toneLevel3Text;
    public LinearLayoutManager whiteBalanceLayoutManager;
    public RecyclerView isoList;
    public LinearLayout hdrWaitView;
    public TextView toneLevel4Text;
    public LinearLayoutManager colorLayoutManager;
    public List<String> isoItems;
    public RotateLoading hdrLoadingView;
    public TextView toneLevel5Text;
    public BeautyProcessor beautyProcessor;
    public LinearLayoutManager isoLayoutManager;
    public IsoAdapter isoAdapter;
    public ImageView smoothIcon;
    public GpuFilter filterGroup;
    public LinearLayoutManager focusLayoutManager;
    public BubbleSeekBar exposureBubbleSeekBar;
    public ImageView toneIcon;
    public CameraController cameraController;
    public RecyclerView focusList;

    /**
     * Runs on the UI thread. The thread started here writes effectFileNames,
     * videoEncoderSupported, ConstantValues and ImageProductionLauncher.favorites at the same time as the views
     * below are built, so those values may still be unset or half filled while setup continues.
     */
    public final void initViews() {
        List<EffectRegistry.EffectResource> previousResources = EffectRegistry.resources;
        // The registry lists are replaced before the worker starts. The extraction loops at 552
        // and 558 walk whatever these lists hold when the worker reaches them.
        EffectRegistry.resources = new ArrayList<>();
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

                    if (files.length > 0) {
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
                    if (Build.VERSION.SDK_INT >= 21) {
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
                        Analytics.logEventWithParam(CameraPreviewActivity.this, "is_support_camera2_para", "yes");
                    else Analytics.logEventWithParam(CameraPreviewActivity.this, "is_support_camera2_para", "no");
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
                        EffectFiles.deleteRecursively(thumbs.getAbsolutePath());

                    EffectFiles.deleteRecursively(EffectPaths.filterCacheDir);
                    EffectFiles.deleteRecursively(EffectPaths.effectCacheDir);
                    EffectFiles.deleteRecursively(EffectPaths.stickerCacheDir);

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
                // "none" resource at 981 uses.
                boolean needToUpdateLocalEffect = sharedPreferences3.getBoolean("need_to_refresh_local_effect", true);
                if (needToUpdateLocalEffect) {
                    EffectFiles.deleteRecursively(EffectPaths.getLocalEffectDir());
                    for (EffectRegistry.EffectResource resource : EffectRegistry.resources) {
                        if (resource.version >= 0) {
                            EffectFiles.extractAsset(CameraPreviewActivity.this, resource.zipPath, resource.label);
                        }
                    }

                    for (EffectRegistry.EffectMarker effect : EffectRegistry.markers) {
                        EffectFiles.extractAsset(CameraPreviewActivity.this, null, null);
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
        CameraSurfaceView surfaceView = this.cameraSurfaceView = new CameraSurfaceView(CameraApplication.instance);
        previewContainer.addView(surfaceView.getView());
        providerKey = KeyProvider.getKey();
        // Shifts the preview left by the spread height; a spread of 60 gives leftMargin -60. The
        // cast assumes the container sits in a RelativeLayout.
        this.cameraSurfaceView.setOnSpreadHeightListener(new CameraSurfaceView.OnSpreadHeightListener() {
            @Override
            public void onSpreadHeight(int spreadHeight) {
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
        this.cameraController = new CameraController(this, cameraSurfaceView);
        this.cameraRenderer = cameraController.renderer;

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
        collageIndicatorView = (CollageIndicatorView) findViewById(R.id.collage_indicator_view);

        // collage
        this.collageCapture = new CollageCapture(this, collageIndicatorView);

        hintAnimSet = new AnimatorSet();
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
        if (topBar != null) topBar.setOnTouchListener(new TopBarTouchListener(this));
        this.bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        bottomBar.setOnTouchListener(new BottomBarTouchListener(this));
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
        colorTemperatureButton.setOnClickListener(new ColorTemperatureClickListener(this));
        autoCollageButton = (ImageButton) findViewById(R.id.ib_auto_collage);
        autoCollageButton.setOnClickListener(new CollageModeClickListener(this));
        stickerButton = (ImageButton) findViewById(R.id.ib_sticker);
        stickerButton.setOnClickListener(new StickerButtonClickListener(this));
        switchCameraButton = (ImageButton) findViewById(R.id.ib_switch_camera);
        switchCameraButton.setOnClickListener(new SwitchCameraClickListener(this));
        CameraController controller = this.cameraController;
        controller.recordingListener = new ActivityHolderListener(this);
        controller.previewListener = new PreviewFlashListener(this);

        this.flashButton = (ImageButton) findViewById(R.id.ib_flash);
        this.flashButton.setOnClickListener(new FlashToggleListener(this));
        this.ledButton = (ImageButton) findViewById(R.id.ib_led);
        this.ledButton.setOnClickListener(new FrontFlashToggleListener(this));

        collageButton = (ImageButton) findViewById(R.id.ib_collage);
        collageButton.setOnClickListener(new RatioClickListener(this));


        videoSizeButton = (ImageButton) findViewById(R.id.ib_video_size);
        videoSizeButton.setOnClickListener(new BottomPanelToggleListener(this));
        moreButton = (ImageButton) findViewById(R.id.ib_more);
        moreButton.setOnClickListener(new MoreButtonClickListener(this));
        cancelProModeLayout = (LinearLayout) findViewById(R.id.cancel_pro_mode);
        cancelProModeLayout.setOnClickListener(new ModeSwitchClickListener(this));
        switchVideoButton = (CircleImageView) findViewById(R.id.ib_switch_video);
        switchVideoButton.setOnClickListener(new CaptureModeClickListener(this));
        videoProgress = (CircleProgressBar) findViewById(R.id.video_progress);
        longPressTip = (TextView) findViewById(R.id.long_press_tip);

        initCaptureControls();

        takePhotoButton = (TakePhotoButton) findViewById(R.id.tpb);
        takePhotoButton.setOnClickListener(new TakePhotoListener(this));
        countdownText = (TextView) findViewById(R.id.take_photo_count);
        takePhotoButton.setScrollListener(new ZoomChangeListener(this));
        takePhotoButton.setOnLongClickListener(new LongPressListener(this));
        takePhotoButton.setOnTouchListener(new TouchCallback(this));

        galleryButton = (CircleImageView) findViewById(R.id.civ_gallery);
        galleryButton.setOnClickListener(new GalleryClickListener(this));
        removeFilterEffect = (FrameLayout) findViewById(R.id.remove_filter_effect);
        removeFilterEffect.setOnClickListener(new RemoveFilterClickListener(this));
        removeStickerEffect = (FrameLayout) findViewById(R.id.remove_sticker_effect);
        removeStickerEffect.setOnClickListener(new RemoveStickerClickListener(this));
        compareButton = (ImageButton) findViewById(R.id.ib_compare);
        compareButton.setOnTouchListener(new CompareTouchListener(this));
        randomFilterButton = (ImageButton) findViewById(R.id.ib_random_filter);
        randomFilterButton.setOnClickListener(new RandomFilterClickListener(this));
        floatingCameraButton = (FloatingCameraButton) findViewById(R.id.floating_camera_button);
        floatingCameraButton.setOnFloatingCBClickListener(new FloatingCameraClickListener(this));
        exposureLockButton = (ImageButton) findViewById(R.id.exposure_lock);
        exposureLockButton.setOnClickListener(new ExposureLockClickListener(this));

        // The delay is 2 s.
        stickerButton.postDelayed(new StickerAnimTask(this), 2000L);

        // video size panel
        videoSizeLayout = (LinearLayout) findViewById(R.id.video_size_layout);
        uhdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_uhd_layout);
        fhdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_fhd_layout);
        hdSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_hd_layout);
        squareSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_1_1_layout);
        vgaSizeLayout = (LinearLayout) findViewById(R.id.vidoe_size_vga_layout);

        uhdSizeIcon = (ImageView) findViewById(R.id.vidoe_size_uhd);
        fhdSizeIcon = (ImageView) findViewById(R.id.vidoe_size_fhd);
        hdSizeIcon = (ImageView) findViewById(R.id.vidoe_size_hd);
        squareSizeIcon = (ImageView) findViewById(R.id.vidoe_size_1_1);
        vgaSizeIcon = (ImageView) findViewById(R.id.vidoe_size_vga);

        uhdSizeText = (TextView) findViewById(R.id.vidoe_size_uhd_text);
        fhdSizeText = (TextView) findViewById(R.id.vidoe_size_fhd_text);
        hdSizeText = (TextView) findViewById(R.id.vidoe_size_hd_text);
        squareSizeText = (TextView) findViewById(R.id.vidoe_size_1_1_text);
        vgaSizeText = (TextView) findViewById(R.id.vidoe_size_vga_text);

        videoSizeLayout.setOnTouchListener(new VideoSizeTouchListener(this));
        uhdSizeLayout.setOnClickListener(new UhdSizeClickListener(this));
        fhdSizeLayout.setOnClickListener(new FhdSizeClickListener(this));
        hdSizeLayout.setOnClickListener(new HdSizeClickListener(this));
        squareSizeLayout.setOnClickListener(new SquareSizeClickListener(this));
        vgaSizeLayout.setOnClickListener(new VgaSizeClickListener(this));

        zoomLensLayout = (RelativeLayout) findViewById(R.id.zoom_lens_layout);
        rearZoomLayout = (LinearLayout) findViewById(R.id.rear_zoom_layout);
        frontZoomLayout = (LinearLayout) findViewById(R.id.front_zoom_layout);

        rearZoomIcon = (ImageView) findViewById(R.id.rear_zoom);
        this.frontZoomIcon = (ImageView) findViewById(R.id.front_zoom);
        rearZoomIcon.setOnClickListener(new RearZoomToggleListener(this));
        this.frontZoomIcon.setOnClickListener(new FrontZoomToggleListener(this));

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
        bigEyesLayout.setOnClickListener(new BigEyesClickListener(this));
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
        this.filterList = (RecyclerView) findViewById(R.id.filter_list);
        this.filterList.setHasFixedSize(true);
        // Two spans, orientation 0 (horizontal), not reversed: two rows that scroll sideways.
        this.filterList.setLayoutManager(new GridLayoutManager((Context) this, 2, 0, false));


        ArrayList<FilterType> filterTypes = new ArrayList<>();
        int length = FilterType.values().length;
        // Takes the first 95 FilterType constants in declaration order. The enum needs at least 95
        // values, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 95; i++) {
            filterTypes.add(FilterType.values()[i]);
        }


        this.filterAdapter = new FilterAdapter(this, filterTypes);
        this.filterList.setAdapter(this.filterAdapter);
        this.filterAdapter.listener = new FilterItemListener(this);

        this.settingsScroll = (ScrollView) findViewById(R.id.effect_scrollview);

        // effect lists
        this.effectList = (RecyclerView) findViewById(R.id.effect_list);
        this.effectList.setHasFixedSize(true);
        // Five spans in orientation 1 (vertical).
        PreviewGridLayoutManager previewGridLayoutManager = new PreviewGridLayoutManager(this, 5, 1);
        this.effectList.setLayoutManager(previewGridLayoutManager);
        LocalEffectAdapter effectAdapter = new LocalEffectAdapter(this, EffectRegistry.resources);
        this.localEffectAdapter = effectAdapter;
        this.effectList.setAdapter(effectAdapter);
        this.localEffectAdapter.listener = new LocalEffectSelectListener(this);


        this.onlineEffectList = (RecyclerView) findViewById(R.id.online_effect_list);
        this.onlineEffectList.setHasFixedSize(true);
        NoScrollGridLayoutManager noScrollGridLayoutManager = new NoScrollGridLayoutManager(this, 5, 1);
        this.onlineEffectList.setLayoutManager(noScrollGridLayoutManager);
        OnlineEffectAdapter onlineAdapter = new OnlineEffectAdapter(this);
        this.onlineEffectAdapter = onlineAdapter;
        this.onlineEffectList.setAdapter(onlineAdapter);
        this.onlineEffectAdapter.listener = new OnlineEffectSelectListener(this);


        this.glassesEffectAdapter = new GlassesEffectAdapter(this);
        this.glassesEffectAdapter.listener = new GlassesEffectSelectListener(this);
        this.sceneEffectAdapter = new SceneEffectAdapter(this);
        this.sceneEffectAdapter.listener = new SceneEffectSelectListener(this);
        this.frameEffectAdapter = new FrameEffectAdapter(this);
        this.frameEffectAdapter.listener = new FrameEffectSelectListener(this);
        this.styleEffectAdapter = new StyleEffectAdapter(this);
        this.styleEffectAdapter.listener = new StyleEffectSelectListener(this);
        this.summerEffectAdapter = new SummerEffectAdapter(this);
        this.summerEffectAdapter.listener = new SummerEffectSelectListener(this);
        // Receives the same effectFileNames list object that the worker clears and refills,
        // possibly while this adapter already exists.
        this.downloadedEffectAdapter = new DownloadedEffectAdapter(this, this.effectFileNames);
        this.downloadedEffectAdapter.listener = new DownloadedEffectSelectListener(this);


        // sticker list
        this.stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        this.stickerList.setHasFixedSize(true);

        stickerLayoutManager = new CameraStaggeredGridLayoutManager(5, 1);

        ArrayList<String> arrayList = new ArrayList<>();
        String assetsPath = PathAppender.concat(android.support.v4.media.b_2.a("stickers"), File.separator, "watermark");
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
        this.stickerAdapter = adapter;
        // Set before the adapter is attached to the list.
        adapter.fromAssets = true;
        this.stickerList.setAdapter(adapter);
        this.stickerList.setLayoutManager(stickerLayoutManager);
        this.stickerAdapter.clickListener = new StickerClickHandler(this, arrayList);
        this.stickerTabList = (RecyclerView) findViewById(R.id.sticker_tab_list);
        this.stickerTabList.setHasFixedSize(true);
        this.stickerTabAdapter = new StickerTabAdapter(this);
        this.stickerTabLayoutManager = new LinearLayoutManager(1, false);
        this.stickerTabLayoutManager.r1(0);
        this.stickerTabList.setLayoutManager(this.stickerTabLayoutManager);
        this.stickerTabList.setHasFixedSize(true);
        this.stickerTabList.setAdapter(this.stickerTabAdapter);
        this.stickerTabAdapter.selectListener = new StickerTabSelectListener(this);


        SharedPreferences stringPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing or rear preference shows the flash button and hides the LED button; any other
        // value does the opposite.
        if (stringPref.getString("preference_default_camera", "default_rear_camera")
                .equals("default_rear_camera")) {
            this.flashButton.setVisibility(View.VISIBLE);
            this.ledButton.setVisibility(View.INVISIBLE);
            setCameraFacing(10003);
        } else {
            this.flashButton.setVisibility(View.INVISIBLE);
            this.ledButton.setVisibility(View.VISIBLE);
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
        group.addFilter(new BasicFilter());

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
        this.captureHelper = new CaptureHelper(this, renderer);
        // Must be set before the start thread at 988 runs.
        renderer.beautyProcessor = this.beautyProcessor;
        renderer.setRotation(this.cameraController.cameraManager.sensorOrientation, renderer.frontCamera, false);


        // Holds the list created at 334 unless something has replaced it since. Either way the
        // preview starts with the passthrough "none" effect; a null or empty registry also gets
        // fresh empty lists.
        List<EffectRegistry.EffectResource> resources = EffectRegistry.resources;
        if (resources == null || resources.size() <= 0) {
            // Version -1 keeps this resource out of the extraction loop at 552.
            applyEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
            EffectRegistry.resources = new ArrayList<>();
            EffectRegistry.markers = new ArrayList<>();
        } else {
            applyEffect(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
        }

        // The camera start thread is launched only after the renderer has its beauty processor and
        // rotation, and after the controller listeners at 670-671 are attached.
        new Thread(new CameraStartRunnable(this)).start();


        // "more" settings grid
        this.moreList = (RecyclerView) findViewById(R.id.rv_more);
        this.moreItems = new ArrayList<>();

        SharedPreferences phoneSettings = PreferenceManager.getDefaultSharedPreferences(this);

        String gridStr = phoneSettings.getString("preference_grid", "preference_grid_none");

        String timerStr = phoneSettings.getString("preference_timer", "0");

        String shutterSoundStr = phoneSettings.getBoolean("preference_shutter_sound", false) ? "sound_on" : "sound_off";

        String nightSceneStr = phoneSettings.getBoolean("preference_photo_night_scene", false) ? "night_on"
                : "night_off";

        // Thirteen entries in a fixed order. On the 4-column grid at 1022 that makes 4 rows
        // (4+4+4+1).
        moreItems.add("settings_off");
        moreItems.add("hdr_off");
        moreItems.add("pro_off");
        // strip the "preference_" prefix
        moreItems.add(gridStr.substring(11, gridStr.length()));
        moreItems.add("touch_off");
        // The stored seconds string is embedded as is: "0" gives "timer_0s" and "3" gives
        // "timer_3s".
        moreItems.add("timer_" + timerStr + "s");
        moreItems.add(shutterSoundStr);
        moreItems.add("vignette_off");
        moreItems.add("tilt_shift_off");
        moreItems.add("reduction_off");
        moreItems.add("food_off");
        moreItems.add("collage_off");
        moreItems.add(nightSceneStr);

        this.moreAdapter = new MoreAdapter(this, moreItems);
        CameraStaggeredGridLayoutManager staggeredGridLayoutManager = new CameraStaggeredGridLayoutManager(4, 1);


        this.moreList.setLayoutManager(staggeredGridLayoutManager);
        this.moreList.setAdapter(this.moreAdapter);


        this.moreAdapter.listener = new MoreItemClickListener(this);

        this.exposureSeekBar = (SeekBar) findViewById(R.id.sb_exposure);
        this.exposurePlusIcon = (ImageView) findViewById(R.id.exposure_plus);
        this.exposureLessIcon = (ImageView) findViewById(R.id.exposure_less);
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

        isoText = (MarqueeTextView) findViewById(R.id.tv_iso);
        sceneText = (MarqueeTextView) findViewById(R.id.tv_scene);
        colorText = (MarqueeTextView) findViewById(R.id.tv_color);
        whiteBalanceText = (MarqueeTextView) findViewById(R.id.tv_white_balance);
        exposureText = (MarqueeTextView) findViewById(R.id.tv_exposure);
        focusText = (MarqueeTextView) findViewById(R.id.tv_focus);


        this.proModeNameText = (TextView) findViewById(R.id.pro_mode_name);


        this.sceneButton = (ImageButton) findViewById(R.id.ib_scene);
        this.whiteBalanceButton = (ImageButton) findViewById(R.id.ib_white_balance);
        this.colorButton = (ImageButton) findViewById(R.id.ib_color);
        this.isoButton = (ImageButton) findViewById(R.id.ib_iso);
        this.exposureButton = (ImageButton) findViewById(R.id.ib_exposure);
        this.focusButton = (ImageButton) findViewById(R.id.ib_focus);


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // This single Editor is shared by all five select listeners. Whichever one applies or
        // commits it also writes any pending edits the others made through it.
        SharedPreferences.Editor editor = preferences.edit();


        this.sceneList = (RecyclerView) findViewById(R.id.rv_scene);
        ArrayList<String> sceneItemList = new ArrayList<>();
        this.sceneItems = sceneItemList;
        this.sceneAdapter = new SceneAdapter(this, sceneItemList);
        this.sceneLayoutManager = new LinearLayoutManager(0, false);
        this.sceneList.setAdapter(this.sceneAdapter);
        this.sceneList.setLayoutManager(this.sceneLayoutManager);
        this.sceneAdapter.listener = new SceneSelectListener(this, editor);
        this.sceneList.setOnTouchListener(new SceneTouchListener(this));

        this.whiteBalanceList = (RecyclerView) findViewById(R.id.rv_white_balance);
        ArrayList<String> whiteBalanceItemList = new ArrayList<>();
        this.whiteBalanceItems = whiteBalanceItemList;
        this.whiteBalanceAdapter = new WhiteBalanceAdapter(this, whiteBalanceItemList);
        this.whiteBalanceLayoutManager = new LinearLayoutManager(0, false);
        this.whiteBalanceList.setAdapter(this.whiteBalanceAdapter);
        this.whiteBalanceList.setLayoutManager(this.whiteBalanceLayoutManager);
        this.whiteBalanceAdapter.listener = new WhiteBalanceSelectListener(this, editor);
        this.whiteBalanceList.setOnTouchListener(new WhiteBalanceTouchListener(this));


        this.colorList = (RecyclerView) findViewById(R.id.rv_color);
        ArrayList<String> colorItemList = new ArrayList<>();
        this.colorItems = colorItemList;
        this.colorAdapter = new ColorAdapter(this, colorItemList);
        this.colorLayoutManager = new LinearLayoutManager(0, false);
        this.colorList.setAdapter(this.colorAdapter);
        this.colorList.setLayoutManager(this.colorLayoutManager);
        this.colorAdapter.listener = new ColorSelectListener(this, editor);
        this.colorList.setOnTouchListener(new ColorTouchListener(this));


        this.isoList = (RecyclerView) findViewById(R.id.rv_iso);
        ArrayList<String> isoItemList = new ArrayList<>();
        this.isoItems = isoItemList;
        this.isoAdapter = new IsoAdapter(this, isoItemList);
        this.isoLayoutManager = new LinearLayoutManager(0, false);
        this.isoList.setAdapter(this.isoAdapter);
        this.isoList.setLayoutManager(this.isoLayoutManager);
        this.isoAdapter.listener = new IsoSelectListener(this, editor);
        this.isoList.setOnTouchListener(new IsoTouchListener(this));


        this.exposureBubbleSeekBar = (BubbleSeekBar) findViewById(R.id.bsb_exposure);
        this.focusList = (RecyclerView) findViewById(R.id.rv_focus);
        ArrayList<String> focusItemList = new ArrayList<>();
        this.focusItems = focusItemList;
        this.focusAdapter = new FocusAdapter(this, focusItemList);
        this.focusLayoutManager = new LinearLayoutManager(0, false);
        this.focusList.setAdapter(this.focusAdapter);
        this.focusList.setLayoutManager(this.focusLayoutManager);
        this.focusAdapter.listener = new FocusSelectListener(this, editor);
        this.focusList.setOnTouchListener(new FocusTouchListener(this));


        this.sceneLayout.setOnClickListener(new SceneClickListener(this, preferences));
        this.whiteBalanceLayout.setOnClickListener(new WhiteBalanceClickListener(this, preferences));
        this.colorLayout.setOnClickListener(new ColorClickListener(this, preferences));
        this.isoLayout.setOnClickListener(new IsoClickListener(this, preferences));
        this.exposureLayout.setOnClickListener(new ExposureClickListener(this));
        this.focusLayout.setOnClickListener(new FocusClickListener(this, preferences));

        // Above 1.9 the mask view is made visible here as well as at 619.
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
                    findViewById(R.id.filter_auxiliary_layout).animate().translationY(-androidx.appcompat.widget.l_2.a(CameraPreviewActivity.this, 180.0f)).setDuration(0L).start();
                }
            }
        }, 500L);
    }

}
