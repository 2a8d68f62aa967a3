/*
 * Extracts evenly spaced frames from one video clip on its own thread and sends each one, scaled
 * down, through a ThumbnailExtractor. run opens a MediaMetadataRetriever on the clip and picks the
 * time range by edit mode: 0 uses the trim range and 1 the split range. It then sends frameCount
 * thumbnails indexed 0 to frameCount-1. On failure the retriever is released and every index is
 * sent again with the extractor's errorBitmap, so the receiver gets one result per index in either
 * case.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.crypto.DensityUtils;
import app.filter.TimeLog;
import app.media.MediaStoreHelper;
import model.VideoClip;

import java.util.Objects;

public class ThumbnailExtractTask extends Thread {

    public Context context;
    public ThumbnailExtractor extractor;
    public VideoClip videoItem;
    public int frameWidth, editMode, frameCount;

    public ThumbnailExtractTask(Context context, int frameW, int frameH, Handler handler, VideoClip videoItem, String path, long defaultBitmap, int frameCount, int frameWidth, int editMode) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.videoItem = videoItem;
        this.frameWidth = frameWidth;
        this.frameCount = frameCount;
        this.editMode = editMode;
        this.extractor = new ThumbnailExtractor(context, frameW, frameH, handler);
    }


    public void run() {
        try {
            super.run();
            ThumbnailExtractor extractor = this.extractor;
            Context context = this.context;
            VideoClip videoItem = this.videoItem;
            int frameCount = this.frameCount;
            int frameWidth = this.frameWidth;
            int editMode = this.editMode;
            // editMode is stored in extractor.editMode, and the catch block reads the mode back
            // from there.
            extractor.editMode = editMode;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Below Android Q, and for paths that contain the app's package name, the file
                // path is opened directly; other paths on Q and later go through a MediaStore
                // content Uri from MediaStoreHelper.getVideoUri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    retriever.setDataSource(videoItem.path);
                } else if (videoItem.path.contains(context.getPackageName())) {
                    retriever.setDataSource(videoItem.path);
                } else {
                    retriever.setDataSource(context, MediaStoreHelper.getVideoUri(context, videoItem.path));
                }

                if (editMode == 0) {
                    Bitmap frame = null;
                    long trimDuration = videoItem.trimDuration;
                    // Frame i is taken at trimStart plus i steps of trimDuration / frameCount, and
                    // the step is truncated to a long before the multiply: trimDuration 10000 with
                    // frameCount 3 gives a step of 3333 and times 0, 3333 and 6666 after
                    // trimStart.
                    for (int i = 0; i < frameCount; i++) {
                        frame = extractor.extractFrame(
                                retriever,
                                (long) ((float) trimDuration / frameCount) * i + videoItem.getTrimStart());
                        // Each frame is scaled to at most 60 dp on its longer side and the
                        // full-size frame is recycled; mode 0 and the loop index go along with it.
                        extractor.sendThumbnail(
                                BitmapUtils.scaleBitmap(frame, DensityUtils.dpToPx(60), true),
                                (i + 1) * 3000,
                                frameWidth,
                                0, i);
                    }
                } else {
                    // Split mode spaces frames across the whole duration starting at splitStart;
                    // an editMode other than 0 or 1 extracts nothing and only releases the
                    // retriever.
                    if (editMode == 1) {
                        Bitmap frame = null;
                        long duration = videoItem.duration;

                        for (int i = 0; i < frameCount; i++) {
                            frame = extractor.extractFrame(
                                    retriever,
                                    (long) ((float) duration / frameCount) * i
                                            +
                                            videoItem.splitStart);
                            extractor.sendThumbnail(
                                    BitmapUtils.scaleBitmap(frame, DensityUtils.dpToPx(60), true),
                                    (i + 1) * 3000,
                                    frameWidth,
                                    1, i);
                        }
                    }
                }
                retriever.release();
            } catch (Exception e) {
                // The retriever is released on this path as well as after success. A failure
                // partway through resends every index as errorBitmap, including indexes that were
                // already sent with real frames.
                retriever.release();
                int failedMode = extractor.editMode;
                if (failedMode == 0) {
                    Log.d(extractor.tag, "EDITMODE_TRIM: ");
                    Objects.requireNonNull(videoItem);

                    for (int i = 0; i < frameCount; i++) {
                        extractor.sendThumbnail(
                                extractor.errorBitmap,
                                (i + 1) * 3000,
                                frameWidth,
                                0, i);
                    }

                } else if (failedMode == 1) {
                    long duration = videoItem.duration;
                    TimeLog.logTimed("EDITMODE_SPLIT duration = ", duration, extractor.tag);

                    for (int i = 0; i < frameCount; i++) {
                        // The logged timestamp adds startOffset to splitStart, so it can differ
                        // from the times the split loop extracted at.
                        Log.d(extractor.tag, new StringBuilder("EDITMODE_SPLIT: = ")
                                .append((long) ((float) duration / frameCount) * i
                                        + (videoItem.startOffset + videoItem.splitStart)).toString());
                        extractor.sendThumbnail(
                                extractor.errorBitmap,
                                (i + 1) * 3000,
                                frameWidth,
                                1, i);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable, including checked ones, without a declaration, because
            // Thread.run can't declare checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
