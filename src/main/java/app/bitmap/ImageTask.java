package app.bitmap;

import android.graphics.Bitmap;

/**
 * A load bound to one path. The loader sets status as work progresses, and state holds the value
 * last passed to load.
 */
public abstract class ImageTask {
    /**
     * File path
     */
    public String path;
    /**
     * Image status
     */
    public int status;
    /**
     * Task load status
     */
    public int state;
    /**
     * Bitmap image
     */
    public volatile Bitmap bitmap;

    public ImageTask(String p, int s) {
        path = p;
        status = s;
    }

    public abstract void load(int s, ImageListener l);

    /**
     * Interface definition for a callback to be invoked when a image is loaded.
     */
    public interface ImageListener {
        void onWait(ImageTask task, FailReason reason);

        void onLoaded(ImageTask task, Bitmap bitmap);

        void onFailed(ImageTask task);
    }

    /**
     * A listener that ignores every callback, for callers that want none.
     */
    public static class EmptyImageListener implements ImageListener {
        @Override
        public void onWait(ImageTask task, FailReason reason) {
            //do nothing
        }

        @Override
        public void onLoaded(ImageTask task, Bitmap bitmap) {
            //do nothing
        }

        @Override
        public void onFailed(ImageTask task) {
            //do nothing
        }
    }
}
