/*
 * A Runnable that holds image bytes, a bitmap and a target file, and on run passes all three to
 * the holder's renderer's captureAndSave. The file reaches that call as given.
 */
package app.camera.capture;

import android.graphics.Bitmap;

import java.io.File;

public class SaveImageTask implements Runnable {

    public final RendererHolder owner;
    public final byte[] data;
    public final Bitmap bitmap;
    public final File file;

    public SaveImageTask( RendererHolder rendererHolder, byte[] bArr, Bitmap bitmap, File file) {
        this.owner = rendererHolder;
        this.data = bArr;
        this.bitmap = bitmap;
        this.file = file;
    }

    @Override
    public void run() {
        this.owner.renderer.captureAndSave(this.data, this.bitmap, this.file);
    }
}
