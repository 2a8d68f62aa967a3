/*
 * Runs ThumbnailLoader.generateThumbnails for one video on a new thread. The constructor builds
 * the loader from the frame size and handler, and run passes it the stored context, clip list,
 * path and duration. start must be called for the work to leave the caller's thread.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import model.VideoClip;

import java.util.Vector;

/**
 * Generates thumbnails on its own thread. Any Exception from generation is logged.
 */
public class FrameSaveTask extends Thread {

    public ThumbnailLoader saver;
    public Context context;
    public Vector<VideoClip> frames;
    public String videoPath;
    public long duration;

    /**
     * The long parameter named defaultBitmap is stored as duration and passed to
     * generateThumbnails as its last argument.
     */
    public FrameSaveTask(Context context, int frameW, int frameH, Handler handler, Vector<VideoClip> frames, String videoPath, long defaultBitmap) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.frames = frames;
        this.videoPath = videoPath;
        this.duration = defaultBitmap;
        this.saver = new ThumbnailLoader(context, frameW, frameH, handler);
    }

    public void run() {
        super.run();
        try {
            this.saver.generateThumbnails(this.context, this.frames, this.videoPath, this.duration);
        } catch (Exception e) {
            // Only Exception is caught, so an Error still ends the thread uncaught; after logging,
            // nothing else happens here.
            Log.e("FrameSaveTask", "Thumbnail generation failed for " + this.videoPath, e);
        }
    }
}
