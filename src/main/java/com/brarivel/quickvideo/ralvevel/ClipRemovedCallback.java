/*
 * Finishes a clip removal after the player's media source has dropped the clip. It refreshes the
 * adjust panel, moves the player to the clip nearest the removed position, pauses playback and
 * reapplies the first clip's ratio. Then it rebuilds each clip's start and end time from the
 * durations in list order, and asks the activity to retime and redraw the timeline and total
 * duration. RemoveClipTask creates it after deleting the entry from videoBeanList, so the list is
 * already one shorter here.
 */
package com.brarivel.quickvideo.ralvevel;

import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import reflection.IntHolder;

public final class ClipRemovedCallback implements Runnable {

    public final RemoveClipTask owner;
    /**
     * Position the removed clip had in videoBeanList, filled in by RemoveClipTask before the
     * removal.
     */
    public final IntHolder clipIndex;

    public ClipRemovedCallback(RemoveClipTask owner, IntHolder clipIndex) {
        this.owner = owner;
        this.clipIndex = clipIndex;
    }


    @Override
    public final void run() {
        // Any Error or Exception ends the refresh at the step that threw, and the steps after it
        // do not run.
        try {
            owner.activity.adjustPanel.notifyDataSetChanged();
            // Removing clip 2 seeks to window 1 at 10 ms, and removing clip 0 seeks to window 0,
            // which now holds the former clip 1. get(0) is reached only after a removal from a
            // list of at least two, so one clip remains.
            if (clipIndex.value != 0) {
                // seek to the clip before the removed one
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(clipIndex.value - 1, 10L);
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).player.setPlayWhenReady(false);
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).applyRatio(New_VideoEditActivity.videoBeanList.get(0).ratioName,
                        New_VideoEditActivity.videoBeanList.get(0).ratio, New_VideoEditActivity.videoBeanList.get(0));
            } else {
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(clipIndex.value, 10L);
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).player.setPlayWhenReady(false);
                ((New_GlPlayerView) owner.activity.findCachedViewById(R.id.player_view_mp)).applyRatio(New_VideoEditActivity.videoBeanList.get(0).ratioName,
                        New_VideoEditActivity.videoBeanList.get(0).ratio, New_VideoEditActivity.videoBeanList.get(0));
            }
            // Lays the clips end to end: durations 3000 and 5000 give spans 0–3000 and 3000–8000.
            long totalTime = 0;
            int i = 0;
            for (int clipCount = New_VideoEditActivity.videoBeanList.size(); i < clipCount; i++) {
                New_VideoEditActivity.videoBeanList.get(i).startTime = totalTime;
                New_VideoEditActivity.videoBeanList.get(i).endTime = New_VideoEditActivity.videoBeanList.get(i).duration + totalTime;
                totalTime += New_VideoEditActivity.videoBeanList.get(i).duration;
            }
            owner.activity.retime();
            owner.activity.refreshTimeline();
            owner.activity.refreshDuration();
        } catch (Error | Exception e) {
        }
    }
}
