/*
 * Turns a list of clips into timeline thumbnails, each posted to the caller's Handler as an
 * EffectItem in a what=0 message. Every clip is cut into 3-second slots, with any remainder as a
 * shorter last slot. Each thumbnail carries its time, its index within the clip and a width of
 * dpToPx(20) per second. Video frames come from MediaMetadataRetriever, image clips reuse their
 * bitmap, and a clip that fails to open or read gets the error bitmap.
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

import java.util.Vector;

import model.EffectItem;
import model.VideoClip;

public class ThumbnailLoader {
    public Bitmap errorBitmap;
    public Handler handler;
    public String tag = ThumbnailLoader.class.getName();

    public ThumbnailLoader(Context context, int width, int height, Handler callback) {
        this.handler = callback;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the drawable's bounds, so the sample size can be chosen
        // before any pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
        // Takes the larger of the two size ratios, truncated: a 200x100 drawable for 50x50 gives
        // max(4, 2) = 4. BitmapFactory treats values below 1 as 1 and rounds other values down to
        // a power of two.
        options.inSampleSize = (int) Math.max(
                ((double) Math.max(0, options.outWidth)) / (((double) width) * 1.0d),
                ((double) Math.max(0, options.outHeight)) / (((double) height) * 1.0d)
        );
        options.inJustDecodeBounds = false;
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
    }

    /**
     * Returns the key frame nearest timeMs, converted to microseconds. Gives null when there is no
     * frame and the error bitmap when memory runs out.
     */
    public final Bitmap extractFrame(MediaMetadataRetriever retriever, long timeMs) {
        try {
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return frame != null ? frame : null;
        } catch (OutOfMemoryError e) {
            return errorBitmap;
        }
    }

    /**
     * slotWidth is stored in position; every message uses what=0.
     */
    public final void sendThumbnail(Bitmap bitmap, long timeMs, int slotWidth, int index) {
        EffectItem item = new EffectItem();
        item.bitmap = bitmap;
        item.timeMs = timeMs;
        item.index = index;
        item.position = slotWidth;
        Message msg = handler.obtainMessage(0);
        msg.obj = item;
        handler.sendMessage(msg);
    }

    public void generateThumbnails(Context context, Vector<VideoClip> clips, String tag, long clipDuration) {
        try {
            for (int clipIndex = 0; clipIndex < clips.size(); clipIndex++) {
                if (!clips.get(clipIndex).isImage) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        // Before Android 10 any path is opened directly. From Android 10 only
                        // paths containing the app's package name are opened directly, and others
                        // use the content Uri from MediaStoreHelper.getVideoUri.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            retriever.setDataSource(clips.get(clipIndex).path);
                        } else if (clips.get(clipIndex).path.contains(context.getPackageName())) {
                            retriever.setDataSource(clips.get(clipIndex).path);
                        } else {
                            retriever.setDataSource(context, MediaStoreHelper.getVideoUri(context, clips.get(clipIndex).path));
                        }

                        // Ceiling of duration / 3000: 7500 ms gives 2 + 1 = 3 slots, 6000 ms gives
                        // exactly 2, and 0 ms gives none.
                        int thumbnailsCount = (int) (1.0f * ((float) clips.get(clipIndex).duration) / 3000.0f);
                        if (clips.get(clipIndex).duration % 3000 != 0) thumbnailsCount++;

                        long duration = clips.get(clipIndex).duration;
                        long startOffset = clips.get(clipIndex).startOffset;
                        Log.d(this.tag, "getVideoThumbnailsInfoForEdit: thumbnailsCount = " + thumbnailsCount);

                        for (int i = 0; i < thumbnailsCount; i++) {
                            // A clip under 3 s has a single slot. Its frame comes from the clip
                            // end, its time is the duration, and its width is (duration -
                            // clipDuration) seconds times dpToPx(20). With duration 2000 and
                            // clipDuration 0, that is 2 × dpToPx(20).
                            if (duration < 3000) {
                                long time = startOffset + duration;
                                Bitmap frame = extractFrame(retriever, time);
                                sendThumbnail(
                                        BitmapUtils.scaleBitmap(frame, DensityUtils.dpToPx(60), true),
                                        duration,
                                        (int) (((float) (duration - clipDuration) / 1000.0f) * DensityUtils.dpToPx(20)),
                                        i
                                );
                            } else if (i == thumbnailsCount - 1) {
                                // The last of several slots covers the remainder. For 7500 ms, i =
                                // 2 gives (7500 - 6000) / 1000 = 1.5 × dpToPx(20) of width, with
                                // the frame taken at the clip end and the time equal to the
                                // duration.
                                long time = startOffset + duration;
                                Bitmap frame = extractFrame(retriever, time);
                                sendThumbnail(
                                        BitmapUtils.scaleBitmap(frame, DensityUtils.dpToPx(60), true),
                                        duration,
                                        (int) (((duration - i * 3000.0f) / 1000.0f) * DensityUtils.dpToPx(20)),
                                        i
                                );
                            } else {
                                // A full slot takes its frame at the slot's end plus startOffset.
                                // Its time is (i + 1) × 3000, relative to the clip, and its width
                                // is 3 × dpToPx(20).
                                long time = startOffset + (long) ((i + 1) * 3000);
                                Bitmap frame = extractFrame(retriever, time);
                                sendThumbnail(
                                        BitmapUtils.scaleBitmap(frame, DensityUtils.dpToPx(60), true),
                                        (long) ((i + 1) * 3000),
                                        DensityUtils.dpToPx(20) * 3,
                                        i
                                );
                            }
                        }

                        retriever.release();
                    } catch (Exception e) {
                        // After any exception the retriever is released and the same slot layout
                        // is sent with the error bitmap, so the strip keeps its widths.
                        retriever.release();

                        long remainingDuration = clips.get(clipIndex).duration;
                        int fallbackThumbnailsCount = (int) (1.0f * ((float) remainingDuration) / 3000.0f);
                        if (remainingDuration % 3000 != 0) fallbackThumbnailsCount++;

                        for (int i = 0; i < fallbackThumbnailsCount; i++) {
                            if (remainingDuration < 3000) {
                                sendThumbnail(
                                        errorBitmap,
                                        remainingDuration,
                                        (int) (((float) (remainingDuration - clipDuration) / 1000.0f) * DensityUtils.dpToPx(20)),
                                        i
                                );
                            } else if (i == fallbackThumbnailsCount - 1) {
                                sendThumbnail(
                                        errorBitmap,
                                        remainingDuration,
                                        (int) (((remainingDuration - i * 3000.0f) / 1000.0f) * DensityUtils.dpToPx(20)),
                                        i
                                );
                            } else {
                                sendThumbnail(
                                        errorBitmap,
                                        (long) ((i + 1) * 3000),
                                        DensityUtils.dpToPx(20) * 3,
                                        i
                                );
                            }
                        }
                    }
                } else {
                    // Image slots are all full width, including the last one, and all show the
                    // clip's bitmap.
                    int imageThumbnailCount = (int) (1.0f * ((float) clips.get(clipIndex).duration) / 3000.0f);
                    if (clips.get(clipIndex).duration % 3000 != 0) imageThumbnailCount++;

                    for (int i = 0; i < imageThumbnailCount; i++) {
                        sendThumbnail(
                                clips.get(clipIndex).bitmap,
                                (long) ((i + 1) * 3000),
                                DensityUtils.dpToPx(20) * 3,
                                i
                        );
                    }
                }
            }
        } catch (Throwable throwable) {
            // Every Throwable, checked or not, reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions from release() without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and T is inferred as unchecked at the call, so the original object is
        // thrown and the method never returns.
        throw (T) thrown;
    }
}
