/*
 * Shares the adapter's selected media through the Android share chooser. Each selected path that
 * names an existing regular file becomes a Uri; other paths are skipped. The number of Uris and
 * whether any video was found then choose between a single or multiple send and set the MIME type.
 * Everything runs inside a catch-all, so any failure ends the tap silently.
 */
package ralvevel.gallery.production;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaStoreHelper;
import model.MediaItem;

/**
 * ShareClickListener - Shares selected images via Android share sheet
 */
public class ShareClickListener implements android.view.View.OnClickListener {
    public final New_New_ImageProductionActivity activity;

    public ShareClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Returns within 500 ms of the last handled tap; the timestamp is refreshed only when
            // the method reaches its end.
            if (System.currentTimeMillis() - activity.timestamp <= 500) {
                return;
            }

            ArrayList<MediaItem> selectedItems = activity.photoAdapter.selectedItems;
            ArrayList<Uri> uriList = new ArrayList<>();
            boolean hasVideo = false;

            if (selectedItems != null && selectedItems.size() > 0) {
                int count = selectedItems.size();
                for (int i = 0; i < count; i++) {
                    String path = selectedItems.get(i).path;
                    // Only paths that are images and not videos take the image branch; everything
                    // else, including a path that is neither, is treated as video and sets
                    // hasVideo if the file exists.
                    if (!MediaStoreHelper.isVideoFile(path) && MediaStoreHelper.isImageFile(path)) {
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            // From API 24 (N) a file Uri can't be handed to other apps, so a
                            // content Uri from MediaStoreHelper is used instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uriList.add(MediaStoreHelper.getImageUri(activity, file.getAbsolutePath()));
                            } else {
                                uriList.add(Uri.fromFile(file));
                            }
                        }
                    } else {
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            hasVideo = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uriList.add(MediaStoreHelper.getVideoUri(activity, file.getAbsolutePath()));
                            } else {
                                uriList.add(Uri.fromFile(file));
                            }
                        }
                    }
                }
            }

            if (uriList.size() > 0) {
                if (uriList.size() == 1) {
                    if (uriList.get(0).getPath().contains("video/")) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    activity.getResources().getString(R.string.image_share));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uriList.get(0));
                            activity.startActivity(Intent.createChooser(shareIntent,
                                    activity.getResources().getString(R.string.image_share)));
                        } catch (Exception ignored) {
                        }
                    } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                activity.getResources().getString(R.string.image_share));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) uriList.get(0));
                        activity.startActivity(Intent.createChooser(shareIntent,
                                activity.getResources().getString(R.string.image_share)));
                    }
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType(hasVideo ? "*/*" : "image/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                            activity.getResources().getString(R.string.image_share));
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    activity.startActivity(Intent.createChooser(shareIntent,
                            activity.getResources().getString(R.string.image_share)));
                }
            }

            // Also reached when nothing was selected, so an empty tap still restarts the 500 ms
            // window.
            activity.timestamp = System.currentTimeMillis();
        } catch (Exception ignored) {
        }
    }
}
