package com.lanbetec.imageselector;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.gallery.ui.PhotoSelectListenerBase;
import app.gallery2.PhotoSelectFolderAdapter;
import app.media.scan.PhotoSelectCallback;

/**
 * Runs on the UI thread once the photo scan is done: fills the folder list and opens the first
 * folder (all pictures). Without folders (no scan, or none found) the folder button stays off.
 */
public class FolderLoadedRunnable implements Runnable {
    public final PhotoSelectActivity activity;

    public FolderLoadedRunnable(PhotoSelectCallback callback) {
        this.activity = callback.activity;
    }

    @Override
    public void run() {
        if (activity.folders == null || activity.folders.isEmpty()) {
            activity.folderButtonEnabled = false;
            return;
        }
        PhotoSelectFolderAdapter folderAdapter = new PhotoSelectFolderAdapter(activity, activity.folders);
        folderAdapter.listener = new PhotoSelectListenerBase(activity);
        activity.folderRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.folderRecyclerView.setAdapter(folderAdapter);
        activity.folderButtonEnabled = true;
        activity.changeFolder(activity.folders.get(0));
    }
}
