/*
 * Looks up the media item at the viewer's current position and flips its membership in the shared
 * ImageProductionLauncher.favorites list, matching entries by path. Images and videos take
 * parallel branches that differ only in which MediaStore table is scanned and whether a duration
 * is read. Before an add, the table is scanned for the row with the same path so its date added,
 * and for video its duration, can be copied into a new MediaItem. Clicks are debounced through
 * activity.lastTimeMillis, the same stamp the viewer's share listeners read.
 */
package app.gallery.actions;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import gallery.launch.ImageProductionLauncher;
import app.media.MediaStoreHelper;
import model.MediaItem;

import java.io.File;

/**
 * Toggles whether the item shown in the pager is a favorite. The icon follows the result, and
 * pendingReload is set true after either an add or a removal.
 */
public class FavoriteClickListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public FavoriteClickListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // A tap within 1000 ms of the last stamp, inclusive, returns before any analytics event is
        // logged.
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The flag defaults to true when the preference has never been written, so the extra
            // new-user event is logged until something stores false.
            boolean isNewUser = sharedPreferences.getBoolean("new_user_statistics", true);
            if (isNewUser) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-favourate");
            }
            Analytics.logEvent(activity, "gallery_clikc_collect");
            // Only the path is set before the lookup; dateAdded and duration are filled just
            // before an add, and the object is discarded on a removal.
            MediaItem item = new MediaItem();

            int selected = activity.snapHelper.currentPosition;
            // An index outside imagePaths, such as -1 or imagePaths.size(), changes nothing; the
            // method falls through to the final stamp.
            if (selected >= 0 && selected < activity.imagePaths.size()) {

                activity.selectedPath = activity.imagePaths.get(selected);
                item.path = activity.selectedPath;
                String path = activity.selectedPath;
                // Any path not recognised as video takes the image branch: a path that is neither
                // gives false || true and lands here.
                if (MediaStoreHelper.isImageFile(path) || !MediaStoreHelper.isVideoFile(path)) {
                    long time = 0;
                    // No selection is passed, so every image row is read and compared in Java, and
                    // the cost grows with the size of the library.
                    Cursor mImageCursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED },
                            null,
                            null,
                            null);

                    if (mImageCursor != null) {
                        File file = new File(path);
                        // The loop does not stop at a match, so when several rows share the path
                        // the last one's value is kept; no match leaves time at 0.
                        while (mImageCursor.moveToNext()) {
                            String mediaPath = mImageCursor.getString(mImageCursor
                                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                            // Compared by exact string equality with File.getPath(), the
                            // normalised form of the path.
                            if (mediaPath.equals(file.getPath())) {
                                time = mImageCursor.getLong(mImageCursor
                                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
                            }
                        }
                        mImageCursor.close();
                    }
                    if (ImageProductionLauncher.favorites.size() > 0) {
                        int size = ImageProductionLauncher.favorites.size();
                        // The first entry with the same path is removed and the method returns at
                        // once, which keeps the index loop valid after the removal; it stamps the
                        // time itself because the return skips the final stamp.
                        for (int i = 0; i < size; i++) {
                            if (ImageProductionLauncher.favorites.get(i).path.equals(activity.selectedPath)) {
                                ImageProductionLauncher.favorites.remove(i);
                                activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_default);
                                activity.pendingReload = true;
                                activity.lastTimeMillis = System.currentTimeMillis();
                                return;
                            }
                        }
                        // Reached only when no entry matched, so this is the add half of the
                        // toggle; duration stays 0 for images.
                        item.dateAdded = time;
                        item.duration = 0;
                        ImageProductionLauncher.favorites.add(item);
                        activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_select);
                        activity.pendingReload = true;
                        activity.pulseFavoriteIcon();
                    } else {
                        // An empty list gets the same add as the no-match case above.
                        item.dateAdded = time;
                        item.duration = 0;
                        ImageProductionLauncher.favorites.add(item);
                        activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_select);
                        activity.pendingReload = true;
                        activity.pulseFavoriteIcon();
                    }
                } else {
                    long time = 0;
                    long duration = 0;
                    // The video query also reads DURATION, copied from the matched row along with
                    // the date added.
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
                    // Same toggle as the image branch, with the scanned duration carried into the
                    // added item.
                    if (ImageProductionLauncher.favorites.size() > 0) {
                        int size = ImageProductionLauncher.favorites.size();
                        for (int i = 0; i < size; i++) {
                            if (ImageProductionLauncher.favorites.get(i).path.equals(activity.selectedPath)) {
                                ImageProductionLauncher.favorites.remove(i);
                                activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_default);
                                activity.pendingReload = true;
                                activity.lastTimeMillis = System.currentTimeMillis();
                                return;
                            }
                        }
                        item.dateAdded = time;
                        item.duration = duration;
                        ImageProductionLauncher.favorites.add(item);
                        activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_select);
                        activity.pendingReload = true;
                        activity.pulseFavoriteIcon();
                    } else {
                        item.dateAdded = time;
                        item.duration = duration;
                        ImageProductionLauncher.favorites.add(item);
                        activity.favoriteIcon.setImageResource(R.drawable.new_ic_favorite_select);
                        activity.pendingReload = true;
                        activity.pulseFavoriteIcon();
                    }
                }
            }
        } catch (Exception e) {

        }
        // A removal stamps the time itself before returning, so every handled click, a skipped
        // index or a swallowed exception restarts the 1000 ms window.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
