package ralvevel.gallery.production;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;

import java.util.ArrayList;

import app.media.MediaStoreHelper;
import gallery.launch.ImageProductionLauncher;
import model.MediaItem;

/**
 * Adds the items picked in the gallery grid to the favourites (each path once), leaves
 * multi-select and reloads, so the favourites album shows them. The date and, for a video, the
 * duration come from the media store.
 */
public class FavoriteClickListener implements View.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public FavoriteClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (System.currentTimeMillis() - activity.timestamp <= 500) {
            return;
        }
        ArrayList<MediaItem> picked = activity.photoAdapter.selectedItems;
        if (picked != null && picked.size() > 0) {
            for (MediaItem pickedItem : picked) {
                MediaItem item = new MediaItem();
                item.path = pickedItem.path;
                boolean video = !MediaStoreHelper.isImageFile(item.path) && MediaStoreHelper.isVideoFile(item.path);
                Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String[] columns = video ? new String[]{"date_added", "duration"} : new String[]{"date_added"};
                try (Cursor cursor = activity.getContentResolver().query(table, columns, "_data=?", new String[]{item.path}, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        item.dateAdded = cursor.getLong(0);
                        item.duration = video ? cursor.getLong(1) : 0;
                    }
                } catch (Exception ignored) {
                }
                if (!ImageProductionLauncher.favorites.contains(item)) {
                    ImageProductionLauncher.favorites.add(item);
                }
            }
            activity.closeButton.performClick();
            activity.reloadImages();
        }
        activity.timestamp = System.currentTimeMillis();
    }
}
