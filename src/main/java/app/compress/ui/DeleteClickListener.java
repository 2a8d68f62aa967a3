/*
 * Deletes the video chosen in the long-press menu, then closes the menu. On Q and up it only sends
 * a local broadcast with action action_delete_video_by_q and the path, leaving the file and the
 * list to the receiver. Below Q it removes the entry from videoPaths, deletes the file, rescans
 * its path, and reloads the list after 500 ms through RefreshAfterDeleteRunnable.
 */
package app.compress.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.media.MediaStoreHelper;
import files.FileUtils2;

public class DeleteClickListener implements View.OnClickListener {
    public final ItemLongClickListener itemListener;
    public final Dialog dialog;

    public DeleteClickListener(ItemLongClickListener itemListener, Dialog dialog) {
        this.itemListener = itemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String videoPath = itemListener.adapter.fragment.videoPaths.get(itemListener.position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent deleteIntent = new Intent("action_delete_video_by_q");
            deleteIntent.putExtra("video_path", videoPath);
            LocalBroadcastManager.getInstance(itemListener.adapter.fragment.getActivity()).sendBroadcast(deleteIntent);
        } else {
            // Removal is by index, so later entries shift down until the reload rebuilds the list.
            itemListener.adapter.fragment.videoPaths.remove(itemListener.position);
            FileUtils2.deleteFile(videoPath);
            new MediaStoreHelper.MediaScanner(itemListener.adapter.fragment.getActivity().getApplicationContext(), videoPath);
            new Handler().postDelayed(new RefreshAfterDeleteRunnable(this), 500L);
        }
        dialog.dismiss();
    }
}
