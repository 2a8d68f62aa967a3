/*
 * A Runnable carrying image bytes and a bitmap to the holder's renderer. The constructor's file
 * argument is not stored, so captureAndSave receives null for the file.
 */
package app.camera.capture;

import android.graphics.Bitmap;

import java.io.File;

public class SaveBitmapTask implements Runnable {

    public final RendererHolder owner;
    public final byte[] data;
    public final Bitmap bitmap;

    public SaveBitmapTask(RendererHolder rendererHolder, byte[] bArr, Bitmap bitmap, File file) {
        this.owner = rendererHolder;
        this.data = bArr;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.owner.renderer.captureAndSave(this.data, this.bitmap, null);
    }
}
