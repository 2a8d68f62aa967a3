/*
 * Builds the edit-timeline thumbnail strip for a list of clips and posts each thumbnail to the
 * caller's Handler as an EffectItem in a what=0 message. generateEditThumbnails first sets the
 * shared static interval from VideoClip.totalDuration and the requested count. It then walks the
 * clips in order: video clips give one frame per whole interval, image clips repeat their own
 * bitmap, and clips that fail give the error bitmap. Padding steps then repeat images while fewer
 * than 16 are counted, using lastFrame, which keeps its value across calls.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.crypto.DensityUtils;
import app.media.MediaStoreHelper;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.IOException;
import java.util.Vector;

import model.EffectItem;
import app.filter.TimeLog;
import model.VideoClip;

public class EditThumbnailGenerator {
    /**
     * Static, so each generateEditThumbnails call overwrites it for every instance; the 3000 ms
     * default holds only until the first call.
     */
    public static int thumbnailIntervalMs = 3000;
    public Vector<VideoClip> clips;
    public Bitmap errorBitmap;
    public Bitmap lastFrame;
    public Handler handler;
    public int thumbnailCount = 0;
    public String tag = EditThumbnailGenerator.class.getName();

    /**
     * The error drawable is decoded at inSampleSize 4, a quarter of its width and height, and
     * stands in when a clip fails or memory runs out.
     */
    public EditThumbnailGenerator(Context context, int width, int height, Handler callback) {
        this.handler = callback;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
    }

    /**
     * track is stored in position; messages are queued in send order and handled on the Handler's
     * own thread.
     */
    public final void sendThumbnail(Bitmap bitmap, long timeMs, int track) {
        EffectItem item = new EffectItem();
        item.bitmap = bitmap;
        item.timeMs = timeMs;
        item.position = track;

        Message msg = handler.obtainMessage(0);
        msg.obj = item;
        handler.sendMessage(msg);
    }

    public void generateEditThumbnails(Context context, Vector clipsList, String tag, int count, int track) throws IOException {
        this.clips = clipsList;
        // Float division, then truncation: a 48000 ms total with count 16 gives 3000 ms, and 10000
        // ms with count 3 gives 3333. Every clip's slot count below depends on it.
        thumbnailIntervalMs = (int) ((float) VideoClip.totalDuration / (float) count);
        thumbnailCount = 0;
        int clipIndex;
        for (clipIndex = 0; clipIndex < clipsList.size(); clipIndex++) {
            TimeLog.logTimed("getVideoThumbnailsInfoForEdit: j = ", clipIndex, this.tag);
            Log.d(this.tag, "getVideoThumbnailsInfoForEdit: url = " + ((VideoClip) clipsList.get(clipIndex)).path);
            int i;
            int framePerVideo;
            int placeholderCount;
            if (!((VideoClip) clipsList.get(clipIndex)).isImage) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Before Android 10 any path is opened directly. From Android 10 only paths
                    // containing the app's package name are opened directly, and others go through
                    // the content Uri that MediaStoreHelper.getVideoUri returns.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        retriever.setDataSource(((VideoClip) clipsList.get(clipIndex)).path);
                    } else if (((VideoClip) clipsList.get(clipIndex)).path.contains(context.getPackageName())) {
                        retriever.setDataSource(((VideoClip) clipsList.get(clipIndex)).path);
                    } else {
                        retriever.setDataSource(context, MediaStoreHelper.getVideoUri(context, ((VideoClip) clipsList.get(clipIndex)).path));
                    }

                    long clipDuration = ((VideoClip) clipsList.get(clipIndex)).duration;
                    long startOffset = ((VideoClip) clipsList.get(clipIndex)).startOffset;
                    // Counts whole intervals only: a 10000 ms clip at 3000 ms gives 3 slots and
                    // the 1000 ms remainder gets no thumbnail, while a clip shorter than one
                    // interval gives none.
                    framePerVideo = (int) (((VideoClip) clipsList.get(clipIndex)).duration / (long) thumbnailIntervalMs);
                    Log.d(this.tag, "getVideoThumbnailsInfoForEdit: framePerVideo = " + framePerVideo);

                    for (i = 0; i < framePerVideo; i++) {
                        thumbnailCount++;
                        boolean outOfMemory = false;
                        Bitmap scaledFrame = null;
                        try {
                            // Slot i samples one interval later than the previous slot, shifted by
                            // the clip's startOffset; getFrameAtTime takes microseconds, hence the
                            // factor 1000, and OPTION_CLOSEST_SYNC returns the key frame nearest
                            // that time. With offset 500 and interval 3000, slot 0 reads at 3500
                            // ms.
                            long nextThumbTime = (long) (thumbnailIntervalMs * (i + 1)) + startOffset;
                            Bitmap frame = retriever.getFrameAtTime(nextThumbTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            scaledFrame = BitmapUtils.scaleBitmap(frame == null ? null : frame, DensityUtils.dpToPx(70), true);
                        } catch (OutOfMemoryError oom) {
                            sendThumbnail(errorBitmap, (long) (thumbnailIntervalMs * (i + 1)), track);
                            outOfMemory = true;
                        }
                        if (!outOfMemory) {
                            try {
                                Log.d(this.tag, "getVideoThumbnailsInfoForEdit: (i + 1) * MS_PER_THUMB = " + (thumbnailIntervalMs * (i + 1)));
                                lastFrame = scaledFrame;
                                sendThumbnail(scaledFrame, (long) (thumbnailIntervalMs * (i + 1)), track);
                            } catch (OutOfMemoryError oom) {
                                // no-op
                            }
                        }

                        // Handle last clip padding
                        int checkedIndex = i;
                        // Runs at most once per call, after the last slot of the last clip. It
                        // tops the strip up to 16 with the clip's end frame, and every copy is
                        // stamped with that last slot's time. With 5 counted, 11 copies follow.
                        if (clipIndex == clipsList.size() - 1 && checkedIndex == framePerVideo - 1 && thumbnailCount < 16) {
                            placeholderCount = 16 - thumbnailCount;
                            for (int j = 0; j < placeholderCount; j++) {
                                try {
                                    // This local shadows the field, so padding here leaves the
                                    // stored lastFrame unchanged.
                                    Bitmap lastFrame = retriever.getFrameAtTime((clipDuration + startOffset) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                    Bitmap scaledFinal = BitmapUtils.scaleBitmap(lastFrame == null ? null : lastFrame, DensityUtils.dpToPx(70), true);
                                    sendThumbnail(scaledFinal, (long) (thumbnailIntervalMs * (i + 1)), track);
                                } catch (OutOfMemoryError oom) {
                                    // no-op
                                }
                            }
                        }
                    }

                    retriever.release();
                } catch (Exception error) {
                    retriever.release();

                    // Reached on any exception from opening or reading the clip. The slot count is
                    // rebuilt from the duration, and each slot gets the error bitmap.
                    long duration = ((VideoClip) clipsList.get(clipIndex)).duration;
                    int thumbCount = (int) (duration / thumbnailIntervalMs);

                    for (i = 0; i < thumbCount; i++) {
                        thumbnailCount++;
                        sendThumbnail(errorBitmap, (long) (thumbnailIntervalMs * (i + 1)), track);

                        if (clipIndex == clipsList.size() - 1 && i == thumbCount - 1 && thumbnailCount < 16) {
                            thumbnailCount++;
                            sendThumbnail(errorBitmap, (long) (thumbnailIntervalMs * (i + 1)), track);
                        }
                    }

                    // Tops up to 16 with the error bitmap at time 0, and skips this while that
                    // bitmap is recycled. Example: one 9000 ms clip at 3000 ms gives 3 slots plus
                    // the extra last-slot copy, so 4 are counted and 12 follow.
                    if (clipIndex == clipsList.size() - 1 && thumbnailCount < 16) {
                        int pad = 16 - thumbnailCount;
                        for (int j = 0; j < pad; j++) {
                            try {
                                if (!errorBitmap.isRecycled()) {
                                    sendThumbnail(errorBitmap, 0, track);
                                }
                            } catch (OutOfMemoryError oom) {
                                sendThumbnail(errorBitmap, 0, track);
                            }
                        }
                    }
                }

            } else {
                // Image clips use the same whole-interval count as video but show the clip's own
                // bitmap. On the last clip's last slot, they pad up to 16 with that bitmap.
                int thumbCount = (int) (((VideoClip) clipsList.get(clipIndex)).duration / (long) thumbnailIntervalMs);
                for (i = 0; i < thumbCount; i++) {
                    thumbnailCount++;
                    sendThumbnail(((VideoClip) clipsList.get(clipIndex)).bitmap, (long) (thumbnailIntervalMs * (i + 1)), track);

                    if (clipIndex == clipsList.size() - 1 && i == thumbCount - 1 && thumbnailCount < 16) {
                        int pad = 16 - thumbnailCount;
                        for (int j = 0; j < pad; j++) {
                            sendThumbnail(((VideoClip) clipsList.get(clipIndex)).bitmap, (long) (thumbnailIntervalMs * (i + 1)), track);
                        }
                    }
                }
            }
        }

        // Final pass on thumbnailCount pads up to 16 with lastFrame at time 0. Nothing is sent
        // while no frame is stored or it is recycled, and running out of memory falls back to the
        // error bitmap.
        if (thumbnailCount < 16) {
            int pad = 16 - thumbnailCount;
            for (int j = 0; j < pad; j++) {
                try {
                    if (lastFrame != null && !lastFrame.isRecycled()) {
                        sendThumbnail(lastFrame, 0, track);
                    }
                } catch (OutOfMemoryError oom) {
                    sendThumbnail(errorBitmap, 0, track);
                }
            }
        }
    }

}
