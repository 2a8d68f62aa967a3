/*
 * Replaces one clip's playlist source with a retrimmed one. Once the playlist has taken it, the
 * code rewrites that clip's trim fields and URL range and then the timeline positions of every
 * clip. The same clipIndex addresses both the playlist and videoBeanList, and the completion
 * callback runs through the Handler held in handlerHolder.
 */
package com.brarivel.quickvideo.ralvevel;

import android.os.Handler;

import reflection.ClipHolder;
import app.filter.LogHelper;
import com.google.android.exoplayer2.source.MediaSource;
import model.VideoClip;

/**
 * Inserts the trimmed source for a clip and then updates that clip's
 * trim range and the timeline positions of all clips.
 */
public final class ClipTimingRunnable implements Runnable {
    public final New_VideoEditActivity activity;
    public final int clipIndex;
    public final MediaSource clipSource;
    public final ClipHolder handlerHolder;
    public final long trimEnd;
    public final long trimStart;

    public ClipTimingRunnable(New_VideoEditActivity videoEditActivity, int clipIndex, MediaSource clipSource, ClipHolder handlerHolder, long trimEnd, long trimStart) {
        this.activity = videoEditActivity;
        this.clipIndex = clipIndex;
        this.clipSource = clipSource;
        this.handlerHolder = handlerHolder;
        this.trimEnd = trimEnd;
        this.trimStart = trimStart;
    }

    @Override
    public final void run() {
        try {
            // If addMediaSource throws, the exception is swallowed and the clip keeps its old
            // timing.
            activity.mediaSource.addMediaSource(clipIndex, clipSource, (Handler) handlerHolder.value, new Runnable() {
                @Override
                public final void run() {
                    VideoClip clip = New_VideoEditActivity.videoBeanList.get(ClipTimingRunnable.this.clipIndex);
                    ClipTimingRunnable outer = ClipTimingRunnable.this;
                    long end = outer.trimEnd;
                    long start = outer.trimStart;
                    // The length is the new trim window, so trimStart 3000 and trimEnd 8000 give
                    // 5000 ms.
                    long length = end - start;
                    clip.duration = length;
                    long oldSourceEnd = clip.trimStartTime;
                    // Move the position in the source URL by the change of the trim start
                    if (oldSourceEnd > start) {
                        clip.endTimeInUrl = (clip.startTimeInUrl -= oldSourceEnd - start) + length;
                    } else {
                        // Example: with an old trim start of 1000 and a new one of 3000,
                        // startTimeInUrl 5000 becomes 7000 and endTimeInUrl becomes 12000; a
                        // smaller new start takes the first branch and moves it back.
                        clip.endTimeInUrl = (clip.startTimeInUrl += start - oldSourceEnd) + length;
                    }
                    LogHelper.log(new StringBuilder("doclip bean.getStartTimeInUrl() = "), clip.startTimeInUrl,
                            "VideoEditActivity");
                    clip.playbackSpeed = clip.playbackSpeed;
                    // The prev fields keep the values from before this edit, so they must be set
                    // before the trim fields are overwritten below.
                    clip.prevSourceStart = clip.trimEndTime;
                    clip.prevStartInUrl = clip.startTimeInUrl;
                    clip.prevEndInUrl = clip.endTimeInUrl;
                    clip.trimStartTime = outer.trimStart;
                    clip.trimEndTime = outer.trimEnd;
                    clip.edited = true;
                    clip.source = outer.clipSource;
                    // Timeline positions are rebuilt from zero as running sums of the durations,
                    // because this clip's length may have changed.
                    long timelinePosition = 0L;
                    int size = New_VideoEditActivity.videoBeanList.size();
                    for (int i = 0; i < size; i++) {
                        New_VideoEditActivity.videoBeanList.get(i).startTime = timelinePosition;
                        New_VideoEditActivity.videoBeanList.get(i).endTime = New_VideoEditActivity.videoBeanList.get(i).duration + timelinePosition;
                        timelinePosition += New_VideoEditActivity.videoBeanList.get(i).duration;
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
