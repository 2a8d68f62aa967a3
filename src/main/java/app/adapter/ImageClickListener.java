/*
 * Handles a tap on a media grid cell. In selection mode it toggles the item in the adapter's
 * pending selection and updates the cell's mark. Otherwise it opens the tapped item. To open it,
 * it collects the type-1 items in list order and skips the type-0 headers that LoadImagesTask
 * inserts, then finds the tapped item's index among them. If the
 * "deal_with_third_party_gallery_photo" preference is set, it hands a MediaStore content URI back
 * to the calling app. Otherwise it publishes the paths in GalleryImageStore and starts
 * ShowProductionImageActivity at that index.
 */
package app.adapter;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

import app.gallery.actions.ImageProductionActivityRef;
import model.GalleryImageStore;
import model.MediaItem;
import gallery.launch.ImageProductionLauncher;
public class ImageClickListener implements View.OnClickListener {
    public final MediaAdapter adapter;
    public final MediaItem item;
    public final RecyclerView.ViewHolder holder;


    public ImageClickListener(MediaAdapter adapter, MediaItem item, RecyclerView.ViewHolder holder) {
        super();
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A tap in selection mode only toggles the item: a selected item is removed and unmarked,
        // and an unselected one is added and marked.
        if (adapter.selectionMode) {
            if (adapter.pendingItems.contains(item)) {
                adapter.removeItem(item);
                adapter.showSelection((MediaAdapter.ImageHolder) holder, false);
                return;
            }
            adapter.addItem(item);
            adapter.showSelection((MediaAdapter.ImageHolder) holder, true);
        } else {
            MediaAdapter.ClickListener clickListener = adapter.clickListener;
            if (clickListener != null) {
                // This is -1 (NO_POSITION) when the holder is no longer bound to a position, and
                // then nothing is opened.
                int position = holder.getAdapterPosition();
                ImageProductionActivity activity = ((ImageProductionActivityRef) clickListener).activity;
                // Any exception in this block is swallowed, from the cast onward, and the tap then
                // does nothing further.
                try {
                    MediaAdapter mediaAdapter = activity.photoAdapter;
                    if (mediaAdapter != null && position != -1) {
                        // The list comes from the activity's photoAdapter, which may differ from
                        // this listener's adapter.
                        ArrayList<MediaItem> allItems = mediaAdapter.items;
                        String clickedPath = allItems.get(position).path;
                        ArrayList<MediaItem> images = new ArrayList<>();
                        for (MediaItem mediaItem : allItems) {
                            if (mediaItem.type == 1) {
                                images.add(mediaItem);
                            }
                        }
                        ArrayList<String> imagePaths = new ArrayList<>();
                        for (MediaItem mediaItem : images) {
                            imagePaths.add(mediaItem.path);
                        }
                        // The index counts only type-1 items. For example, with [header, A, B,
                        // header, C], tapping C at position 4 gives selectedIndex 2. With
                        // duplicate paths the last match wins, and with no match the index stays
                        // 0.
                        int size = images.size();
                        int selectedIndex = 0;
                        for (int i = 0; i < size; i++) {
                            String path = images.get(i).path;
                            if (path == null) {
                                continue;
                            } else if (path.equals(clickedPath)) {
                                selectedIndex = i;
                            }
                        }
                        // A non-empty title becomes the shared albumName seen by the viewer.
                        TextView titleView = activity.folderNameText;
                        if (titleView != null) {
                            String title = titleView.getText().toString();
                            if (!TextUtils.isEmpty(title)) {
                                ImageProductionLauncher.albumName = title;
                            }
                        }
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("deal_with_third_party_gallery_photo", false)) {
                            // hand the picked image back to the calling app as a content uri
                            String imageId = "0";
                            // Scans the whole Images table and takes the _id of the first row
                            // whose _data equals the chosen path. With no match or a null cursor,
                            // imageId stays "0".
                            Cursor cursor = activity.getApplicationContext().getContentResolver()
                                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"},
                                    null, null, null);
                            if (cursor != null) {
                                try {
                                    while (cursor.moveToNext()) {
                                        if (cursor.getString(cursor.getColumnIndexOrThrow("_data")).equals(imagePaths.get(selectedIndex))) {
                                            imageId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                                            break;
                                        }
                                    }
                                } finally {
                                    // The cursor is closed in finally, so it is released even if
                                    // the scan throws.
                                    cursor.close();
                                }
                            }
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    Long.valueOf(imageId));
                            Intent intent = new Intent();
                            intent.setData(uri);
                            // -1 is Activity.RESULT_OK. The flag is cleared after finishing, so
                            // the next tap opens the viewer instead.
                            activity.setResult(-1, intent);
                            activity.finish();
                            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                    .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                        } else {
                            // The intent carries only the index, so the path list reaches the
                            // viewer through this static field, set before the activity starts.
                            GalleryImageStore.imagePaths = imagePaths;
                            Intent intent = new Intent(activity, ShowProductionImageActivity.class);
                            intent.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent.putExtra("select_position", selectedIndex);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
