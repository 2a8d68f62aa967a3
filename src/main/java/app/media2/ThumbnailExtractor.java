/*
 * Grabs single video frames and posts them to the caller's Handler, wrapped in EffectItem, with
 * the message code picked by editMode. The error drawable, decoded at a quarter of its width and
 * height, stands in when decoding runs out of memory.
 */
package app.media2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brarivel.quickvideo.ralvevel.R;

import model.EffectItem;

public class ThumbnailExtractor {
    public Bitmap errorBitmap;
    public Handler handler;
    public int editMode;
    public String tag = ThumbnailExtractor.class.getName();

    public ThumbnailExtractor(Context context, int width, int height, Handler callback) {
        this.handler = callback;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_thumb_error, options);
    }

    /**
     * timeMs is converted to the microseconds getFrameAtTime expects, and OPTION_CLOSEST_SYNC
     * returns the key frame nearest that time. Returns null when no frame is found and the error
     * bitmap when memory runs out.
     */
    public final Bitmap extractFrame(MediaMetadataRetriever retriever, long timeMs) {
        try {
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            Log.d(this.tag, "extractFrame: time = " + timeMs);
            return frame != null ? frame : null;
        } catch (OutOfMemoryError e) {
            return errorBitmap;
        }
    }

    /**
     * editMode selects the message code, 0 or 1. Any other value leaves what at 0 from
     * obtainMessage().
     */
    public final void sendThumbnail(Bitmap bitmap, long timeMs, int frameWidth, int editMode, int index) {
        EffectItem item = new EffectItem();
        item.bitmap = bitmap;
        item.timeMs = timeMs;
        item.index = index;
        // frameWidth is stored in position, alongside the slot index.
        item.position = frameWidth;
        Message msg = handler.obtainMessage();
        if (editMode == 0) {
            msg.what = 0;
        } else if (editMode == 1) {
            msg.what = 1;
        }
        msg.obj = item;
        handler.sendMessage(msg);
    }

}
