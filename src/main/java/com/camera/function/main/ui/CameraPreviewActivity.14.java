package com.camera.function.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.p005UI.MarqueeTextView;
import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.module.CollageIndicatorView;
import com.brarivel.quickvideo.ralvevel.R;

import base.BaseActivity;
import app.camera.capture.CameraPreviewManager;
import common.NameResolver;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import app.effect.EffectAdapter2;
import app.effect.EffectGlassesAdapter;
import app.effect.OnlineEffectAdapter;
import app.effect.OnlineEffectAdapter2;
import app.effect.OnlineEffectAdapter3;
import effect.OnlineStickerAdapter;
import app.effect.SceneAdapter;
import face.FaceDrawer;
import app.filter5.FilterType;
import app.more.BottomAdapter;
import app.more.BrightnessAdapter;
import app.more.ExposureController;
import app.more.FocusController;
import app.more.MoreAdapter;
import app.settings.AppConfig;
import app.settings.FinishActivityListener;
import app.settings.PermissionSettingsListener;
import app.settings.ScreenMetrics;
import toast.AppToast;
import app.crypto.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera preview screen. It reacts to sensor events, view clicks and beauty changes from
 * FaceDrawer, and switches the collage, sticker and permission UI. settingValues is read by fixed
 * index: 8 is tilt shift, 10 is food and 12 is night.
 */
public class CameraPreviewActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, FaceDrawer.BeautyChangeListener {
    public static boolean isVideoMode;
    public ImageButton galleryButton;
    public RecyclerView filterList;
    public ScrollView settingsScroll;
    public ImageButton switchCameraButton;
    public File emojiDir;
    public List<String> settingValues;
    public ImageButton ratioButton;
    public CollageIndicatorView collageIndicator;
    public ImageButton moreButton;
    public boolean collageVisible;
    public LinearLayout bottomBarLayout;
    public ImageButton captureButton;
    public StickerAdapter beautyAdapter;
    public OnlineStickerAdapter filterAdapter;
    public boolean collageMode;
    public StickerTabAdapter stickerTabAdapter;
    public LinearLayout adjustBarLayout;
    public EffectGlassesAdapter collageAdapter;
    public BrightnessAdapter brightnessAdapter;
    public ImageButton flipButton;
    public MarqueeTextView topInfoText;
    public PreviewRefreshTask countdownTask;
    public Timer autoHideTimer;
    public View previewOverlay;
    public SceneAdapter lensController;
    public OnlineEffectAdapter3 borderAdapter;
    public FocusController whiteBalanceAdapter;
    public EffectAdapter2 backgroundAdapter;
    public RecyclerView tabRecyclerView;
    public OnlineEffectAdapter2 dataAdapter;
    public OnlineEffectAdapter beautyController;
    public ExposureController exposureController;
    public TextView hintText;
    public TextView hintText2;
    public RecyclerView colorList;
    public MoreAdapter modeController;
    public RecyclerView isoList;
    public CameraPreviewManager cameraController;
    public RecyclerView filterRecyclerView3;
    public BottomAdapter bottomAdapter;
    public View bigEyesPanel;
    public RecyclerView bottomList;
    public TextView ratioText;
    public RecyclerView filterRecycler;
    public RecyclerView extraList;
    public TimerTask hideTask;
    public double compassAngle;
    /**
     * Starts as FilterType.NONE, so code that reads the mode before any filter is chosen still
     * gets a non-null value.
     */
    public FilterType cameraMode = FilterType.NONE;
    public EffectRegistry.EffectEntry exposureCallbackHolder = null;
    public boolean isDeleteMode = false;
    /**
     * Created once with the activity and final, so the same timer instance is used for the
     * activity's whole lifetime.
     */
    public final Timer blinkTimer = new Timer();
    public ArrayList<String> capturedPaths = new ArrayList<>();
    public final float[] gravityValues;
    public boolean whiteBalanceLocked;
    public int countdownRemaining;
    public ArrayList<String> pendingPaths;
    public boolean isFocusLocked2;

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

        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_collage);
        CameraPreviewManager manager = cameraController;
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
                            AppToast toastMakeText = AppToast.makeText(CameraPreviewActivity.this, getResources().getString(R.string.do_not_support_1x1), 0);
                            // 80 is Gravity.BOTTOM. The y offset lifts the toast by a quarter of
                            // the screen height, for example 480 px on a 1920 px tall screen.
                            toastMakeText.toast.setGravity(80, 0, ScreenMetrics.getHeight() / 4);
                            toastMakeText.show();
                        } catch (Exception unused) {
                        }
                    }
                });
            }
        }
        // Both the fragment and its view can be null before the collage fragment is attached.
        // Every branch then returns without touching the panel.
        if (!isVideoMode && !collageMode) {
            if (fragment != null) {
                View view2 = fragment.getView();
                if (view2 != null) {
                    View viewFindViewById = view2.findViewById(R.id.collage_layout_1);
                    View viewFindViewById2 = view2.findViewById(R.id.collage_layout_2);
                    View viewFindViewById3 = view2.findViewById(R.id.collage_layout_3);
                    View viewFindViewById4 = view2.findViewById(R.id.ib_ratio_16x9);
                    View viewFindViewById5 = view2.findViewById(R.id.ib_ratio_1x1);
                    View viewFindViewById6 = view2.findViewById(R.id.ib_ratio_4x3);
                    View viewFindViewById7 = view2.findViewById(R.id.ib_collage_1x2);
                    View viewFindViewById8 = view2.findViewById(R.id.ib_collage_2x1);
                    View viewFindViewById9 = view2.findViewById(R.id.ib_collage_2x2);
                    View viewFindViewById10 = view2.findViewById(R.id.ib_collage_1x3);
                    View viewFindViewById11 = view2.findViewById(R.id.ib_collage_3x1);
                    View viewFindViewById12 = view2.findViewById(R.id.ib_collage_3x3);
                    if (collageOnly) {
                        viewFindViewById.setVisibility(View.GONE);
                        viewFindViewById2.setVisibility(View.VISIBLE);
                        viewFindViewById3.setVisibility(View.VISIBLE);
                        // The cast needs the parent of collage_layout_2 to be a LinearLayout, or
                        // it throws ClassCastException.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewFindViewById2.getLayoutParams();
                        // With collage_layout_1 gone, the second row moves up to the top edge with
                        // no margin.
                        layoutParams.topMargin = 0;
                        viewFindViewById2.setLayoutParams(layoutParams);
                        viewFindViewById4.setVisibility(View.GONE);
                        viewFindViewById5.setVisibility(View.GONE);
                        viewFindViewById6.setVisibility(View.GONE);
                        viewFindViewById7.setVisibility(View.VISIBLE);
                        viewFindViewById8.setVisibility(View.VISIBLE);
                        viewFindViewById9.setVisibility(View.VISIBLE);
                        viewFindViewById10.setVisibility(View.VISIBLE);
                        viewFindViewById11.setVisibility(View.VISIBLE);
                        viewFindViewById12.setVisibility(View.VISIBLE);
                        // Returning here skips the video and collage branch below. No code after
                        // the visibility setup runs in this path.
                        return;
                    }
                    viewFindViewById.setVisibility(View.VISIBLE);
                    viewFindViewById2.setVisibility(View.VISIBLE);
                    viewFindViewById3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewFindViewById2.getLayoutParams();
                    // Leaves room for the visible collage_layout_1 above it. For example, at
                    // density 3.0, 86 dp is 258 px.
                    layoutParams2.topMargin = DensityUtils.dp2px(86.0f);
                    viewFindViewById2.setLayoutParams(layoutParams2);
                    viewFindViewById4.setVisibility(View.VISIBLE);
                    viewFindViewById5.setVisibility(View.VISIBLE);
                    viewFindViewById6.setVisibility(View.VISIBLE);
                    viewFindViewById7.setVisibility(View.VISIBLE);
                    viewFindViewById8.setVisibility(View.VISIBLE);
                    viewFindViewById9.setVisibility(View.VISIBLE);
                    viewFindViewById10.setVisibility(View.VISIBLE);
                    viewFindViewById11.setVisibility(View.VISIBLE);
                    viewFindViewById12.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            return;
        }
        // Video or collage mode: only the first row with the three ratio buttons is shown, and
        // every collage grid button is hidden.
        if (fragment != null) {
            View view3 = fragment.getView();
            if (view3 != null) {
                View viewFindViewById13 = view3.findViewById(R.id.collage_layout_1);
                View viewFindViewById14 = view3.findViewById(R.id.collage_layout_2);
                View viewFindViewById15 = view3.findViewById(R.id.collage_layout_3);
                View viewFindViewById16 = view3.findViewById(R.id.ib_ratio_16x9);
                View viewFindViewById17 = view3.findViewById(R.id.ib_ratio_1x1);
                View viewFindViewById18 = view3.findViewById(R.id.ib_ratio_4x3);
                View viewFindViewById19 = view3.findViewById(R.id.ib_collage_1x2);
                View viewFindViewById20 = view3.findViewById(R.id.ib_collage_2x1);
                View viewFindViewById21 = view3.findViewById(R.id.ib_collage_2x2);
                View viewFindViewById22 = view3.findViewById(R.id.ib_collage_1x3);
                View viewFindViewById23 = view3.findViewById(R.id.ib_collage_3x1);
                View viewFindViewById24 = view3.findViewById(R.id.ib_collage_3x3);
                viewFindViewById13.setVisibility(View.VISIBLE);
                viewFindViewById14.setVisibility(View.GONE);
                viewFindViewById15.setVisibility(View.GONE);
                viewFindViewById16.setVisibility(View.VISIBLE);
                viewFindViewById17.setVisibility(View.VISIBLE);
                viewFindViewById18.setVisibility(View.VISIBLE);
                viewFindViewById19.setVisibility(View.GONE);
                viewFindViewById20.setVisibility(View.GONE);
                viewFindViewById21.setVisibility(View.GONE);
                viewFindViewById22.setVisibility(View.GONE);
                viewFindViewById23.setVisibility(View.GONE);
                viewFindViewById24.setVisibility(View.GONE);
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
            // beautyAdapter.paths is set to this same list object for tabs 8 and 9. Clearing it
            // also empties what that adapter holds until the next notify.
            capturedPaths.clear();
            if (stickerTabClickIndex == 0) {
                pendingPaths.clear();
                // "delete" always sits at position 0, so file names start at index 1.
                pendingPaths.add("delete");
                File file = new File(EffectPaths.getLocalEffectDir());
                if (file.exists()) {
                    if (file.isDirectory()) {
                        File[] fileArrListFiles = file.listFiles();
                        if (fileArrListFiles.length > 0) {
                            for (File file2 : fileArrListFiles) {
                                pendingPaths.add(file2.getName());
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
                beautyController.setEffects(pendingPaths);
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(beautyController);
                // In delete mode the first entry whose name contains the stored effect name is
                // selected. Returning here skips clearSelection at the end.
                if (isDeleteMode) {
                    for (int i2 = 0; i2 < pendingPaths.size(); i2++) {
                        try {
                            // contains is a substring match, so a shorter stored name can match a
                            // longer file name. The first match wins.
                            if (exposureCallbackHolder != null && pendingPaths.get(i2).contains(exposureCallbackHolder.name)) {
                                beautyController.select(i2);
                                return;
                            }
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            // Tab 1 is the only list tab that keeps bottomList visible.
            if (stickerTabClickIndex == 1) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(filterAdapter);
            }
            if (stickerTabClickIndex == 2) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(backgroundAdapter);
                // Data is pushed only when all four lists have exactly effectCount entries, which
                // keeps their indexes aligned. Otherwise the adapter is still attached but keeps
                // its earlier data.
                if (AppConfig.urls.size() == AppConfig.effectCount && AppConfig.thumbnailUrls.size() == AppConfig.effectCount && AppConfig.effectNames.size() == AppConfig.effectCount && AppConfig.extraNames.size() == AppConfig.effectCount) {
                    backgroundAdapter.setEffectData(AppConfig.urls, AppConfig.thumbnailUrls, AppConfig.effectNames, AppConfig.extraNames);
                    if (isDeleteMode) {
                        for (int i3 = 0; i3 < AppConfig.urls.size(); i3++) {
                            // Entries whose name cannot be resolved are skipped and are never
                            // selected.
                            String strResolve = NameResolver.resolve(AppConfig.urls.get(i3));
                            if (strResolve != null) {
                                EffectRegistry.EffectEntry effectEntry = exposureCallbackHolder;
                                if (effectEntry != null && strResolve.contains(effectEntry.name)) {
                                    backgroundAdapter.selectedPosition = i3;
                                    backgroundAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 3) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(dataAdapter);
                // Both lists must have downloadKeyCount entries. The match loop below always
                // searches the primary list, and its index is used for whichever list is shown.
                if (AppConfig.primaryDownloadKeys.size() == AppConfig.downloadKeyCount && AppConfig.secondaryDownloadKeys.size() == AppConfig.downloadKeyCount) {
                    if (AppConfig.usePrimaryList) {
                        dataAdapter.names = AppConfig.primaryDownloadKeys;
                    } else {
                        dataAdapter.names = AppConfig.secondaryDownloadKeys;
                    }
                    dataAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        // The early return skips clearSelection and any later tab block.
                        for (int i4 = 0; i4 < AppConfig.primaryDownloadKeys.size(); i4++) {
                            String strResolve2 = NameResolver.resolve(AppConfig.primaryDownloadKeys.get(i4));
                            if (strResolve2 != null) {
                                EffectRegistry.EffectEntry effectEntry2 = exposureCallbackHolder;
                                if (effectEntry2 != null && strResolve2.contains(effectEntry2.name)) {
                                    dataAdapter.selectedPosition = i4;
                                    dataAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 4) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(collageAdapter);
                // Same rule as tab 3: primary and secondary lists must be equal in length, because
                // the index found in the primary list is applied to the list on screen.
                if (AppConfig.primaryGlassesNames.size() == AppConfig.glassesCount && AppConfig.secondaryGlassesNames.size() == AppConfig.glassesCount) {
                    if (AppConfig.usePrimaryList) {
                        collageAdapter.names = AppConfig.primaryGlassesNames;
                    } else {
                        collageAdapter.names = AppConfig.secondaryGlassesNames;
                    }
                    collageAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i5 = 0; i5 < AppConfig.primaryGlassesNames.size(); i5++) {
                            String strResolve3 = NameResolver.resolve(AppConfig.primaryGlassesNames.get(i5));
                            if (strResolve3 != null) {
                                EffectRegistry.EffectEntry effectEntry3 = exposureCallbackHolder;
                                if (effectEntry3 != null && strResolve3.contains(effectEntry3.name)) {
                                    collageAdapter.selectedPosition = i5;
                                    collageAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 5) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(lensController);
                // Both scene lists must have exactly sceneCount entries before the adapter gets
                // names.
                if (AppConfig.primarySceneNames.size() == AppConfig.sceneCount && AppConfig.secondarySceneNames.size() == AppConfig.sceneCount) {
                    if (AppConfig.usePrimaryList) {
                        lensController.names = AppConfig.primarySceneNames;
                    } else {
                        lensController.names = AppConfig.secondarySceneNames;
                    }
                    lensController.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i6 = 0; i6 < AppConfig.primarySceneNames.size(); i6++) {
                            String strResolve4 = NameResolver.resolve(AppConfig.primarySceneNames.get(i6));
                            if (strResolve4 != null) {
                                EffectRegistry.EffectEntry effectEntry4 = exposureCallbackHolder;
                                if (effectEntry4 != null && strResolve4.contains(effectEntry4.name)) {
                                    // Unlike the other tabs, the scene adapter is selected at
                                    // index + 1. Keep that offset if its names list changes.
                                    lensController.select(i6 + 1);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if (stickerTabClickIndex == 6) {
                settingsScroll.setVisibility(View.VISIBLE);
                bottomList.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                filterRecyclerView3.setVisibility(View.INVISIBLE);
                extraList.setVisibility(View.INVISIBLE);
                filterList.setVisibility(View.VISIBLE);
                filterRecycler.setAdapter(borderAdapter);
                // Both item lists must have exactly itemCount entries before the adapter gets
                // names.
                if (AppConfig.primaryItemNames.size() == AppConfig.itemCount && AppConfig.secondaryItemNames.size() == AppConfig.itemCount) {
                    if (AppConfig.usePrimaryList) {
                        borderAdapter.names = AppConfig.primaryItemNames;
                    } else {
                        borderAdapter.names = AppConfig.secondaryItemNames;
                    }
                    borderAdapter.notifyDataSetChanged();
                    if (isDeleteMode) {
                        for (int i7 = 0; i7 < AppConfig.primaryItemNames.size(); i7++) {
                            String strResolve5 = NameResolver.resolve(AppConfig.primaryItemNames.get(i7));
                            if (strResolve5 != null) {
                                EffectRegistry.EffectEntry effectEntry5 = exposureCallbackHolder;
                                if (effectEntry5 != null && strResolve5.contains(effectEntry5.name)) {
                                    borderAdapter.selectedPosition = i7;
                                    borderAdapter.notifyDataSetChanged();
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
                beautyAdapter.useAssets = true;
                beautyAdapter.notifyDataSetChanged();
                extraList.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                bottomList.setVisibility(View.INVISIBLE);
                filterRecycler.setVisibility(View.INVISIBLE);
            }
            if (stickerTabClickIndex == 8) {
                extraList.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                bottomList.setVisibility(View.INVISIBLE);
                filterRecycler.setVisibility(View.INVISIBLE);
                // Tabs 8 and 9 list absolute paths from one subfolder of the sticker directory. A
                // missing folder leaves the list empty.
                emojiDir = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
                if (emojiDir.exists() && emojiDir.isDirectory()) {
                    File[] fileArrListFiles2 = emojiDir.listFiles();
                    if (fileArrListFiles2.length > 0) {
                        for (File file3 : fileArrListFiles2) {
                            capturedPaths.add(file3.getAbsolutePath());
                        }
                    }
                }
                beautyAdapter.useAssets = false;
                // The adapter holds the capturedPaths reference itself, not a copy. Later changes
                // to capturedPaths show up after a notify.
                beautyAdapter.paths = capturedPaths;
                beautyAdapter.notifyDataSetChanged();
            }
            if (stickerTabClickIndex == 9) {
                extraList.setVisibility(View.VISIBLE);
                settingsScroll.setVisibility(View.INVISIBLE);
                bottomList.setVisibility(View.INVISIBLE);
                filterRecycler.setVisibility(View.INVISIBLE);
                emojiDir = new File(EffectPaths.getStickerDir() + File.separator + "other");
                if (emojiDir.exists() && emojiDir.isDirectory()) {
                    File[] fileArrListFiles3 = emojiDir.listFiles();
                    if (fileArrListFiles3.length > 0) {
                        for (File file4 : fileArrListFiles3) {
                            capturedPaths.add(file4.getAbsolutePath());
                        }
                    }
                }
                beautyAdapter.useAssets = false;
                beautyAdapter.paths = capturedPaths;
                beautyAdapter.notifyDataSetChanged();
            }
            // Reached only when no tab returned early after restoring a selection.
            beautyAdapter.clearSelection();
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
            public void rationale(PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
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
                    Activity activity = com.blankj.utilcode.util.a_2.a();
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
                // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. It keeps the permission
                // request screen full screen.
                activity.getWindow().addFlags(1024);
            }
        });
        permissionUtils.request();
        // This toast is shown on every call, whatever the outcome of the request.
        AppToast toastMakeText = AppToast.makeText(this, getResources().getString(R.string.camera_permission_denied_forever_message), 0);
        toastMakeText.show();
    }

    /**
     * Each button is null-checked, so this can run before the views are bound. moreButton becomes
     * INVISIBLE and keeps its layout space, while the others become GONE.
     */
    public void hideControls2() {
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
        // Only one of gallery and ratio is hidden, chosen by isFocusLocked2. The other keeps its
        // current visibility.
        if (isFocusLocked2) {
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
}
