/*
 * Runnable that writes the byte array to the file at path and reports to the optional callback:
 * null on success, or the caught exception on failure.
 */
package app.settings;

import java.io.FileOutputStream;

import app.camera.PhotoCallback;

public class FileWriteTask implements Runnable {
    public final String path;
    public final byte[] data;
    public final PhotoCallback callback;

    public FileWriteTask(String path, byte[] data, PhotoCallback callback) {
        this.path = path;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            try (FileOutputStream fileOutputStream = new FileOutputStream(this.path)) {
                fileOutputStream.write(this.data);
                fileOutputStream.flush();
                fileOutputStream.close();
            }

            if (this.callback != null) {
                this.callback.onComplete(null);
            }

        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onComplete(e);
            }
        }
    }
}
