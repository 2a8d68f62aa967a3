/*
 * Fills the effect and sticker area of CameraPreviewActivity for a picked tab. switchMode binds a
 * different adapter to onlineEffectList for ids 0–6, shows asset stickers in stickerGrid for id 7,
 * and lists the files of the folder at path for any other id. Ids 2–6 take their data from static
 * AppConfig lists, which are used only when the list sizes match AppConfig's counts. In delete
 * mode, ids 0 and 2–6 select the entry whose file name contains activity.onlineEffect.name and
 * return early when one is found. Otherwise stickerGridAdapter's selection is cleared at the end.
 */
package com.camera.function.main.ui;

import android.view.View;

import app.download.EffectPaths;
import app.settings.AppConfig;
import app.crypto.DensityUtils;

import java.io.File;

/**
 * Reacts to mode picks by choosing which adapter fills onlineEffectList and which panels are shown
 * or hidden.
 */
public class PreviewModeListener implements StickerTabAdapter.TabSelectListener {
    /**
     * This is the activity whose views, adapters, path lists and delete-mode flag every branch
     * reads and writes.
     */
    public final CameraPreviewActivity activity;

    public PreviewModeListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    /**
     * Shows the content of one tab, with id choosing the branch. The path parameter is read only
     * by the default branch; ids 3–6 reuse the variable as a loop temporary.
     */
    public void switchMode(View view, int id, String path) {
        // This list is emptied on every call. The default branch hands this same list object to
        // stickerGridAdapter.paths, so this clear also empties the list that adapter last showed.
        this.activity.stickerFilePaths.clear();
        // i is shared by the id 0 search loop and the default branch's file loop. Only one of them
        // runs per call, so each starts from 0.
        int i = 0;
        int index;
        if (id == 0) {
            // pendingPaths is rebuilt from scratch: "delete" goes at position 0, then one name
            // follows for each file in the online effect directory, in the order listFiles
            // returns.
            this.activity.pendingPaths.clear();
            this.activity.pendingPaths.add("delete");
            File onlineDir = new File(EffectPaths.getOnlineEffectDir());
            if (onlineDir.exists() && onlineDir.isDirectory()) {
                // listFiles returns null on an I/O error. A null or empty result leaves "delete"
                // as the only real entry.
                File[] files = onlineDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        this.activity.pendingPaths.add(file.getName());
                    }
                }
            }
            // Pad the list with placeholder entries up to 20 items
            if (this.activity.pendingPaths.size() < 20) {
                // Example: 3 files give a size of 4, so padding is 16 and the list ends at 20
                // entries. With 19 or more files nothing is added, and the list can grow past 20.
                int padding = 20 - this.activity.pendingPaths.size();
                for (int j = 0; j < padding; j++) {
                    this.activity.pendingPaths.add("null");
                }
            }
            this.activity.onlineEffectAdapter.setEffects(this.activity.pendingPaths);
            // This mode removes localEffectList, while mode 1 shows it.
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            // The adapter is bound after its data was set and the visibility switched.
            this.activity.onlineEffectList.setAdapter(this.activity.onlineEffectAdapter);
            // In delete mode, the first entry whose name contains the current online effect's name
            // is selected and the method returns, which skips clearSelection at the end.
            if (this.activity.isDeleteMode) {
                while (i < this.activity.pendingPaths.size()) {
                    try {
                        if (this.activity.onlineEffect != null && this.activity.pendingPaths.get(i).contains(this.activity.onlineEffect.name)) {
                            this.activity.onlineEffectAdapter.select(i);
                            return;
                        }
                        i++;
                    } catch (Exception e) {
                    }
                }
            }
        } else if (id == 1) {
            // Unlike ids 0 and 2–6, this tab keeps localEffectList visible next to
            // onlineEffectList, which shows onlineStickerAdapter. No list is loaded and no item is
            // selected here.
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.onlineStickerAdapter);
        } else if (id == 2) {
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.newEffectAdapter);
            // The four background lists are used only when each holds exactly backgroundCount
            // entries. Otherwise the adapter is bound but keeps whatever data it had, and no
            // selection is made.
            if (AppConfig.backgroundPrimaryList.size() == AppConfig.backgroundCount && AppConfig.backgroundSecondaryList.size() == AppConfig.backgroundCount && AppConfig.backgroundThirdList.size() == AppConfig.backgroundCount && AppConfig.backgroundFourthList.size() == AppConfig.backgroundCount) {
                this.activity.newEffectAdapter.setEffectData(AppConfig.backgroundPrimaryList, AppConfig.backgroundSecondaryList, AppConfig.backgroundThirdList, AppConfig.backgroundFourthList);
                if (this.activity.isDeleteMode) {
                    for (int j = 0; j < AppConfig.backgroundPrimaryList.size(); j++) {
                        String entry = AppConfig.backgroundPrimaryList.get(j);
                        // A null file name from DensityUtils.getFileName is skipped, as is every
                        // entry while onlineEffect is null. The chosen position is the index in
                        // backgroundPrimaryList.
                        String fileName = DensityUtils.getFileName(entry);
                        if (fileName != null && this.activity.onlineEffect != null) {
                            if (fileName.contains(this.activity.onlineEffect.name)) {
                                this.activity.newEffectAdapter.selectedPosition = j;
                                this.activity.newEffectAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } else if (id == 3) {
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.summerEffectAdapter);
            // Both data lists must hold dataCount entries. AppConfig.usePrimaryList then picks
            // which one of them the adapter shows.
            if (AppConfig.dataPrimaryList.size() == AppConfig.dataCount && AppConfig.dataSecondaryList.size() == AppConfig.dataCount) {
                if (AppConfig.usePrimaryList) {
                    this.activity.summerEffectAdapter.downloadKeys = AppConfig.dataPrimaryList;
                } else {
                    this.activity.summerEffectAdapter.downloadKeys = AppConfig.dataSecondaryList;
                }
                this.activity.summerEffectAdapter.notifyDataSetChanged();
                if (this.activity.isDeleteMode) {
                    // The search always scans dataPrimaryList, even when the secondary list is
                    // shown, so the selected position is an index into the primary list.
                    for (index = 0; index < AppConfig.dataPrimaryList.size(); index++) {
                        // path is overwritten here, which affects nothing, since only the default
                        // branch reads the parameter.
                        path = AppConfig.dataPrimaryList.get(index);
                        String fileName = DensityUtils.getFileName(path);
                        if (fileName != null && this.activity.onlineEffect != null) {
                            if (fileName.contains(this.activity.onlineEffect.name)) {
                                this.activity.summerEffectAdapter.selectedPosition = index;
                                this.activity.summerEffectAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } else if (id == 4) {
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.glassesAdapter);
            // This follows the same pattern as id 3, using the collage lists and glassesNames.
            // Both lists must match collageCount, and the match search scans the primary list.
            if (AppConfig.collagePrimaryList.size() == AppConfig.collageCount && AppConfig.collageSecondaryList.size() == AppConfig.collageCount) {
                if (AppConfig.usePrimaryList) {
                    this.activity.glassesAdapter.glassesNames = AppConfig.collagePrimaryList;
                } else {
                    this.activity.glassesAdapter.glassesNames = AppConfig.collageSecondaryList;
                }
                this.activity.glassesAdapter.notifyDataSetChanged();
                if (this.activity.isDeleteMode) {
                    for (index = 0; index < AppConfig.collagePrimaryList.size(); index++) {
                        path = AppConfig.collagePrimaryList.get(index);
                        String fileName = DensityUtils.getFileName(path);
                        if (fileName != null && this.activity.onlineEffect != null) {
                            if (fileName.contains(this.activity.onlineEffect.name)) {
                                this.activity.glassesAdapter.selectedPosition = index;
                                this.activity.glassesAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } else if (id == 5) {
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.sceneEffectAdapter);
            // The lens lists feed sceneEffectAdapter.scenes under the same size guard. Unlike the
            // branches for ids 2–4 and 6, the match is applied through select rather than by
            // setting selectedPosition.
            if (AppConfig.lensPrimaryList.size() == AppConfig.lensCount && AppConfig.lensSecondaryList.size() == AppConfig.lensCount) {
                if (AppConfig.usePrimaryList) {
                    this.activity.sceneEffectAdapter.scenes = AppConfig.lensPrimaryList;
                } else {
                    this.activity.sceneEffectAdapter.scenes = AppConfig.lensSecondaryList;
                }
                this.activity.sceneEffectAdapter.notifyDataSetChanged();
                if (this.activity.isDeleteMode) {
                    for (index = 0; index < AppConfig.lensPrimaryList.size(); index++) {
                        path = AppConfig.lensPrimaryList.get(index);
                        String fileName = DensityUtils.getFileName(path);
                        if (fileName != null && this.activity.onlineEffect != null) {
                            if (fileName.contains(this.activity.onlineEffect.name)) {
                                // Unlike the other adapters, the scene effect adapter takes the
                                // list index plus one, so list index 0 selects position 1.
                                this.activity.sceneEffectAdapter.select(index + 1);
                                return;
                            }
                        }
                    }
                }
            }
        } else if (id == 6) {
            this.activity.settingsScroll.setVisibility(View.VISIBLE);
            this.activity.localEffectList.setVisibility(View.GONE);
            this.activity.onlineEffectList.setVisibility(View.VISIBLE);
            this.activity.filterListView.setVisibility(View.INVISIBLE);
            this.activity.stickerGrid.setVisibility(View.INVISIBLE);
            this.activity.stickerTabList.setVisibility(View.VISIBLE);
            this.activity.onlineEffectList.setAdapter(this.activity.frameAdapter);
            // The border lists feed frameAdapter.items here, guarded by borderCount. The match
            // position comes from borderPrimaryList.
            if (AppConfig.borderPrimaryList.size() == AppConfig.borderCount && AppConfig.borderSecondaryList.size() == AppConfig.borderCount) {
                if (AppConfig.usePrimaryList) {
                    this.activity.frameAdapter.items = AppConfig.borderPrimaryList;
                } else {
                    this.activity.frameAdapter.items = AppConfig.borderSecondaryList;
                }
                this.activity.frameAdapter.notifyDataSetChanged();
                if (this.activity.isDeleteMode) {
                    for (index = 0; index < AppConfig.borderPrimaryList.size(); index++) {
                        path = AppConfig.borderPrimaryList.get(index);
                        String fileName = DensityUtils.getFileName(path);
                        if (fileName != null && this.activity.onlineEffect != null) {
                            if (fileName.contains(this.activity.onlineEffect.name)) {
                                this.activity.frameAdapter.selectedPosition = index;
                                this.activity.frameAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        } else if (id == 7) {
            // Asset mode switches stickerGridAdapter away from the file-path list used by the default
            // branch.
            this.activity.stickerGridAdapter.useAssets = true;
            this.activity.stickerGridAdapter.notifyDataSetChanged();
            // The grid takes the place of the settings and both effect lists. INVISIBLE hides them
            // but keeps their layout space.
            this.activity.stickerGrid.setVisibility(View.VISIBLE);
            this.activity.settingsScroll.setVisibility(View.INVISIBLE);
            this.activity.localEffectList.setVisibility(View.INVISIBLE);
            this.activity.onlineEffectList.setVisibility(View.INVISIBLE);
        } else {
            // Any other id, including negatives and values above 7, treats path as a sticker
            // folder. path must be non-null here, since new File(null) throws
            // NullPointerException.
            this.activity.stickerGrid.setVisibility(View.VISIBLE);
            this.activity.settingsScroll.setVisibility(View.INVISIBLE);
            this.activity.localEffectList.setVisibility(View.INVISIBLE);
            this.activity.onlineEffectList.setVisibility(View.INVISIBLE);
            // If path is missing or not a directory, stickerFilePaths stays empty and the adapter
            // shows nothing.
            this.activity.stickerFolder = new File(path);
            if (this.activity.stickerFolder != null && this.activity.stickerFolder.exists() && this.activity.stickerFolder.isDirectory()) {
                File[] imgFiles = this.activity.stickerFolder.listFiles();
                if (imgFiles != null && imgFiles.length > 0) {
                    int length = imgFiles.length;
                    // i is still 0 here because the id 0 branch did not run. Each file's absolute
                    // path is appended in listFiles order, which is not guaranteed to be sorted.
                    while (i < length) {
                        this.activity.stickerFilePaths.add(imgFiles[i].getAbsolutePath());
                        i++;
                    }
                }
            }
            // Turning useAssets off and pointing paths at stickerFilePaths makes the grid show the
            // folder's files. The adapter then holds the activity's own list object.
            this.activity.stickerGridAdapter.useAssets = false;
            this.activity.stickerGridAdapter.paths = this.activity.stickerFilePaths;
            this.activity.stickerGridAdapter.notifyDataSetChanged();
        }
        // This runs for every id unless a delete-mode match returned earlier, so a newly shown tab
        // starts with no sticker selected.
        this.activity.stickerGridAdapter.clearSelection();
    }
}
