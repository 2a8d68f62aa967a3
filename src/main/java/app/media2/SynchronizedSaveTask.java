/*
 * Runs ThumbnailLoader.generateThumbnails on its own thread while holding a lock that all
 * instances share, so these generations run one at a time.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import model.VideoClip;

import java.util.Vector;

public class SynchronizedSaveTask extends Thread {

    /**
     * Static, so one lock covers every SynchronizedSaveTask in the process, and a task waits here
     * while another is generating.
     */
    public static Object lock = new Object();
    public ThumbnailLoader saver;
    public Context context;
    public Vector<VideoClip> frames;
    public String videoPath;
    public long duration;

    public SynchronizedSaveTask(Context context, int frameW, int frameH, Handler handler, Vector<VideoClip> frames, String videoPath, long defaultBitmap) {
        new Handler(Looper.getMainLooper());
        this.context = context;
        this.frames = frames;
        this.videoPath = videoPath;
        this.duration = defaultBitmap;
        this.saver = new ThumbnailLoader(context, frameW, frameH, handler);
    }

    public void run() {
        super.run();
        synchronized (lock) {
            // Nothing is caught here, so an exception releases the lock and ends the thread
            // through its uncaught handler.
            this.saver.generateThumbnails(this.context, this.frames, this.videoPath, this.duration);
        }
    }
}
