/*
 * Adds every item currently multi-selected in the grid (photoAdapter.pendingItems) to
 * ImageProductionLauncher.favorites, then leaves selection mode. For each selected path it builds
 * a new MediaItem and fills its date added, and for videos its duration, by scanning the matching
 * MediaStore table for that path. It then resets the toolbar and adapter state, clears the
 * selection, calls activity.reloadImages and rebuilds the favorites list without repeats. Clicks
 * are debounced through activity.lastTime, which is separate from the viewer's lastTimeMillis.
 */
package app.gallery.actions;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;

import gallery.launch.ImageProductionLauncher;
import app.media.MediaStoreHelper;
import model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 加入收藏夹的点击事件.
 */
public class SelectionConfirmListener implements View.OnClickListener {

    public final ImageProductionActivity activity;

    public SelectionConfirmListener(final ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        long now = System.currentTimeMillis();
        if (now - activity.lastTime <= 1000) {
            return;
        }
        // cacheItems is the adapter's own list, the same object cleared further down; when it is
        // null or empty only the time stamp runs.
        ArrayList<MediaItem> cacheItems = activity.photoAdapter.pendingItems;
        if (cacheItems != null && cacheItems.size() > 0) {
            int size = cacheItems.size();
            for (int i = 0; i < size; i++) {
                // A fresh MediaItem is made rather than reusing the selected one, so whether the
                // later pass treats two entries as repeats depends on MediaItem.equals.
                MediaItem item = new MediaItem();
                String path = cacheItems.get(i).path;
                item.path = path;

                // Any path not recognised as video counts as an image.
                if (MediaStoreHelper.isImageFile(path) || !MediaStoreHelper.isVideoFile(path)) {
                    long time = 0;
                    Cursor mImageCursor = null;
                    // An exception in the image lookup skips only this item, since the add sits
                    // inside the try; the video branch has no such try, so an exception there
                    // leaves onClick before the UI reset and the stamp.
                    try {
                        mImageCursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED },
                                null,
                                null,
                                null);

                        if (mImageCursor != null) {
                            File file = new File(path);
                            // No early exit: with several matching rows the last one wins, and no
                            // match leaves time at 0.
                            while (mImageCursor.moveToNext()) {
                                String mediaPath = mImageCursor.getString(mImageCursor
                                        .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                                if (mediaPath.equals(file.getPath())) {
                                    time = mImageCursor.getLong(mImageCursor
                                            .getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                                }
                            }
                            mImageCursor.close();
                        }
                        item.dateAdded = time;
                        item.duration = 0;
                        // Appended without checking whether the path is already a favorite;
                        // repeats are removed after the loop.
                        ImageProductionLauncher.favorites.add(item);
                    } catch (Exception e) {

                    }
                } else {
                    long time = 0;
                    long duration = 0;
                    Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new 
                            String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED }, null, null, null);
                    if (cursor != null) {
                        File file = new File(path);
                        while (cursor.moveToNext()) {
                            String mediaPath = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (mediaPath.equals(file.getPath())) {
                                time = cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                                duration = cursor.getLong(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            }
                        }
                        cursor.close();
                    }
                    item.dateAdded = time;
                    item.duration = duration;
                    ImageProductionLauncher.favorites.add(item);
                }
            }
            activity.newBtnBack.setVisibility(View.VISIBLE);
            activity.closeBtn.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            // Selection mode is turned off and selectedPositions nulled before the adapter
            // redraws, and pendingItems is cleared only after that.
            activity.photoAdapter.selectionMode = false;
            activity.photoAdapter.selectedPositions = null;
            activity.photoAdapter.notifyDataSetChanged();
            activity.photoAdapter.pendingItems.clear();
            activity.reloadImages();
            // Drop duplicate favorites, keeping the first occurrence of each.
            ArrayList<MediaItem> uniqueFavorites = new ArrayList<>();
            for (MediaItem favorite : ImageProductionLauncher.favorites) {
                if (!uniqueFavorites.contains(favorite)) {
                    uniqueFavorites.add(favorite);
                }
            }
            // Replaces the list object itself, so a reference held to the old ImageProductionLauncher.favorites
            // list no longer sees changes.
            ImageProductionLauncher.favorites = uniqueFavorites;
        }
        activity.lastTime = System.currentTimeMillis();
    }
}
