/*
 * Deletes the clip selected in the player controls, both from the shared clip list and from the
 * activity's media source. ClipRemovedCallback runs through the activity's handler once the source
 * has removed the clip.
 */
package com.brarivel.quickvideo.ralvevel;

import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import reflection.IntHolder;

public final class RemoveClipTask implements Runnable {

    public final New_VideoEditActivity activity;

    public RemoveClipTask(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Only acts with two or more clips, so at least one clip is left.
            if (New_VideoEditActivity.videoBeanList.size() > 1) {
                IntHolder clipIndex = new IntHolder();
                clipIndex.value = New_CustomPlayerControlView.currentVideoIndex;
                New_VideoEditActivity.videoBeanList.remove(clipIndex.value);
                activity.mediaSource.removeMediaSource(clipIndex.value, activity.handler, new ClipRemovedCallback(this, clipIndex));
            }
        } catch (Exception e) {
            // An exception shows a short toast instead of removing the clip.
            Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
