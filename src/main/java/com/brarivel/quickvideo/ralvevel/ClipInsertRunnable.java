/*
 * Splits one clip of the editor timeline into two at splitPoint, keeping videoBeanList and the
 * activity's playlist source in step. run inserts the first half into videoBeanList at once, then
 * asks the playlist to add the second source at insertIndex + 1. That call's completion callback
 * builds the second half, recomputes each clip's timeline position and asks for the original's
 * playlist entry to be removed. The removal's callback drops the original clip from the list and
 * rebuilds the markers, and both callbacks go through the Handler in handlerHolder, so each step
 * waits for the playlist change before it.
 */
package com.brarivel.quickvideo.ralvevel;

import android.os.Handler;

import reflection.ClipHolder;
import com.google.android.exoplayer2.source.MediaSource;
import model.VideoClip;

/**
 * Splits the clip held by originalHolder at splitPoint into two clips,
 * inserts both parts and removes the original one.
 */
public final class ClipInsertRunnable implements Runnable {
    public final New_VideoEditActivity activity;
    public final MediaSource firstSource;
    public final long splitPoint;
    /**
     * Its value holds the clip being split, read as a VideoClip by both halves; the same object is
     * later removed from videoBeanList by identity.
     */
    public final ClipHolder originalHolder;
    public final MediaSource secondSource;
    /**
     * Its value is the Handler passed to the playlist calls, and the completion callbacks run on
     * that Handler's thread.
     */
    public final ClipHolder handlerHolder;

    public ClipInsertRunnable(New_VideoEditActivity videoEditActivity, long splitPoint, ClipHolder originalHolder, MediaSource firstSource, MediaSource secondSource, ClipHolder handlerHolder) {
        this.activity = videoEditActivity;
        this.splitPoint = splitPoint;
        this.originalHolder = originalHolder;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.handlerHolder = handlerHolder;
    }

    @Override
    public final void run() {
        VideoClip videoClip = new VideoClip();
        videoClip.trimStartTime = 0;
        // The first half covers source time 0 to splitPoint, so splitting a 10000 ms clip at 4000
        // gives a 4000 ms first half.
        videoClip.trimEndTime = this.splitPoint;
        videoClip.prevSourceStart = this.splitPoint;
        videoClip.duration = this.splitPoint;
        videoClip.trimDuration = this.splitPoint;
        VideoClip original = (VideoClip) this.originalHolder.value;
        videoClip.path = original.path;
        videoClip.mediaSource = videoClip.source = this.firstSource;
        videoClip.rotation = original.rotation;
        videoClip.ratio = original.ratio;
        videoClip.ratioName = original.ratioName;
        float scale = original.ratio;
        String label = original.ratioName;
        videoClip.startOffset = 0;
        videoClip.originalRatio = original.originalRatio;
        videoClip.isImage = original.isImage;
        videoClip.filterName = original.filterName;
        videoClip.startTimeInUrl = original.startTimeInUrl;
        // The URL range is shifted from the original's start: with startTimeInUrl 2000 and
        // splitPoint 4000, the first half spans 2000 to 6000.
        videoClip.endTimeInUrl = original.startTimeInUrl + this.splitPoint;
        videoClip.prevStartInUrl = original.startTimeInUrl;
        videoClip.prevEndInUrl = original.startTimeInUrl + this.splitPoint;
        videoClip.edited = false;
        videoClip.playbackSpeed = original.playbackSpeed;
        // VideoClip.insertIndex is a static shared position; the first half takes it, which pushes
        // the original one place to the right.
        New_VideoEditActivity.videoBeanList.add(VideoClip.insertIndex, videoClip);
        this.activity.mediaSource.addMediaSource(VideoClip.insertIndex + 1, this.secondSource, (Handler) this.handlerHolder.value, new Runnable() {
            @Override
            public final void run() {
                VideoClip videoClip = new VideoClip();
                videoClip.trimStartTime = 0;
                VideoClip original = (VideoClip) originalHolder.value;
                // The second half gets the rest of the length: 10000 - 4000 = 6000 ms, starting at
                // offset 4000 in the source and running in the URL from 6000 up to the original
                // end of 12000.
                videoClip.trimEndTime = original.duration - splitPoint;
                long prevSourceStart = videoClip.prevSourceStart;
                long remaining = original.duration - splitPoint;
                videoClip.duration = original.duration - splitPoint;
                videoClip.trimDuration = original.duration - splitPoint;
                videoClip.path = original.path;
                videoClip.overlay = original.overlay;
                videoClip.overlayPath = original.overlayPath;
                videoClip.mediaSource = videoClip.source = secondSource;
                videoClip.rotation = original.rotation;
                videoClip.ratio = original.ratio;
                videoClip.ratioName = original.ratioName;
                float scale = original.ratio;
                String label = original.ratioName;
                videoClip.startOffset = splitPoint;
                videoClip.originalRatio = original.originalRatio;
                videoClip.isImage = original.isImage;
                videoClip.filterName = original.filterName;
                videoClip.edited = false;
                videoClip.startTimeInUrl = original.startTimeInUrl + splitPoint;
                videoClip.endTimeInUrl = original.endTimeInUrl;
                videoClip.prevStartInUrl = splitPoint + original.startTimeInUrl;
                videoClip.prevEndInUrl = original.endTimeInUrl;
                videoClip.playbackSpeed = original.playbackSpeed;
                // After this insert the original sits at insertIndex + 2, behind both halves.
                New_VideoEditActivity.videoBeanList.add(VideoClip.insertIndex + 1, videoClip);
                int size = New_VideoEditActivity.videoBeanList.size();
                // Positions accumulate into activity.videoDurationMs, starting from zero. After
                // the loop it holds the sum of all clip lengths.
                activity.videoDurationMs = 0;
                // Each clip starts at the sum of the durations before it, so clips of 4000 and
                // 6000 ms get 0 to 4000 and 4000 to 10000.
                for (int i = 0; i < size; i++) {
                    New_VideoEditActivity.videoBeanList.get(i).startTime = activity.videoDurationMs;
                    New_VideoEditActivity.videoBeanList.get(i).endTime = activity.videoDurationMs + New_VideoEditActivity.videoBeanList.get(i).duration;
                    activity.videoDurationMs += New_VideoEditActivity.videoBeanList.get(i).duration;
                }
                activity.adjustPanel.notifyDataSetChanged();
                try {
                    // Removes the playlist entry at insertIndex + 2, the position the original
                    // clip now holds in videoBeanList; any exception here is swallowed and
                    // updateRemoveVideoIcon still runs.
                    activity.mediaSource.removeMediaSource(VideoClip.insertIndex + 2, (Handler) handlerHolder.value, new Runnable() {
                        @Override
                        public final void run() {
                            // Removal goes by object rather than by index, so it finds the
                            // original wherever it now sits.
                            New_VideoEditActivity.videoBeanList.remove(originalHolder.value);
                            activity.adjustPanel.notifyDataSetChanged();
                            activity.buildMarkers();
                        }
                    });
                } catch (Exception e) {
                }
                activity.updateRemoveVideoIcon();
            }
        });
    }
}
