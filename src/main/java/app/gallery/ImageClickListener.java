/*
 * Handles a tap on a photo-grid cell. In multi-select mode the tap toggles the item's selection;
 * otherwise it finds the tapped photo's index among the grid's photo entries and either returns
 * that photo's URI to a calling app or opens the full-screen viewer at that index. The
 * "deal_with_third_party_gallery_photo" preference picks between the two and is reset to false
 * once a result is returned. Any exception in the open path is swallowed, so a failed tap does
 * nothing.
 */
package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.New_Gallery.New_ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaStoreHelper;
import ralvevel.gallery.production.ClickDelayRunnable;
import ralvevel.gallery.production.ProductionBridgeListener;
import gallery.launch.ImageProductionLauncher;
import model.GalleryImageStore;
import model.MediaItem;

public class ImageClickListener implements View.OnClickListener {
    public final MediaItem item;
    public final RecyclerView.ViewHolder holder;
    public final MediaGridAdapter gallery;

    public ImageClickListener(MediaGridAdapter gallery, MediaItem item, RecyclerView.ViewHolder holder) {
        this.gallery = gallery;
        this.item    = item;
        this.holder  = holder;
    }
    @Override
    public void onClick(View v) {
        // Toggling goes through the adapter's add and remove methods, then setItemSelected updates
        // the cell's look.
        if (gallery.multiSelect) {
            if (gallery.selectedItems.contains(item)) {
                gallery.removeSelectedItem(item);
                gallery.setItemSelected((MediaGridAdapter.MediaViewHolder) holder, false);
            } else {
                gallery.addSelectedItem(item);
                gallery.setItemSelected((MediaGridAdapter.MediaViewHolder) holder, true);
            }
        } else {
            if (gallery.onItemActionListener != null) {
                // The adapter position counts date-header rows too; -1 means the holder is no
                // longer bound, and the check below drops the tap.
                int position = holder.getAdapterPosition();
                // The listener must be a ProductionBridgeListener, since that is where the
                // activity is read from.
                New_New_ImageProductionActivity activity = ((ProductionBridgeListener) gallery.onItemActionListener).activity;
                try {
                    MediaGridAdapter mediaAdapter = activity.photoAdapter;
                    if (mediaAdapter != null && position != -1) {
                        ArrayList<MediaItem> items = mediaAdapter.items;
                        String clickedPath = items.get(position).path;
                        // Only photo entries, skipping the date headers
                        ArrayList<MediaItem> photos = new ArrayList<>();
                        for (MediaItem mediaItem : items) {
                            if (mediaItem.type == 1) {
                                photos.add(mediaItem);
                            }
                        }
                        ArrayList<String> paths = new ArrayList<>();
                        for (MediaItem photo : photos) {
                            paths.add(photo.path);
                        }
                        // Maps the adapter position to an index in the photo-only list by matching
                        // paths. Example: items [header, P0, P1, header, P2] tapped at position 4
                        // give clickedPath P2 and selectPosition 2; if no path matches,
                        // selectPosition stays 0.
                        int size = photos.size();
                        int selectPosition = 0;
                        for (int i = 0; i < size; i++) {
                            String path = photos.get(i).path;
                            if (path == null) {
                                selectPosition = 0;
                            } else if (path.equals(clickedPath)) {
                                selectPosition = i;
                                break;
                            }
                        }
                        // A non-empty title on screen overrides the stored album name, keeping
                        // ImageProductionLauncher.albumName in step with the album on display.
                        TextView albumTitle = activity.folderNameText;
                        if (albumTitle != null) {
                            String title = albumTitle.getText().toString();
                            if (!TextUtils.isEmpty(title)) {
                                ImageProductionLauncher.albumName = title;
                            }
                        }
                        // When set, the activity was opened to pick a photo: the chosen photo's
                        // URI is returned with RESULT_OK and the activity finishes.
                        if (PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("deal_with_third_party_gallery_photo", false)) {
                            File file = new File(paths.get(selectPosition));
                            Uri uri;
                            // From N on, MediaStoreHelper supplies a content URI; older versions
                            // use a plain file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = MediaStoreHelper.getImageUri(activity, file.getAbsolutePath());
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            if (uri != null) {
                                Intent intent = new Intent();
                                intent.setData(uri);
                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish();
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            } else {
                                // No URI could be made, so the activity finishes without setting a
                                // result; the flag is cleared in both branches.
                                activity.finish();
                                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                        .putBoolean("deal_with_third_party_gallery_photo", false).apply();
                            }
                        } else {
                            // The viewer gets the path list through this static field and the
                            // index through the select_position extra, so both must refer to the
                            // same photo-only list.
                            GalleryImageStore.imagePaths = paths;
                            Intent intent = new Intent(activity, New_ShowProductionImageActivity.class);
                            intent.putExtra("select_image_from_where", "select_image_from_gallery");
                            intent.putExtra("select_position", selectPosition);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.activity_in, 0);
                            // Stores the raw adapter position, header rows included, not
                            // selectPosition.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                    .putInt("select_photo_position", position).apply();
                        }
                        // ClickDelayRunnable runs 300 ms later on the main thread through the
                        // decor view, whichever branch was taken.
                        activity.getWindow().getDecorView().postDelayed(new ClickDelayRunnable(activity), 300L);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
