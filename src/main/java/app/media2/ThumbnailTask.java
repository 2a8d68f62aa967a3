/*
 * Runs EditThumbnailGenerator.generateEditThumbnails for one video on a new thread and shows a
 * short toast on the main thread if it throws. The main-thread Handler is created together with
 * the task, and the generator is built in the constructor.
 */
package app.media2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import model.VideoClip;

import java.util.Vector;

public class ThumbnailTask extends Thread {

    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public EditThumbnailGenerator extractor;
    public Context context;
    public Vector<VideoClip> frames;
    public String videoPath;
    public int thumbCount;
    public int quality;

    public ThumbnailTask(Context context, int width, int height, Handler handler, Vector<VideoClip> frames, String videoPath, long defaultBitmap, int thumbCount, int quality) {
        this.context = context;
        this.thumbCount = thumbCount;
        this.frames = frames;
        this.videoPath = videoPath;
        this.extractor = new EditThumbnailGenerator(context, width, height, handler);
        this.quality = quality;
    }

    public void run() {
        super.run();
        try {
            this.extractor.generateEditThumbnails(this.context, this.frames, this.videoPath, this.thumbCount, this.quality);
        } catch (Exception e) {
            // Toasts must be shown from the main looper, so the message is posted to uiHandler
            // instead of being shown from this worker thread; only Exception is caught, so an
            // Error still ends the thread.
            uiHandler.post(new Runnable() {
                public void run() {
                    Toast.makeText(context, "Video url is invalid, could not load thumbnails", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
