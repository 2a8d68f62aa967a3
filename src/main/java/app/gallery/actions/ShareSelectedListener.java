/*
 * Shares all multi-selected grid items at once through the system chooser with an
 * ACTION_SEND_MULTIPLE intent. Each pending path whose file exists becomes a stream URI, a
 * MediaStoreHelper content URI on API 24 and later or a file URI before, and existing videos are
 * counted to pick the MIME type. Nothing is launched when no file qualifies, and activity.lastTime
 * is stamped on every path past the debounce.
 */
package app.gallery.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.media.MediaStoreHelper;
import model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Listener for share selected button.
 */
public class ShareSelectedListener implements View.OnClickListener {

    public final ImageProductionActivity activity;

    public ShareSelectedListener(final ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTime <= 1000) {
            return;
        }
        ArrayList<MediaItem> items = activity.photoAdapter.pendingItems;
        ArrayList<Uri> list = new ArrayList<Uri>();
        int videoCount = 0;
        // With pendingItems null or empty the list stays empty and only the stamp runs.
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                MediaItem item = items.get(i);
                String path = item.path;
                // Image is tested first, so a path matching both checks is an image; one matching
                // neither is also shared through getImageUri.
                if (MediaStoreHelper.isImageFile(path)) {
                    File file = new File(path);
                    // Missing files and directories are skipped without notice and add nothing to
                    // the count.
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = MediaStoreHelper.getImageUri(activity, file.getAbsolutePath());
                            list.add(uri);
                        } else {
                            list.add(Uri.fromFile(file));
                        }
                    }
                } else if (MediaStoreHelper.isVideoFile(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // Counted only for existing files, so it can be compared against
                        // list.size(), which also holds only existing files.
                        videoCount++;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = MediaStoreHelper.getVideoUri(activity, file.getAbsolutePath());
                            list.add(uri);
                        } else {
                            list.add(Uri.fromFile(file));
                        }
                    }
                } else {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = MediaStoreHelper.getImageUri(activity, file.getAbsolutePath());
                            list.add(uri);
                        } else {
                            list.add(Uri.fromFile(file));
                        }
                    }
                }
            }
        }
        if (list.size() > 0) {
            // Exceptions while building or starting the chooser are swallowed; the stamp below
            // still runs.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType(videoCount == 0 ? "image/*" : (videoCount == list.size() ? "video/*" : "*/*"));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
            } catch (Exception e) {

            }
        }
        activity.lastTime = System.currentTimeMillis();
    }
}
