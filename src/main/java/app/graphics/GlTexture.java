/*
 * Wraps an int array and a count field that serve three roles depending on which methods are used:
 * a growable int list via append, a slot array whose written slots are tracked as bits via setAt
 * and getSlotOrDefault, or, after uploadBitmap, the bitmap's width and height in values[0..1] with
 * the GL texture name in count. The constructor sizes the array by type: 1 gives 8 slots, 2 gives
 * 10, and anything else gives 2. The roles share count, so mixing them on one instance changes
 * what count means.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.settings.AssetBitmapLoader;

public class GlTexture {
    public int[] values;
    public int count;

    public GlTexture(int type) {
        if (type != 1) {
            if (type != 2) {
                this.values = new int[2];
            } else {
                this.values = new int[10];
            }
        } else {
            this.values = new int[8];
            this.count = 0;
        }
    }

    public int getSlotOrDefault() {
        // Bit 7 of count is set only by setAt(7, ...), so values[7] is returned only after that
        // slot was written; otherwise the result is 65535.
        return (this.count & 128) != 0 ? this.values[7] : 65535;
    }

    public GlTexture loadFromAsset(Context context, String assetPath) {
        return uploadBitmap(AssetBitmapLoader.load(context, assetPath));
    }

    public GlTexture uploadBitmap(Bitmap bitmap) {
        int[] values = this.values;
        int[] textureIds = new int[1];
        int textureId = 0;
        // GLES20 calls act on the GL context current on the calling thread, so this must run on a
        // thread that has one.
        GLES20.glGenTextures(1, textureIds, 0);
        if (textureIds[0] != 0) {
            if (bitmap == null) {
                // A null bitmap frees the name just generated and leaves count at 0.
                GLES20.glDeleteTextures(1, textureIds, 0);
            } else {
                if (values != null && values.length >= 2) {
                    values[0] = bitmap.getWidth();
                    values[1] = bitmap.getHeight();
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The bitmap is recycled after upload, so callers must not draw or read it
                // afterwards.
                bitmap.recycle();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                textureId = textureIds[0];
            }
        }
        // count holds the texture id here, 0 when no texture was created
        this.count = textureId;
        return this;
    }

    public void append(int value) {
        if (this.values.length == this.count) {
            // Doubles capacity when full: 8 used of 8 grows the array to 16.
            int[] grown = new int[this.count + this.count];
            System.arraycopy(this.values, 0, grown, 0, this.count);
            this.values = grown;
        }
        int[] values = this.values;
        int index = this.count;
        this.count = index + 1;
        values[index] = value;
    }

    public GlTexture setAt(int index, int value) {
        if (index >= 0 && index < this.values.length) {
            // Records which slots were written as bits of count; setAt(7, 42) sets bit 128, so
            // getSlotOrDefault then returns 42. Out-of-range indexes are ignored.
            this.count = (1 << index) | this.count;
            this.values[index] = value;
        }
        return this;
    }
}
