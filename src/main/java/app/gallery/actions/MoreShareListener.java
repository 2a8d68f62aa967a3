/*
 * Shares the media item at the viewer's current position through the system chooser with a single
 * ACTION_SEND intent. The path is classified as image or video, the file is turned into a stream
 * URI (a MediaStoreHelper content URI on API 24 and later, a file URI before), and the chooser is
 * started with the string resource image_share as subject and title. An invalid position or any
 * exception ends in an error toast, and activity.lastTimeMillis debounces clicks as in the other
 * viewer listeners.
 */
package app.gallery.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import analytics.Analytics;
import app.media.MediaStoreHelper;

import java.io.File;

public class MoreShareListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public MoreShareListener(final ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - activity.lastTimeMillis <= 1000) {
            return;
        }
        Analytics.logEvent(activity, "gallery_click_share_para", "more");

        int selected = activity.snapHelper.currentPosition;
        // Valid indices run from 0 to imagePaths.size() - 1; anything else, such as -1, skips
        // straight to the error toast.
        if (selected >= 0 && selected < activity.imagePaths.size()) {
            try {
                activity.selectedPath = activity.imagePaths.get(selected);
                // A path that is neither image nor video is shared as an image.
                if (MediaStoreHelper.isImageFile(activity.selectedPath) || !MediaStoreHelper.isVideoFile(activity.selectedPath)) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(activity.selectedPath);
                    // When the file is missing or is a directory, no type or stream is set, yet
                    // the chooser is still started with the subject and empty text.
                    if (file.exists() && file.isFile()) {
                        // File URIs in intents raise FileUriExposedException from API 24 for apps
                        // targeting that level, so a content URI is looked up instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("image/*");
                            Uri uri = MediaStoreHelper.getImageUri(activity, file.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }

                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File file = new File(activity.selectedPath);

                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("video/*");
                            Uri uri = MediaStoreHelper.getVideoUri(activity, file.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }

                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                }

            } catch (Exception e) {
                // Failures from the URI lookup, resource reads or startActivity, such as no app
                // able to receive the intent, land here.
                e.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        // Set on every path, including the error toasts and caught exceptions.
        activity.lastTimeMillis = System.currentTimeMillis();
    }
}
