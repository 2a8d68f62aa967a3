/*
 * Handles a tap on the gallery's delete action. After a 500 ms debounce it shows a confirmation
 * dialog whose wording depends on how many items the activity's photo adapter has selected.
 * Confirming shows the activity's loading dialog and starts a worker thread. For each selected
 * path, the worker removes the matching MediaStore row, deletes the file, requests a media scan
 * and drops the path from the shared favorites list. It then posts back to the UI thread, which
 * either relaunches the gallery through ImageProductionLauncher or resets the activity's selection
 * controls and reloads its images.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.crypto.DensityUtils;
import gallery.launch.ImageProductionLauncher;
import app.media.MediaStoreHelper;
import model.MediaItem;
import app.music.BroadcastHelper;
import app.music.DialogUtil;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

public class DeleteClickListener implements View.OnClickListener {
    /**
     * Activity whose adapter, dialogs, views and timestamp field this listener reads and changes
     * directly; the listener keeps no state of its own, so the activity's fields must be set up
     * before a click arrives.
     */
    public final New_New_ImageProductionActivity activity;

    public DeleteClickListener(New_New_ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Example: if the last dialog was shown at time 1000, a click at 1500 is ignored because
        // 500 is not greater than 500, while a click at 1501 opens a new dialog.
        long active = System.currentTimeMillis();
        // Ignore clicks that follow the previous one too quickly
        if (active - this.activity.timestamp > 500) {
            View contentView = View.inflate(this.activity, R.layout.new_dialog_delete, null);
            TextView deleteMsg = contentView.findViewById(R.id.delete_msg);
            TextView cancel = contentView.findViewById(R.id.cancel);
            TextView del = contentView.findViewById(R.id.delete);
            try {
                // More than one selected item picks the plural message. Zero or one item picks the
                // single-item message, and so does any exception here, such as a null selection
                // list.
                if (this.activity.photoAdapter.selectedItems.size() > 1) {
                    deleteMsg.setText(R.string.gallery_delete_more_tips);
                } else {
                    deleteMsg.setText(R.string.gallery_delete_one_tips);
                }
            } catch (Exception e) {
                deleteMsg.setText(R.string.gallery_delete_one_tips);
            }
            final Dialog deleteDialog = new Dialog(this.activity);

            DialogUtil.setDialogContent(deleteDialog, contentView, android.R.color.transparent);

            // Looks up the platform title divider by name and makes it transparent; the null check
            // covers themes where no such view is found in the dialog.
            View titleDividerId = deleteDialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDividerId != null) {
                titleDividerId.setBackgroundColor(Color.TRANSPARENT);
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog closes before any work starts. The loading dialog is
                    // shown only if it exists and isn't already up, and errors while showing it
                    // are ignored so deletion still goes ahead.
                    deleteDialog.dismiss();
                    try {
                        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.setMessage("Deleting...");
                            activity.loadingDialog.show();
                        }
                    } catch (Exception ex) {
                    }
                    activity.photoAdapter.headerVisible = false;
                    // File and MediaStore work runs off the UI thread. Exceptions in the per-item
                    // loop are swallowed by its own catch, so the UI update below is still posted
                    // even if the loop stopped partway.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This is the adapter's own list, not a copy; the UI-thread step
                                // later uses its size to decide what to do and then clears it.
                                ArrayList<MediaItem> selItems = activity.photoAdapter.selectedItems;
                                try {
                                if (selItems != null && selItems.size() > 0) {
                                    for (int i = 0; i < selItems.size(); i++) {
                                        String path = selItems.get(i).path;
                                        // Paths that count as video but not as image take the
                                        // video branch; every other path, including types neither
                                        // check recognises, goes through the image branch.
                                        if (!MediaStoreHelper.isImageFile(path) && MediaStoreHelper.isVideoFile(path)) {
                                            File picture = new File(path);
                                            if (picture.exists()) {
                                                // Attempt to delete from content resolver if it exists there
                                                String contentResolverId = null;
                                                // Reads the whole video table and compares each DATA
                                                // value with the file path. Only the first exact
                                                // match has its row deleted by _ID, and the scan
                                                // stops there. With no match, no row is removed but
                                                // the file is still deleted.
                                                Cursor cursorVideo = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null);
                                                if (cursorVideo != null) {
                                                    try {
                                                    while (cursorVideo.moveToNext()) {
                                                        String dataPath = cursorVideo.getString(cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                        if (dataPath.equals(picture.getPath()) && contentResolverId == null) {
                                                            contentResolverId = cursorVideo.getString(cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                            activity.getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "=" + contentResolverId, null);
                                                            break;
                                                        }
                                                    }
                                                    } finally {
                                                    // Closed in finally so the cursor is released even
                                                    // if a column lookup or the delete throws.
                                                    cursorVideo.close();
                                                    }
                                                }
                                                // The file is removed after its MediaStore row, and
                                                // a scanner helper is then created for the path.
                                                // This branch doesn't check whether delete()
                                                // succeeded.
                                                picture.delete();
                                                new New_New_ImageProductionActivity.MediaScannerHelper(activity.getApplicationContext(), picture.getPath());

                                                // Remove from selected items if it was previously selected
                                                try {
                                                    // Drops entries with this path from the shared
                                                    // favorites list. Errors here are caught locally, so
                                                    // the next selected item is still processed.
                                                    if (ImageProductionLauncher.favorites.size() > 0) {
                                                        for (int j = 0; j < ImageProductionLauncher.favorites.size(); j++) {
                                                            if (ImageProductionLauncher.favorites.get(j).path.equals(path)) {
                                                                ImageProductionLauncher.favorites.remove(j);
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else {
                                            File picture = new File(path);
                                            if (picture.exists()) {
                                                // Attempt to delete from content resolver if it exists there
                                                String contentResolverId = null;
                                                // Same lookup as the video branch, but against the
                                                // image table and its _ID and DATA columns.
                                                Cursor cursor = activity.getApplicationContext()
                                                        .getContentResolver()
                                                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
                                                                MediaStore.Images.Media.DATA}, null, null, null);
                                                if (cursor != null) {
                                                    try {
                                                    while (cursor.moveToNext()) {
                                                        String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                                        if (dataPath.equals(picture.getPath()) && contentResolverId == null) {
                                                            contentResolverId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                            activity.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + contentResolverId, null);
                                                            break;
                                                        }
                                                    }
                                                    } finally {
                                                    cursor.close();
                                                    }
                                                }
                                                picture.delete();
                                                // A file that still exists after delete() is logged
                                                // as a failed photo deletion, but processing goes on
                                                // with the next item.
                                                if (picture.exists()) {
                                                    Analytics.logEvent(activity, "main_deletephoto_failed");
                                                }
                                                new New_New_ImageProductionActivity.MediaScannerHelper(activity.getApplicationContext(), picture.getPath());
                                                // Removes any default-preferences entry keyed by
                                                // this exact path, so no value stays stored for a
                                                // deleted file.
                                                if (PreferenceManager.getDefaultSharedPreferences(activity).getString(path, null) != null) {
                                                    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(path).apply();
                                                }

                                                // Remove from selected items if it was previously selected
                                                if (ImageProductionLauncher.favorites.size() > 0) {
                                                    for (int k = 0; k < ImageProductionLauncher.favorites.size(); k++) {
                                                        if (ImageProductionLauncher.favorites.get(k).path.equals(path)) {
                                                            ImageProductionLauncher.favorites.remove(k);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                } catch (Exception e) {
                                }

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the loading dialog and resets its message, so its
                                        // next showing reads Loading... rather than Deleting....
                                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                                            activity.loadingDialog.dismiss();
                                            activity.loadingDialog.setMessage("Loading...");
                                        }

                                        // Count the items whose media type is 0
                                        int photoCount = 0;
                                        ArrayList<MediaItem> items = activity.photoAdapter.items;
                                        int itemSize = items.size();
                                        if (itemSize > 0) {
                                            for (int imageCount = 0; imageCount < itemSize; imageCount++) {
                                                int type = items.get(imageCount).type;
                                                if (type == 0) {
                                                    photoCount++;
                                                }
                                            }
                                        }

                                        // Decides using the adapter's items as they stand before
                                        // any reload. Example: with 10 items and 3 selected, 10 -
                                        // 3 = 7. If 4 or 6 items are of type 0, 7 is greater, so
                                        // pendingLoad becomes true and the activity reloads in
                                        // place. If 7 items are of type 0, the test fails and the
                                        // gallery is relaunched.
                                        if (activity.photoAdapter.items.size() - selItems.size() > photoCount) {
                                            activity.pendingLoad = true;
                                        } else {
                                            activity.pendingLoad = false;
                                        }

                                        // In the false case a local finish_activity broadcast is
                                        // sent, the gallery is launched anew, and the stored album
                                        // name is cleared only after launch() has been called.
                                        if (!activity.pendingLoad) {
                                            activity.pendingLoad = false;

                                            // Broadcast the finish request
                                            BroadcastHelper.sendBroadcastAction("finish_activity",
                                                    LocalBroadcastManager.getInstance(activity));
                                            ImageProductionLauncher.launch(activity, 1, true, 0, null);
                                            ImageProductionLauncher.albumName = null;
                                        } else {
                                            if (activity.photoRecycler != null) {
                                                activity.photoRecycler.setAlpha(0);
                                            }

                                            // Returns the toolbar to browsing mode: the back
                                            // button is shown and the close, share, delete and
                                            // favorite actions are hidden.
                                            activity.backButton.setVisibility(View.VISIBLE);
                                            activity.closeButton.setVisibility(View.GONE);
                                            activity.shareImage.setVisibility(View.GONE);
                                            activity.deleteImage.setVisibility(View.GONE);
                                            activity.favoriteImage.setVisibility(View.GONE);

                                            // Leaves multi-select mode and drops the selected
                                            // positions before the adapter is redrawn, so no row
                                            // keeps its selected look.
                                            activity.photoAdapter.multiSelect = false;
                                            activity.photoAdapter.selectedPositions = null;
                                            activity.photoAdapter.notifyDataSetChanged();
                                            // The header shows the current album name, or the
                                            // generic albums string when no album is set.
                                            if (ImageProductionLauncher.albumName != null) {
                                                activity.folderNameText.setText(ImageProductionLauncher.albumName);
                                            } else {
                                                activity.folderNameText.setText(activity.getResources().getString(R.string.new_albums));
                                            }

                                            activity.pendingLoad = false;
                                            activity.reloadImages();
                                        }

                                        // Clearing runs last, after both branches have used
                                        // selItems.size(). It empties the same list the worker
                                        // iterated, ready for the next selection.
                                        activity.photoAdapter.selectedItems.clear();
                                    }
                                });

                            } catch (Exception e) {
                            }
                        }
                    }).start();
                }
            });
            // Window attributes are applied after show(). The width is 330 dp, the height
            // WRAP_CONTENT and the gravity CENTER_VERTICAL. Back cancels the dialog but an outside
            // touch does not, and any failure here is ignored.
            try {
                deleteDialog.show();
                WindowManager.LayoutParams layoutParams = deleteDialog.getWindow().getAttributes();
                layoutParams.width = Math.round(DensityUtils.dpToPx(this.activity, 330F));
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                deleteDialog.setCancelable(true);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
            }

            // Set whether or not showing the dialog succeeded, which starts the next 500 ms window
            // in which clicks are ignored.
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
