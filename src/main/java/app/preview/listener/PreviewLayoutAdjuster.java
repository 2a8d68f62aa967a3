/*
 * Positions and rotates the camera preview screen's views from the stored capture size and the
 * screen shape, using views fetched from the activity by id. layoutPreviewViews resolves an aspect
 * tag ("fs", "1x1", "4x3" or whatever the activity's parsers return). It sizes the preview and the
 * layers that track it, then stacks the bottom bar and shutter-row controls below it.
 * updateFloatingButton runs it before syncBlurMask, which copies the preview's new bounds, so that
 * order matters. updateCollageButton repeats the same aspect lookup for the collage icon.
 * rotateControls turns buttons, overlays and stickers toward the device orientation, keeping
 * lastRotation between calls so stickers turn by the change only.
 */
package app.preview.listener;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.camera.capture.CameraPreviewManager;
import app.settings.CircleAnimator;
import app.settings.ScreenMetrics;
import app.settings.SliderLineController;
import app.sticker.StickerItem;
import app.crypto.DensityUtils;
import com.camera.function.main.sticker.StickerView;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no view references: each method looks its views up by id on every call, so the results
 * follow the activity's current layout.
 */
public class PreviewLayoutAdjuster {

    public final CameraPreviewActivity activity;
    /**
     * The activity's default shared preferences, read for video sizes, photo resolutions and the
     * floating-button switch.
     */
    public SharedPreferences preferences;
    // Orientation offset added to the display rotation when rotating controls
    public int baseRotation;
    /**
     * Rotation last applied by rotateControls, in degrees 0 to 359. Stickers are turned by the
     * difference from it.
     */
    public int lastRotation = 0;

    public PreviewLayoutAdjuster(CameraPreviewActivity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Animates the view over 100 ms by adding the difference to its current rotation, never by
     * setting an absolute value. Example: current 350 and angle 0 give delta -350, which is below
     * -181, so 360 is added and the view turns +10 instead of nearly a full turn back.
     */
    public final void rotateView(View target, float angle) {
        float current = target.getRotation();
        float delta = angle - current;

        // Take the shortest route to destination
        if (delta > 181) {
            delta -= 360;
        } else if (delta < -181) {
            delta += 360;
        }

        target.animate().rotationBy(delta).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Re-lays out the preview first so that syncBlurMask copies fresh preview bounds. The floating
     * shutter is then shown or hidden from the stored switch, which is off when never set.
     */
    public void updateFloatingButton() {
        layoutPreviewViews();
        try {
            boolean isFloatingEnabled = preferences.getBoolean("preference_floating_camera_button", false);
            View floatingButton = this.activity.findViewById(R.id.floating_camera_button);
            if (isFloatingEnabled) {
                floatingButton.setVisibility(View.VISIBLE);
            } else {
                floatingButton.setVisibility(View.GONE);
            }
            syncBlurMask();
        } catch (Exception e) {
        }
    }

    /**
     * Main layout pass. The aspect tag comes from the stored video size in video mode, or from the
     * stored photo resolution otherwise. It picks the preview's top margin and height, and each
     * dependent view is then placed relative to the preview or to the bottom bar's top margin.
     */
    public void layoutPreviewViews() {
        // Any Exception or OutOfMemoryError below is caught and dropped. A failure part-way keeps
        // the setLayoutParams calls already made and skips the rest.
        try {
            if (this.activity == null) {
                return;
            }
            String aspectRatio;
            // When no size is stored, the default depends on total memory. Front camera: VGA up to
            // 1024 MB, HD above. Rear camera: VGA up to 1024 MB, HD up to 2048 MB, FHD above. A
            // stored value always wins over these defaults.
            if (CameraPreviewActivity.isVideoMode) {
                String sizeString;
                if (this.activity.cameraRenderer.isFrontCamera()) {
                    if (CameraApplication.getTotalMemoryMb() <= 1024) {
                        sizeString = preferences.getString("front_camera_video_size", "video_size_vga");
                    } else {
                        sizeString = preferences.getString("front_camera_video_size", "video_size_hd");
                    }
                } else {
                    if (CameraApplication.getTotalMemoryMb() <= 1024) {
                        sizeString = preferences.getString("rear_camera_video_size", "video_size_vga");
                    } else if (CameraApplication.getTotalMemoryMb() > 1024 && CameraApplication.getTotalMemoryMb() <= 2048) {
                        sizeString = preferences.getString("rear_camera_video_size", "video_size_hd");
                    } else {
                        sizeString = preferences.getString("rear_camera_video_size", "video_size_fhd");
                    }
                }
                // getAspectRatioOfSize turns the size key into the tag tested by the switches
                // below.
                aspectRatio = this.activity.getAspectRatioOfSize(sizeString);

            } else {
                String cameraPosition;
                if (this.activity.cameraRenderer.isFrontCamera()) {
                    cameraPosition = "front_camera_resolution";
                } else {
                    cameraPosition = "rear_camera_resolution";
                }
                // A single space marks "no stored resolution" and maps to full screen, "fs". Any
                // other value goes through parseRatio.
                String resolution = this.preferences.getString(cameraPosition, " ");
                if (resolution.equals(" ")) {
                    aspectRatio = "fs";
                } else {
                    aspectRatio = this.activity.parseRatio(resolution);
                }
            }
            // update layout of views
            View preview = this.activity.findViewById(R.id.preview);
            View bottomBar = this.activity.findViewById(R.id.bottom_bar);
            View collageIndicator = this.activity.findViewById(R.id.rl_collage_indicator);
            View tpb = this.activity.findViewById(R.id.tpb);
            View videoProgress = this.activity.findViewById(R.id.video_progress);
            View takePhotoCount = this.activity.findViewById(R.id.take_photo_count);
            View galleryButton = this.activity.findViewById(R.id.civ_gallery);
            View switchVideoButton = this.activity.findViewById(R.id.ib_switch_video);
            View topBar = this.activity.findViewById(R.id.top_bar);
            // View heights are zero until the views have been measured, so a pass run before the
            // first layout places things differently from later passes.
            int topBarHeight = topBar.getHeight();
            View beautyTab = this.activity.findViewById(R.id.ib_beauty);
            View stickerView = this.activity.findViewById(R.id.sticker_view);
            View blurView = this.activity.findViewById(R.id.blur_view);
            View maskSquare1 = this.activity.findViewById(R.id.mask_square1);
            View maskSquare2 = this.activity.findViewById(R.id.mask_square2);
            Resources resources = this.activity.getResources();
            // Only the LayoutParams objects are edited below. Nothing takes effect until the
            // matching setLayoutParams call.
            RelativeLayout.LayoutParams previewStorage = (RelativeLayout.LayoutParams) preview.getLayoutParams();
            RelativeLayout.LayoutParams paramsSticker = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            RelativeLayout.LayoutParams paramsBottom = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            RelativeLayout.LayoutParams paramsTpb = (RelativeLayout.LayoutParams) tpb.getLayoutParams();
            RelativeLayout.LayoutParams paramsTakePhotoCount = (RelativeLayout.LayoutParams) takePhotoCount.getLayoutParams();
            RelativeLayout.LayoutParams paramsProgress = (RelativeLayout.LayoutParams) videoProgress.getLayoutParams();
            RelativeLayout.LayoutParams paramsGallery = (RelativeLayout.LayoutParams) galleryButton.getLayoutParams();
            RelativeLayout.LayoutParams paramsSwitchVideo = (RelativeLayout.LayoutParams) switchVideoButton.getLayoutParams();
            RelativeLayout.LayoutParams paramsBlurView = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
            RelativeLayout.LayoutParams paramsMask1 = (RelativeLayout.LayoutParams) maskSquare1.getLayoutParams();
            RelativeLayout.LayoutParams paramsMask2 = (RelativeLayout.LayoutParams) maskSquare2.getLayoutParams();
            RelativeLayout.LayoutParams paramsCollageIndicator = (RelativeLayout.LayoutParams) collageIndicator.getLayoutParams();
            // heightScreen holds the screen width and heightPreview the screen height.
            // heightGallery is four times the width, so heightGallery / 3 is the height of a 4:3
            // preview at full width. Example: width 1080 gives 4320 and a preview height of 1440.
            int heightScreen = ScreenMetrics.getScreenWidth();
            int heightPreview = ScreenMetrics.getScreenHeight();
            int heightGallery = (heightScreen * 4);
            // Room the bottom controls need: the beauty tab's height plus half the gallery
            // button's height.
            int heightBottom = (beautyTab.getHeight() + (galleryButton.getHeight() / 2));
            // True when twice that room fits below a 4:3 preview placed under the top bar.
            // Example: height 2340, top bar 150 and preview 1440 leave 750. A 200 px tab and a 120
            // px button give 260, and 520 < 750, so the bottom bar starts at 1590 and a 4x3
            // preview sits under an opaque top bar.
            if (heightBottom * 2 < (heightPreview - (heightGallery / 3)) - topBarHeight) {
                paramsBottom.topMargin = heightGallery / 3 + topBarHeight;
                switch (aspectRatio) {
                    case "4x3": {
                        previewStorage.topMargin = topBarHeight;
                        previewStorage.height = heightGallery / 3;
                        topBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        bottomBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    }
                    default:
                        topBar = null;
                        break;
                }
            } else {
                // Tighter screens: the bottom bar starts right under a 4:3 area measured from the
                // screen top, and a 4x3 preview starts at 0 behind a translucent top bar. For
                // other tags the preview keeps its current margin and height, in this branch and
                // in the default case above.
                if ((beautyTab.getHeight() + (galleryButton.getHeight() / 2)) * 2 < heightPreview - (heightGallery / 3)) {
                    paramsBottom.topMargin = (ScreenMetrics.getScreenWidth() * 4) / 3;
                } else {
                    paramsBottom.topMargin = (ScreenMetrics.getScreenWidth() * 4) / 3;
                }
                switch (aspectRatio) {
                    case "fs":
                        break;
                    case "1x1":
                        break;
                    case "4x3": {
                        previewStorage.topMargin = 0;
                        previewStorage.height = heightGallery / 3;
                        topBar.setBackgroundColor(resources.getColor(R.color.translucent_bar_background));
                        bottomBar.setBackgroundColor(resources.getColor(R.color.primary_background));
                        break;
                    }
                }
            }
            // The sticker layer, collage indicator and blur view copy the preview's final bounds
            // so that overlays line up with the picture.
            paramsSticker.topMargin = previewStorage.topMargin;
            paramsSticker.height = previewStorage.height;
            preview.setLayoutParams(previewStorage);
            stickerView.setLayoutParams(paramsSticker);

            paramsCollageIndicator.topMargin = previewStorage.topMargin;
            paramsCollageIndicator.height = previewStorage.height;
            collageIndicator.setLayoutParams(paramsCollageIndicator);

            paramsBlurView.topMargin = paramsSticker.topMargin;
            paramsBlurView.height = paramsSticker.height;
            blurView.setLayoutParams(paramsBlurView);

            // Each shutter-row control is centred in the space from the bottom bar's top margin to
            // the screen bottom, then pushed down by a sixth of the space left under the shutter.
            // Example: screen 2340, bar margin 1590 and shutter 200 give 1590 + 275 + 91 = 1956.
            // The sixth always uses the shutter's height, so every control gets the same push.
            int offsetDivisor = 6;
            paramsTpb.topMargin = ((paramsBottom.topMargin + ((heightPreview - paramsBottom.topMargin - tpb.getHeight()) / 2) + ((heightPreview - paramsBottom.topMargin - tpb.getHeight()) / offsetDivisor)));
            paramsProgress.topMargin = ((paramsBottom.topMargin + ((heightPreview - paramsBottom.topMargin - videoProgress.getHeight()) / 2))
                    + ((heightPreview - paramsBottom.topMargin - tpb.getHeight()) / offsetDivisor));
            paramsGallery.topMargin = ((paramsBottom.topMargin + ((heightPreview - paramsBottom.topMargin - galleryButton.getHeight()) / 2))
                    + ((heightPreview - paramsBottom.topMargin - tpb.getHeight()) / offsetDivisor));
            paramsSwitchVideo.topMargin = ((paramsBottom.topMargin + ((heightPreview - paramsBottom.topMargin - switchVideoButton.getHeight()) / 2))
                    + ((heightPreview - paramsBottom.topMargin - tpb.getHeight()) / offsetDivisor));

            // These thresholds move the bottom bar: above 2.05 it moves down 50 dp, above 1.9 up
            // to 2.05 down 25 dp, above 1.52 it stays, and at 1.52 or below it moves up 30 dp. The
            // shutter row above used the margin before this change. The masks, pro-mode panel,
            // zoom lens and colour slider use the adjusted value.
            float previewHeight = CameraPreviewActivity.aspectRatio;
            if (previewHeight > 2.05) {
                paramsBottom.topMargin += Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 50f));
                bottomBar.setLayoutParams(paramsBottom);
            } else if (previewHeight > 1.9 && previewHeight <= 2.05) {
                paramsBottom.topMargin += Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 25f));
                bottomBar.setLayoutParams(paramsBottom);
            } else if (previewHeight > 1.52) {
                bottomBar.setLayoutParams(paramsBottom);
            } else {
                paramsBottom.topMargin -= Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 30f));
                bottomBar.setLayoutParams(paramsBottom);
            }
            // The photo counter sits above the shutter by the shutter's height plus 100 dp when
            // aspectRatio exceeds 1.9, or 80 dp otherwise.
            if (CameraPreviewActivity.aspectRatio > 1.9) {
                paramsTakePhotoCount.topMargin = paramsTpb.topMargin - tpb.getHeight() - Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 100f));
            } else {
                paramsTakePhotoCount.topMargin = paramsTpb.topMargin - tpb.getHeight() - Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 80f));
            }
            tpb.setLayoutParams(paramsTpb);
            takePhotoCount.setLayoutParams(paramsTakePhotoCount);
            videoProgress.setLayoutParams(paramsProgress);
            galleryButton.setLayoutParams(paramsGallery);
            switchVideoButton.setLayoutParams(paramsSwitchVideo);
            // The effect, filter and sticker lists get the translucent background in every branch
            // below. The tags differ only in the masks, the divider and the broadcast.
            final RecyclerView effectList = (RecyclerView) this.activity.findViewById(R.id.effect_list);
            final RecyclerView filterList = (RecyclerView) this.activity.findViewById(R.id.filter_list);
            final RecyclerView onlineEffectList = (RecyclerView) this.activity.findViewById(R.id.online_effect_list);
            final RecyclerView stickerList = (RecyclerView) this.activity.findViewById(R.id.sticker_list);
            final RecyclerView stickerTabList = (RecyclerView) this.activity.findViewById(R.id.sticker_tab_list);
            final FrameLayout beauty_layout = (FrameLayout) this.activity.findViewById(R.id.beauty_layout);
            final View stickerTabDivider = this.activity.findViewById(R.id.sticker_tab_divider);
            final View effectTopDivider = this.activity.findViewById(R.id.effect_top_divider);
            final View effectBottomDivider = this.activity.findViewById(R.id.effect_bottom_divider);
            // For "1x1", two masks cover what lies outside the square. The first spans from the
            // top bar down to the preview top. The second spans from the preview top plus the
            // screen width (the square's side) down to the bottom bar. Example: top bar 150,
            // preview top 300, width 1080 and bar 1590 give masks 150 to 300 and 1380 to 1590.
            if (aspectRatio.equals("1x1")) {
                final int dtBar = topBarHeight;
                paramsMask1.topMargin = dtBar;
                paramsMask1.height = previewStorage.topMargin - dtBar;
                final int rltBottom = previewStorage.topMargin + heightScreen;
                paramsMask2.topMargin = rltBottom;
                paramsMask2.height = paramsBottom.topMargin -  rltBottom;
                maskSquare1.setVisibility(View.VISIBLE);
                maskSquare2.setVisibility(View.VISIBLE);
                stickerTabDivider.setVisibility(View.GONE);
                effectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                // When adsEnabled is set, a local broadcast with this action goes to receivers in
                // the same process. The 4x3 branch sends the same one; full screen does not.
                if(CameraApplication.adsEnabled)
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));

            } else if (aspectRatio.equals("4x3")) {
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);
                stickerTabDivider.setVisibility(View.GONE);
                effectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                if(CameraApplication.adsEnabled)
                    LocalBroadcastManager.getInstance(CameraApplication.getInstance()).sendBroadcast(new Intent("remove_scenes_effect_when_not_full_mode"));
            } else {
                // Any other tag, including "fs", hides both masks. The sticker tab divider ends
                // visible unless isFlashOn reports true, in which case it ends hidden.
                maskSquare1.setVisibility(View.GONE);
                maskSquare2.setVisibility(View.GONE);

                if (this.activity != null) {
                    if (this.activity.isFlashOn()) {
                        if (filterList.getVisibility() != View.VISIBLE && beauty_layout.getVisibility() != View.VISIBLE) {
                            stickerTabDivider.setVisibility(View.VISIBLE);
                        }
                        stickerTabDivider.setVisibility(View.GONE);
                    } else {
                        stickerTabDivider.setVisibility(View.VISIBLE);
                    }
                }
                effectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                onlineEffectList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                filterList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                stickerTabList.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectTopDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
                effectBottomDivider.setBackgroundColor(resources.getColor(R.color.translucent_effect_background));
            }
            // Mask params are applied in every branch. Outside "1x1" they keep their earlier
            // values, but the masks are hidden.
            maskSquare1.setLayoutParams(paramsMask1);
            maskSquare2.setLayoutParams(paramsMask2);
            // The pro-mode panel's bottom edge lines up with the adjusted bottom-bar top, shifted
            // 25 dp lower when aspectRatio exceeds 1.9.
            RelativeLayout mode = (RelativeLayout) this.activity.findViewById(R.id.pro_mode);
            RelativeLayout.LayoutParams prorp = (RelativeLayout.LayoutParams) mode.getLayoutParams();
            if (CameraPreviewActivity.aspectRatio > 1.9) {
                prorp.topMargin = paramsBottom.topMargin - mode.getHeight() + Math.round(app.crypto.DensityUtils.dpToPx(CameraApplication.getInstance(), 25f));
            } else {
                prorp.topMargin = paramsBottom.topMargin - mode.getHeight();
            }
            mode.setLayoutParams(prorp);
            View zoomLens = this.activity.findViewById(R.id.zoom_lens_layout);
            RelativeLayout.LayoutParams zoomLenLP = (RelativeLayout.LayoutParams) zoomLens.getLayoutParams();
            if (CameraPreviewActivity.aspectRatio > 1.9) {
                zoomLenLP.topMargin = paramsBottom.topMargin;
            } else {
                zoomLenLP.topMargin = paramsBottom.topMargin;
            }
            zoomLens.setLayoutParams(zoomLenLP);

            // The colour-temperature slider sits 50 dp above the bottom bar when aspectRatio
            // exceeds 1.9, and 45 dp above it otherwise.
            final View colorTemperatureSeekBar = this.activity.findViewById(R.id.sb_color_temperature);
            RelativeLayout.LayoutParams colorTemperatureSeekBarLayout = (RelativeLayout.LayoutParams) colorTemperatureSeekBar.getLayoutParams();

            if (CameraPreviewActivity.aspectRatio > 1.9) {
                colorTemperatureSeekBarLayout.topMargin = paramsBottom.topMargin - DensityUtils.dpToPx(50.0F);
            } else {
                colorTemperatureSeekBarLayout.topMargin = paramsBottom.topMargin - DensityUtils.dpToPx(45.0F);
            }
            colorTemperatureSeekBar.setLayoutParams(colorTemperatureSeekBarLayout);
            // Re-anchors the video time row. Its anchor depends on pro mode, not on the sizes
            // computed above.
            layoutVideoTime();
            // Effect bitmaps are sized to screen width by preview height, and only when the
            // preview height is positive. The circle animator takes precedence; the slider
            // controller is used only when the animator is null.
            if (previewStorage.height > 0) {
                CameraPreviewManager cameraPreviewManager = this.activity.cameraPreviewManager;
                CircleAnimator circleAnimator = cameraPreviewManager.getCircleAnimator();
                SliderLineController sliderLineController = cameraPreviewManager.getSliderLineController();
                if (circleAnimator != null) {
                    circleAnimator.initBitmap(heightScreen, previewStorage.height);
                } else if (sliderLineController != null) {
                    sliderLineController.initBitmap(heightScreen, previewStorage.height);
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
    }

    /**
     * Rule 3 is RelativeLayout.BELOW. The time row hangs under the top bar normally and under the
     * cancel-pro-mode control in pro mode, and addRule replaces the earlier anchor. There is no
     * catch here, so a failure reaches the caller unless it runs inside layoutPreviewViews.
     */
    public void layoutVideoTime() {
        View llVideoTime = this.activity.findViewById(R.id.ll_video_time);
        RelativeLayout.LayoutParams videoTimeLp = (RelativeLayout.LayoutParams) llVideoTime.getLayoutParams();
        if (!this.activity.isProMode()) {
            videoTimeLp.addRule(3, R.id.top_bar);
        } else {
            videoTimeLp.addRule(3, R.id.cancel_pro_mode);
        }
        llVideoTime.setLayoutParams(videoTimeLp);
    }

    /**
     * Copies the preview's current top margin and height onto the blur mask, whose parent is a
     * FrameLayout. It must run after layoutPreviewViews has applied the preview params to pick up
     * the new bounds.
     */
    public void syncBlurMask() {
        View preview = this.activity.findViewById(R.id.preview);
        RelativeLayout.LayoutParams lpPreview = (RelativeLayout.LayoutParams) preview.getLayoutParams();
        View blurMask = this.activity.findViewById(R.id.iv_blur_mask);
        FrameLayout.LayoutParams blurMaskLp = (FrameLayout.LayoutParams) blurMask.getLayoutParams();
        blurMaskLp.topMargin = lpPreview.topMargin;
        blurMaskLp.height = lpPreview.height;
        blurMask.setLayoutParams(blurMaskLp);
    }

    /**
     * Resolves the aspect tag the same way layoutPreviewViews does, but reads the renderer's
     * frontCamera field and totalMemoryMb directly. Only "4x3" changes anything visible: the
     * collage button gets the 4:3 icon, and the collage fragment's view is looked up, returning
     * early when the fragment or its view is null.
     */
    public void updateCollageButton() {
        ImageButton btn = (ImageButton) this.activity.findViewById(R.id.ib_collage);
        String aspectRatio;
        if (CameraPreviewActivity.isVideoMode) {
            String sizeString;
            // video mode
            if (this.activity.cameraRenderer.frontCamera) {
                if (CameraApplication.totalMemoryMb <= 1024) {
                    sizeString = this.preferences.getString("front_camera_video_size", "video_size_vga");
                } else {
                    sizeString = this.preferences.getString("front_camera_video_size", "video_size_hd");
                }
            } else {
                // Same memory tiers as in layoutPreviewViews, so both methods pick the same
                // default size and must be changed together.
                long memoryMb = CameraApplication.totalMemoryMb;
                if (memoryMb <= 1024) {
                    sizeString = this.preferences.getString("rear_camera_video_size", "video_size_vga");
                } else if (memoryMb > 1024 && memoryMb <= 2048) {
                    sizeString = this.preferences.getString("rear_camera_video_size", "video_size_hd");
                } else {
                    sizeString = this.preferences.getString("rear_camera_video_size", "video_size_fhd");
                }
            }
            aspectRatio = this.activity.getAspectRatioOfSize(sizeString);
        }
        else {
            String cameraParam;
            if (this.activity.cameraRenderer.frontCamera) {
                cameraParam = "front_camera_resolution";
            } else {
                cameraParam = "rear_camera_resolution";
            }
            String resolution = this.preferences.getString(cameraParam, " ");
            if (resolution.equals(" ")) {
                aspectRatio = "fs";
            } else {
                aspectRatio = this.activity.parseRatio(resolution);
            }
        }
        switch (aspectRatio) {
            case "fs":
                this.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                break;
            case "1x1":
                this.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                return;
            case "4x3":
                btn.setImageResource(R.drawable.ic_ratio_4x3);
                Fragment fragment = this.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                if (fragment == null) {
                    return;
                }
                View fragmentView = fragment.getView();
                if (fragmentView == null) {
                    return;
                }
                ImageButton ib_ratio_4x3 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_4x3);
                ImageButton ib_ratio_1x1 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_1x1);
                ImageButton ib_ratio_16x9 = (ImageButton) fragmentView.findViewById(R.id.ib_ratio_16x9);
                switch (aspectRatio) {
                    case "1x1":
                        ib_ratio_16x9.setImageResource(R.drawable.new_ratio_16x9);
                        ib_ratio_1x1.setImageResource(R.drawable.ratio_1x1_slt);
                        ib_ratio_4x3.setImageResource(R.drawable.ratio_4x3);
                        return;
                }
                break;
        }
        this.activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
    }

    /**
     * Maps the display rotation to degrees, adds baseRotation and turns the controls the opposite
     * way. Example: baseRotation 0 with ROTATION_90 gives (360 - 90) % 360 = 270. baseRotation 90
     * with ROTATION_270 gives (360 - 0) % 360 = 0.
     */
    public void rotateControls() {
        try {
            int degree = 0;
            int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
            // ROTATION_0, or any value not listed, leaves degree at 0.
            switch (rotation) {
                case Surface.ROTATION_90:
                    degree = 90;
                    break;
                case Surface.ROTATION_180:
                    degree = 180;
                    break;
                case Surface.ROTATION_270:
                    degree = 270;
                    break;
            }

            // The outer % 360 turns a result of 360 into 0, keeping the angle within 0 to 359.
            int currentRotation = (360 - (baseRotation + degree) % 360) % 360;

            // Rotate all views
            rotateView(this.activity.findViewById(R.id.ib_switch_camera), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_home), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_flash), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_collage), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_more), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_beauty), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_filter), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_switch_video), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_compare), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_random_filter), currentRotation);
            rotateView(this.activity.findViewById(R.id.civ_gallery), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_led), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_sticker), currentRotation);
            rotateView(this.activity.findViewById(R.id.ll_video_time), currentRotation);
            rotateView(this.activity.findViewById(R.id.take_photo_count), currentRotation);
            rotateView(this.activity.findViewById(R.id.show_message), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_color_temperature), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_auto_collage), currentRotation);
            rotateView(this.activity.findViewById(R.id.ib_video_size), currentRotation);
            rotateView(this.activity.findViewById(R.id.vidoe_size_uhd_layout), currentRotation);
            rotateView(this.activity.findViewById(R.id.vidoe_size_fhd_layout), currentRotation);
            rotateView(this.activity.findViewById(R.id.vidoe_size_hd_layout), currentRotation);
            rotateView(this.activity.findViewById(R.id.vidoe_size_1_1_layout), currentRotation);
            rotateView(this.activity.findViewById(R.id.vidoe_size_vga_layout), currentRotation);
            // The collage ratio and grid buttons are looked up inside the fragment_collage view.
            // If that view is missing, the call throws and the catch ends the pass, leaving later
            // views, overlays and stickers unrotated.
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_16x9), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_1x1), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_ratio_4x3), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x2), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x1), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_2x2), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_1x3), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x1), currentRotation);
            rotateView(this.activity.findViewById(R.id.fragment_collage).findViewById(R.id.ib_collage_3x3), currentRotation);
            // Overlay views from the activity get the same absolute target angle as the buttons.
            List<View> items = this.activity.overlayViews;
            for (View item : items) {
                rotateView(item, currentRotation);
            }
            // Each sticker item is turned by the change since the previous call, currentRotation
            // minus lastRotation. Example: last 0 and now 270 turn each item by 270; a later
            // return to 0 turns them by -270.
            StickerView stickerView = (StickerView) this.activity.findViewById(R.id.sticker_view);
            LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
            StickerItem item;
            for (Integer i : bank.keySet()) {
                item = bank.get(i);
                item.rotateBy(currentRotation - lastRotation);
            }
            stickerView.invalidate();
            // Stored only after every sticker has turned. An exception earlier leaves lastRotation
            // unchanged, so the next call turns the stickers by the full difference.
            lastRotation = currentRotation;
        } catch (Exception e) {
        } catch (OutOfMemoryError error) {
        }
    }

    // Other names callers use: refresh/reset after a mode change, updateLayout for the collage
    // icon, apply when pro mode closes.
    public void refresh() { updateFloatingButton(); }
    public void updateLayout() { updateCollageButton(); }
    public void reset() { updateFloatingButton(); }
    public void apply() { layoutVideoTime(); }
}
