/*
 * Turns a path into a Bitmap off the main thread and reports the result through
 * ImageTask.ImageListener. load stores the requested state and, depending on the current status,
 * either queues a bare decode, answers at once from the stored bitmap, or queues a DecodeRunnable.
 * That runnable decodes, rotates by EXIF below Android Q, sets status from state and posts the
 * matching callback to the main thread. All tasks share one static four-thread pool, and worker
 * threads write the status and bitmap fields that the main thread reads later.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.media.MediaStoreHelper;

/**
 * This is the image loading class.
 */
public class ImageLoadTask extends ImageTask {
    /**
     * Callbacks are posted through this handler so listeners always run on the main thread, never
     * on a pool thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * All tasks share one four-thread pool.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    public Context context;

    public ImageLoadTask(Context ct, String p, int s) {
        super(p, s);
        // Keeps the application context, so a pending task holds no reference to the caller's
        // context, such as an activity.
        this.context = ct.getApplicationContext();
    }

    @Override
    public void load(int s, final ImageListener l) {
        // The requested state is stored before the status check, so both the immediate answers and
        // a later DecodeRunnable see it.
        this.state = s;
        if (status == -1 || status == 0) {
            // For status -1 or 0 the decode runs without notifying the listener; status goes to 3
            // and then to 4 even when decoding returned null.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    status = 3;
                    bitmap = decodeBitmap(path);
                    status = 4;
                }
            });
        } else if (status == 4) {
            // With status 4 the stored bitmap is answered synchronously on the calling thread:
            // state 4 gets onLoaded, state 2 gets onFailed, and any other state or a null listener
            // gets nothing.
            if (state == 4 && l != null) {
                l.onLoaded(this, bitmap);
            } else if (state == 2 && l != null) {
                l.onFailed(this);
            }
        } else if (status == 2) {
            // Status 2 with state 4 starts a full decode with callbacks. Any status other than -1,
            // 0, 2 or 4, such as 3 while a decode runs, makes load do nothing.
            if (state == 4) {
                executor.submit(new DecodeRunnable(this, l));
            } else if (state == 2 && l != null) {
                l.onFailed(this);
            }
        }
    }

    public Bitmap decodeBitmap(String path) {
        Bitmap bitmap = null;
        // Above Android P the MediaStore helper decodes every path; the prefix dispatch below
        // applies only to older versions.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
            return MediaStoreHelper.loadBitmap(context, path);
        } else {
            if (path.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(context.getResources(),
                        Integer.parseInt(path.substring(11)));
            } else if (path.startsWith("file://")) {
                return BitmapFactory.decodeFile(path.substring(7));
            } else if (path.startsWith("http")) {
                InputStream is = null;
                try {
                    URL url = new URL(path);
                    is = ((HttpURLConnection) url.openConnection()).getInputStream();
                    // Any failure while connecting or decoding is swallowed and leaves bitmap
                    // null; the stream is closed in finally either way.
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (Throwable ex) {
                } finally {
                    if (is != null) {
                        try {

                            is.close();
                        } catch (IOException e) {

                        }
                    }
                }
            } else {
                // Paths with no known prefix are treated as plain file paths; BitmapFactory
                // returns null for an unreadable file.
                bitmap = BitmapFactory.decodeFile(path);
            }
        }
        return bitmap;
    }

    public class DecodeRunnable implements Runnable {
        final ImageLoadTask loader;
        final ImageListener listener;

        DecodeRunnable(ImageLoadTask loader, ImageListener listener) {
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs on a pool thread; status 3 is set before decoding starts.
            loader.status = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                loader.bitmap = decodeBitmap(loader.path);

            } else {
                loader.bitmap = decodeBitmap(loader.path);

                // Below Q, the EXIF orientation is read from loader.path as a file. Only the
                // quarter turns 90, 180 and 270 trigger a rotation; other orientations, including
                // flips, leave the bitmap as decoded.
                try {
                    int rotation = 0;
                    boolean rotate = false;
                    // Read EXIF Data
                    ExifInterface exif = new ExifInterface(loader.path);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            rotate = true;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            rotate = true;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            rotate = true;
                            break;
                    }
                    // Rotate Bitmap
                    if (rotate && loader.bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(loader.bitmap, 0, 0, loader.bitmap.getWidth(),
                                loader.bitmap.getHeight(), matrix, true);
                        // createBitmap may return the source itself; only recycle when a new bitmap was made
                        if (rotatedBitmap != loader.bitmap) {
                            loader.bitmap.recycle();
                            loader.bitmap = rotatedBitmap;
                        }
                    }
                } catch (IOException | NoClassDefFoundError e) {
                    // Do nothing if can not rotate

                }
            }

            if (loader.bitmap != null) {
                // A decoded bitmap sets status to the requested state when that state is 2 or 4;
                // any other state leaves status at 3.
                if (loader.state == 2) {
                    loader.status = 2;
                } else if (loader.state == 4) {
                    loader.status = 4;
                }
                if (listener!=null){
                    mainHandler.post(new SuccessNotifier());

                }
                return;
            }

            // A null result resets status to -1, so a later load call queues a new bare decode.
            loader.status = -1;
            if (listener!=null)
            {
                mainHandler.post(new FailureNotifier());
            }

        }

        //Code on main thread
        public class SuccessNotifier implements Runnable {

            @Override
            public void run() {
                // State is read again on the main thread, so a load call between decode and
                // delivery changes which callback fires; state 2 reports onFailed even though a
                // bitmap exists.
                if (loader.state == 2) {
                    listener.onFailed(loader);
                }
                if (loader.state == 4) {
                    listener.onLoaded(loader, loader.bitmap);
                }

            }
        }

        public class FailureNotifier implements Runnable {

            @Override
            public void run() {
                // Failure is reported as onWait with a null reason rather than as onFailed.
                listener.onWait(loader, null);
            }

        }

    }
}
