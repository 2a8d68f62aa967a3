/*
 * Deletes the video chosen in the fallback long-press menu, then closes the menu. On Q and up it
 * only sends a local broadcast with action action_delete_video_by_q and the path, leaving the file
 * and the list to the receiver. Below Q it removes the entry from videoPaths, deletes the file,
 * rescans its path, and reloads after 500 ms through MenuRefreshRunnable.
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

public class MenuDeleteClickListener implements View.OnClickListener {
    public final ItemMenuLongClickListener menuListener;
    public final Dialog dialog;

    public MenuDeleteClickListener(ItemMenuLongClickListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String videoPath = menuListener.adapter.fragment.videoPaths.get(menuListener.position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent deleteIntent = new Intent("action_delete_video_by_q");
            deleteIntent.putExtra("video_path", videoPath);
            LocalBroadcastManager.getInstance(menuListener.adapter.fragment.getActivity()).sendBroadcast(deleteIntent);
        } else {
            // Removal is by index, so later entries shift down until the reload rebuilds the list.
            menuListener.adapter.fragment.videoPaths.remove(menuListener.position);
            FileUtils2.deleteFile(videoPath);
            new MediaStoreHelper.MediaScanner(menuListener.adapter.fragment.getActivity().getApplicationContext(), videoPath);
            new Handler().postDelayed(new MenuRefreshRunnable(this), 500L);
        }
        dialog.dismiss();
    }
}
