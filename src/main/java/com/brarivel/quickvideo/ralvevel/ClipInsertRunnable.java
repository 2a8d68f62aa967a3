package com.brarivel.quickvideo.ralvevel;

import android.os.Handler;

import reflection.ClipHolder;
import media.ClipSource;
import model.VideoClip;

/**
 * Splits the clip held by originalHolder at splitPoint into two clips,
 * inserts both parts and removes the original one.
 */
public final class ClipInsertRunnable implements Runnable {
    public final New_VideoEditActivity activity;
    public final ClipSource firstSource;
    public final long splitPoint;
    public final ClipHolder originalHolder;
    public final ClipSource secondSource;
    public final ClipHolder handlerHolder;

    public ClipInsertRunnable(New_VideoEditActivity videoEditActivity, long splitPoint, ClipHolder originalHolder, ClipSource firstSource, ClipSource secondSource, ClipHolder handlerHolder) {
        this.activity = videoEditActivity;
        this.splitPoint = splitPoint;
        this.originalHolder = originalHolder;
        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.handlerHolder = handlerHolder;
    }

    @Override
    public final void run() {
        // The first part covers the original's first splitPoint milliseconds. Its length and URL
        // range are measured from the original start.
        VideoClip videoClip = new VideoClip();
        videoClip.sourceEnd = 0;
        videoClip.sourceStart = this.splitPoint;
        videoClip.prevSourceStart = this.splitPoint;
        videoClip.length = this.splitPoint;
        videoClip.sourceOffset = this.splitPoint;
        VideoClip original = (VideoClip) this.originalHolder.payload;
        videoClip.extra = original.extra;
        videoClip.pendingSource = videoClip.source = this.firstSource;
        videoClip.layer = original.layer;
        videoClip.scale = original.scale;
        videoClip.label = original.label;
        float scale = original.scale;
        String label = original.label;
        videoClip.startOffset = 0;
        videoClip.extraInfo = original.extraInfo;
        videoClip.clipId = original.clipId;
        videoClip.clipName = original.clipName;
        videoClip.startTimeInUrl = original.startTimeInUrl;
        // For example, an original startTimeInUrl of 4000 with splitPoint 2500 gives an end of
        // 6500.
        videoClip.endTimeInUrl = original.startTimeInUrl + this.splitPoint;
        videoClip.prevStartInUrl = original.startTimeInUrl;
        videoClip.prevEndInUrl = original.startTimeInUrl + this.splitPoint;
        videoClip.edited = false;
        videoClip.playbackSpeed = original.playbackSpeed;
        New_VideoEditActivity.Companion companion = New_VideoEditActivity.Companion;
        // The first part's model entry is added immediately at insertIndex. The second part's
        // media goes in at insertIndex + 1, so model and media indices stay aligned.
        New_VideoEditActivity.videoBeanList.add(VideoClip.insertIndex, videoClip);
        this.activity.mediaSource.insertClip(VideoClip.insertIndex + 1, this.secondSource, (Handler) this.handlerHolder.payload, new Runnable() {
            @Override
            public final void run() {
                VideoClip videoClip = new VideoClip();
                videoClip.sourceEnd = 0;
                VideoClip original = (VideoClip) originalHolder.payload;
                // The second part takes the remainder. An original length of 8000 with splitPoint
                // 2500 gives 5500, covering the URL from start + 2500 to the original end.
                videoClip.sourceStart = original.length - splitPoint;
                long prevSourceStart = videoClip.prevSourceStart;
                long remaining = original.length - splitPoint;
                videoClip.length = original.length - splitPoint;
                videoClip.sourceOffset = original.length - splitPoint;
                videoClip.extra = original.extra;
                videoClip.kind = original.kind;
                videoClip.typeCode = original.typeCode;
                videoClip.pendingSource = videoClip.source = secondSource;
                videoClip.layer = original.layer;
                videoClip.scale = original.scale;
                videoClip.label = original.label;
                float scale = original.scale;
                String label = original.label;
                videoClip.startOffset = splitPoint;
                videoClip.extraInfo = original.extraInfo;
                videoClip.clipId = original.clipId;
                videoClip.clipName = original.clipName;
                videoClip.edited = false;
                videoClip.startTimeInUrl = original.startTimeInUrl + splitPoint;
                videoClip.endTimeInUrl = original.endTimeInUrl;
                videoClip.prevStartInUrl = splitPoint + original.startTimeInUrl;
                videoClip.prevEndInUrl = original.endTimeInUrl;
                videoClip.playbackSpeed = original.playbackSpeed;
                New_VideoEditActivity.Companion companion = New_VideoEditActivity.Companion;
                New_VideoEditActivity.videoBeanList.add(VideoClip.insertIndex + 1, videoClip);
                int size = New_VideoEditActivity.videoBeanList.size();
                // Positions accumulate into activity.videoDurationMs, starting from its current
                // value. After the loop it has grown by the sum of all clip lengths.
                for (int i = 0; i < size; i++) {
                    New_VideoEditActivity.Companion companion2 = New_VideoEditActivity.Companion;
                    New_VideoEditActivity.videoBeanList.get(i).timelineStart = activity.videoDurationMs;
                    New_VideoEditActivity.videoBeanList.get(i).timelineEnd = activity.videoDurationMs + New_VideoEditActivity.videoBeanList.get(i).length;
                    activity.videoDurationMs += New_VideoEditActivity.videoBeanList.get(i).length;
                }
                activity.adjustPanel.notifyDataSetChanged();
                try {
                    // Two entries were inserted before it, so the original now sits at insertIndex
                    // + 2. Its model entry is removed by identity in the callback, and the markers
                    // are then rebuilt. If this call throws, the original stays in the list.
                    activity.mediaSource.removeClip(VideoClip.insertIndex + 2, (Handler) handlerHolder.payload, new Runnable() {
                        @Override
                        public final void run() {
                            New_VideoEditActivity.Companion companion = New_VideoEditActivity.Companion;
                            New_VideoEditActivity.videoBeanList.remove(originalHolder.payload);
                            activity.adjustPanel.notifyDataSetChanged();
                            activity.buildMarkers();
                        }
                    });
                } catch (Exception e) {
                }
                // This runs as soon as removal is requested, before the removal callback, so the
                // original clip may still be in the list at this point.
                activity.updateRemoveVideoIcon();
            }
        });
    }
}
