package com.camera.function.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.brarivel.quickvideo.ralvevel.R;
import adapter.MenuAdapter;
import adapter.ModeAdapter;
import base.BaseActivity;
import beauty.FaceDrawer.BeautyChangeListener;
import broadcast.LocalBroadcastHelper;
import app.camera.capture.CameraPreviewManager;
import app.camera.capture.CameraRenderer;
import camera.CameraSettings;
import de.hdodenhof.circleimageview.CircleImageView;
import app.download.EffectRegistry;
import effect.BackgroundAdapter;
import effect.BeautyController;
import effect.BorderAdapter;
import app.more.CollageAdapter;
import effect.DataAdapter;
import app.effect.EffectAdapter;
import effect.FilterEffectAdapter;
import effect.LensController;
import app.music.BroadcastHelper;
import camera.config.CameraResolutionHandler;
import app.filter5.FilterType;
import model.MediaItem;
import app.media.MediaStoreHelper;
import popup.GridPopup;
import popup.RatioPopup;
import popup.SettingsPopup;
import popup.TimerPopup;
import preview.PreviewHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera preview screen. It handles clicks, sensor events and beauty-level changes for one capture
 * session.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, BeautyChangeListener {
    public static boolean isVideoMode;
    public String currentFilterName;
    public ImageButton menuButton;
    public FilterType captureMode;
    public ImageButton autoCollageButton;
    public LinearLayout filterPanel;
    public ImageButton stickerButton;
    public LinearLayout sizePanel;
    public boolean toggleState;
    public RecyclerView recyclerView;
    public LinearLayout effectPanel;
    public CameraSettings cameraSettings;
    public List<String> settingValues;
    public MenuAdapter menuAdapter;
    public View flashOverlay;
    public RelativeLayout topLayout;
    public ModeAdapter modeAdapter;
    public ImageButton ratioButton;
    public ImageButton switchButton;
    public CollageIndicatorView collageIndicator;
    public ImageButton settingsButton;
    public boolean collageVisible;
    public LinearLayout bottomBarLayout;
    public FrameLayout adContainer;
    public PreviewHelper previewHelper;
    public ImageButton captureButton;
    public FilterListAdapter fileAdapter;
    public EffectAdapter effectAdapter;
    public RelativeLayout barLayout;
    public FilterEffectAdapter filterAdapter;
    public CollageAdapter collageAdapter;
    public LinearLayout extraPanel;
    public LinearLayout frontZoomLayout;
    public GridPopup gridPopup;
    public ImageView rearCameraIcon;
    public ImageView frontCameraIcon;
    public ImageButton filterButton;
    public PreviewRefreshTask refreshTask;
    public boolean galleryPending;
    public View coverView;
    public LensController lensController;
    public BorderAdapter borderAdapter;
    public long lastActionTime;
    public BackgroundAdapter backgroundAdapter;
    public DataAdapter dataAdapter;
    public BeautyController beautyController;
    public TextView hintText;
    public SettingsPopup settingsPopup;
    public FrameLayout contentFrame;
    public AnimatorSet flashAnimator;
    public LinearLayout bottomBar;
    public AnimatorSet fadeAnimatorSet;
    public RotateLoading loadingView;
    public AnimatorSet loadingAnimSet;
    public RatioPopup ratioPopup;
    public CameraPreviewManager cameraController2;
    public TimerPopup timerPopup;
    public SensorManager sensorManager;
    public View dividerView;
    public CameraRenderer cameraSession2;
    public EffectRegistry.EffectResource focusCallbackHolder = null;
    public EffectRegistry.EffectResource meteringCallbackHolder = null;
    public boolean isDeleteMode = false;
    public boolean filterApplied = false;
    public String flashMode = "flash_off";
    public String frontFlashMode = "front_flash_off";
    public boolean isCapturing3 = false;
    public final float[] sensorValues;
    /**
     * volatile so that reads on other threads see the latest count. The increments themselves are
     * not atomic.
     */
    public volatile int captureCount;
    public long lastCaptureTime;
    public boolean isFlipped;
    public boolean isHdrCapturing;
    public boolean isLocked;
    public boolean frontFocusOn;
    public boolean frontFocusOff;
    public ArrayList<View> animatedViews;

    public void startShutterFlash() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(0);
            // 0x80FFFFFF is white at alpha 0x80, about 50% opacity.
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            // The overlay copies adContainer's top and bottom margins, width and height, so the
            // flash covers exactly the same area as that container.
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.adContainer.getLayoutParams();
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
                    view.setVisibility(4);
                }
            }
        });
    }

    public final void applyRatio4x3() {
        // Acts only while collageVisible is true. Otherwise the ratio stays as it is.
        if (this.collageVisible) {
            applyVideoSize("4x3", 0);
            this.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
            BroadcastHelper.sendBroadcastAction("update_4x3_btn_state", LocalBroadcastHelper.getExtras(this));
            ImageButton imageButton = this.autoCollageButton;
            imageButton.setVisibility(4);
            restoreShutter();
        }
    }

    public void startFadeOverlay() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(0);
            // Integer.MIN_VALUE is 0x80000000, which is black at about 50% opacity.
            this.flashOverlay.setBackgroundColor(Integer.MIN_VALUE);
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.adContainer.getLayoutParams();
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
                    view.setVisibility(4);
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
        FilterListAdapter adapter = this.fileAdapter;
        adapter.selectedIndex = 2;
        adapter.updater.refresh();
        this.cameraSession2.setFilterType(FilterType.NONE);
        this.filterApplied = false;
        this.filterButton.setImageResource(R.drawable.selector_filter);
        // The preference is written before the broadcast, so the shutter-button update reads the
        // cleared value.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
        BroadcastHelper.sendBroadcastAction("update_takephoto_btn_state", LocalBroadcastHelper.getExtras(this));
        this.currentFilterName = null;
        this.captureMode = null;
    }

    public void startLoadingOverlay() {
        if (this.flashOverlay != null) {
            this.flashOverlay.setVisibility(0);
            this.flashOverlay.setBackgroundColor(0x80FFFFFF);
            android.widget.RelativeLayout.LayoutParams containerLp =
                (android.widget.RelativeLayout.LayoutParams) this.adContainer.getLayoutParams();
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
                    view.setVisibility(4);
                }
                // When the overlay pulse ends, the loading bar and spinner appear. hideLoading is
                // the call that takes them down again.
                LinearLayout linearLayout = CameraPreviewActivity.this.bottomBar;
                if (linearLayout != null) {
                    linearLayout.setVisibility(0);
                }
                if (CameraPreviewActivity.this.loadingView != null) {
                    CameraPreviewActivity.this.loadingView.start();
                }
            }
        });
    }

    public void updateZoomLensVisibility() {
        // barLayout is hidden in pro mode or while isCapturing3 is set, and shown otherwise.
        if (isProMode() || this.isCapturing3) {
            RelativeLayout relativeLayout = this.barLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(4);
            }
        } else if (this.barLayout != null && !this.isCapturing3) {
            this.barLayout.setVisibility(0);
        }
        // The preference defaults to true. When it is off, both zoom-lens rows are removed from
        // layout (GONE) whichever camera is active.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_photo_zoom_lens", true)) {
            LinearLayout linearLayout = this.extraPanel;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            LinearLayout linearLayout2 = this.frontZoomLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(8);
                return;
            }
            return;
        }
        // cameraSession2 must be non-null here. The front camera shows frontZoomLayout and the
        // rear camera shows extraPanel, never both.
        CameraRenderer renderer = this.cameraSession2;
        if (renderer.frontCamera) {
            LinearLayout linearLayout3 = this.extraPanel;
            if (linearLayout3 != null) {
                linearLayout3.setVisibility(8);
            }
            LinearLayout linearLayout4 = this.frontZoomLayout;
            if (linearLayout4 != null) {
                linearLayout4.setVisibility(0);
                return;
            }
            return;
        }
        LinearLayout linearLayout5 = this.extraPanel;
        if (linearLayout5 != null) {
            linearLayout5.setVisibility(0);
        }
        LinearLayout linearLayout6 = this.frontZoomLayout;
        if (linearLayout6 != null) {
            linearLayout6.setVisibility(8);
        }
    }

    /**
     * Posts the work to the UI thread, so it may be called from any thread. Cancelling
     * loadingAnimSet here also runs its end listener if the set is still running.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            LinearLayout linearLayout = this.bottomBar;
            if (linearLayout != null) {
                linearLayout.setVisibility(8);
            }
            if (this.loadingView != null) {
                this.loadingView.stop();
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
        // The front camera never shows sizePanel. On both cameras effectPanel follows
        // is_support_preview_square_1440, which defaults to false.
        if (this.cameraSession2.frontCamera) {
            LinearLayout linearLayout = this.sizePanel;
            linearLayout.setVisibility(8);
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_preview_square_1440", false)) {
                this.effectPanel.setVisibility(0);
            } else {
                LinearLayout linearLayout2 = this.effectPanel;
                linearLayout2.setVisibility(8);
            }
        } else {
            // On the rear camera sizePanel appears only when is_support_4k_record is true. The
            // flag defaults to false.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_4k_record", false)) {
                this.sizePanel.setVisibility(0);
            } else {
                LinearLayout linearLayout3 = this.sizePanel;
                linearLayout3.setVisibility(8);
            }
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_support_preview_square_1440", false)) {
                this.effectPanel.setVisibility(0);
            } else {
                LinearLayout linearLayout4 = this.effectPanel;
                linearLayout4.setVisibility(8);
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
        this.filterAdapter.clearSelection();
        this.collageAdapter.clearSelection();
        this.lensController.clearSelection();
        this.borderAdapter.clearSelection();
        this.backgroundAdapter.clearSelection();
        this.dataAdapter.clearSelection();
        this.beautyController.clearSelection();
        // A "none"/passthrough resource is applied so the renderer no longer draws the previous
        // sticker or effect.
        applyEffectResource(new EffectRegistry.EffectResource("none", -1, "none", "passthrough"));
        this.isDeleteMode = false;
        this.stickerButton.setImageResource(R.drawable.selector_sticker);
        if (this.focusCallbackHolder != null) {
            this.focusCallbackHolder = null;
        }
        if (this.meteringCallbackHolder != null) {
            this.meteringCallbackHolder = null;
        }
        if (CameraApplication.adsEnabled) {
            CameraApplication.adsEnabled = false;
        }
        CameraRenderer renderer = this.cameraSession2;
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
        // When tilt-shift or a sticker was active, the lens controller is moved back to item 0.
        if (isTiltShiftOn() || isStickerActive()) {
            this.lensController.select(0);
        }
        // The preference is cleared before the broadcast, so receivers that read it see false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
        BroadcastHelper.sendBroadcastAction("update_takephoto_btn_state", LocalBroadcastHelper.getExtras(this));
    }

    public CameraPreviewManager getEffectHolder() {
        return this.cameraController2;
    }

    public void hideFilterPanel() {
        if (this.filterPanel != null && this.filterPanel.getVisibility() == 0) {
            // settingValues must hold at least 13 entries, because index 12 is read here. In pro,
            // food or night mode the bottom bar is shown again when the filter panel closes.
            if (isProMode() || isFoodEnabled() || this.settingValues.get(12).equals("night_on")) {
                LinearLayout linearLayout = this.bottomBarLayout;
                linearLayout.setVisibility(0);
            }
            LinearLayout linearLayout2 = this.filterPanel;
            linearLayout2.setVisibility(8);
        }
    }

    public CameraRenderer getCameraController() {
        return this.cameraSession2;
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
                                String filePath2 = videoCursor.getString(videoCursor.getColumnIndex("_data"));
                                String displayName2 = videoCursor.getString(videoCursor.getColumnIndex("_display_name"));
                                long dateAdded2 = videoCursor.getLong(videoCursor.getColumnIndex("date_added"));
                                long videoDuration = videoCursor.getLong(videoCursor.getColumnIndex("duration"));
                                // Videos with zero or negative duration are left out, even if the
                                // file exists.
                                if (videoDuration > 0) {
                                    String dateStr2 = String.valueOf(dateAdded2);
                                    // Same 13-digit rule as for images. For example, 1700000000123
                                    // keeps its first 10 digits and becomes 1700000000.
                                    if (dateStr2.length() == 13) {
                                        String tsStr2 = dateStr2.substring(0, 10);
                                        long newTs2 = Long.valueOf(tsStr2).longValue();
                                        mediaList.add(new MediaItem(filePath2, newTs2, displayName2, videoDuration));
                                    } else {
                                        mediaList.add(new MediaItem(filePath2, dateAdded2, displayName2, videoDuration));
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
                                if (Build.VERSION.SDK_INT >= 29) {
                                    bitmap = MediaStoreHelper.decodeBitmap(CameraPreviewActivity.this, firstFilePath, options);
                                } else {
                                    Bitmap rawBitmap = BitmapFactory.decodeFile(firstFilePath, options);
                                    bitmap = CameraPreviewActivity.this.correctOrientation(rawBitmap, firstFilePath);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                    retriever.setDataSource(CameraPreviewActivity.this, MediaStoreHelper.getVideoUri(CameraPreviewActivity.this, firstFilePath));
                                    // 1000000 is in microseconds, so this asks for a frame near
                                    // the 1 s mark. Option 2 is OPTION_CLOSEST_SYNC, the nearest
                                    // sync frame.
                                    Bitmap frame = retriever.getFrameAtTime(1000000L, 2);
                                    retriever.release();
                                    if (frame != null) {
                                        return frame;
                                    }
                                    // If no frame came back, retry exactly once after 500 ms.
                                    // Whatever the retry returns, including null, becomes the
                                    // result.
                                    Thread.sleep(500L);
                                    MediaMetadataRetriever retriever2 = new MediaMetadataRetriever();
                                    retriever2.setDataSource(CameraPreviewActivity.this, MediaStoreHelper.getVideoUri(CameraPreviewActivity.this, firstFilePath));
                                    bitmap = retriever2.getFrameAtTime(1000000L, 2);
                                    retriever2.release();
                                } else {
                                    // Kind 3 is MICRO_KIND. If it yields nothing, a
                                    // MediaMetadataRetriever frame at 1 s is tried, then the whole
                                    // pair is tried once more after 500 ms.
                                    Bitmap frame2 = ThumbnailUtils.createVideoThumbnail(firstFilePath, 3);
                                    if (frame2 == null) {
                                        MediaMetadataRetriever retriever3 = new MediaMetadataRetriever();
                                        retriever3.setDataSource(firstFilePath);
                                        frame2 = retriever3.getFrameAtTime(1000000L, 2);
                                        retriever3.release();
                                    }
                                    if (frame2 != null) {
                                        return frame2;
                                    }
                                    Thread.sleep(500L);
                                    Bitmap frame3 = ThumbnailUtils.createVideoThumbnail(firstFilePath, 3);
                                    if (frame3 != null) {
                                        return frame3;
                                    }
                                    MediaMetadataRetriever retriever4 = new MediaMetadataRetriever();
                                    retriever4.setDataSource(firstFilePath);
                                    bitmap = retriever4.getFrameAtTime(1000000L, 2);
                                    retriever4.release();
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
                // bottomBar and starts loadingView. Only sets that are still running are affected.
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
}
