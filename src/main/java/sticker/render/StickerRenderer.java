package sticker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.List;
import java.util.Map;

import animation.AnimationItem;
import animation.AnimationNoneEffect;
import app.filter.GlFilter;
import app.gl.FrameBuffer;

/**
 * Draws one placed sticker of the editor into the exported frames, as the editor's sticker view
 * draws it: between startTime and endTime its frame is drawn through matrix (the sticker's place
 * in the editor's overlay, canvasWidth x canvasHeight), by its first animation, else its second,
 * else plainly; an animated sticker steps through its frames every 100 ms. The drawing is
 * scaled to the output and blended over the input picture.
 */
public class StickerRenderer extends GlFilter {
    public int offsetX;
    public int offsetY;
    public int scaleWidth;
    public int scaleHeight;
    public int canvasWidth;
    public int canvasHeight;
    public int transitionDuration;
    public long endTime;
    /** The sticker's centre in the overlay (the pivot of its animations). */
    public float[] layerTransform;
    public boolean isAnimated;
    public Matrix matrix;
    public final Matrix displayMatrix = new Matrix();
    public List<Bitmap> frames;
    public Paint paint;
    /** The sticker's in, out and loop animations. */
    public List<AnimationItem> layers;
    public final AnimationItem defaultAnimation = new AnimationNoneEffect(R.drawable.new_ic_adjust_icon);
    public Bitmap canvasBitmap;
    public final int[] textureIds = new int[1];

    public StickerRenderer(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    @Override
    public int drawFrame(int texName, FrameBuffer target, long time, Map<String, Integer> extras) {
        super.drawFrame(texName, target, time, extras);
        if (time < startTime || time > endTime || frames == null || frames.isEmpty()) {
            return texName;
        }
        Bitmap frame = frames.get(isAnimated ? (int) ((time - startTime) / 100 % frames.size()) : 0);
        int width = Math.max(1, outputWidth);
        int height = Math.max(1, outputHeight);
        if (canvasBitmap == null || canvasBitmap.isRecycled()
                || canvasBitmap.getWidth() != width || canvasBitmap.getHeight() != height) {
            canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        canvasBitmap.eraseColor(0);
        Canvas canvas = new Canvas(canvasBitmap);
        if (canvasWidth > 0 && canvasHeight > 0) {
            canvas.scale(width / (float) canvasWidth, height / (float) canvasHeight);
        }
        displayMatrix.set(matrix);
        boolean drawn = false;
        for (int i = 0; layers != null && i < Math.min(2, layers.size()) && !drawn; i++) {
            try {
                drawn = layers.get(i).animate(frame, canvas, paint, displayMatrix, layerTransform, startTime, endTime, time, transitionDuration);
            } catch (Exception e) {
                drawn = false;
            }
        }
        if (!drawn) {
            defaultAnimation.animate(frame, canvas, paint, displayMatrix, layerTransform, startTime, endTime, time, 200);
        }
        if (textureIds[0] == 0) {
            GLES20.glGenTextures(1, textureIds, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, canvasBitmap, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        draw(textureIds[0], null, extras);
        GLES20.glDisable(GLES20.GL_BLEND);
        return texName;
    }

    @Override
    public void release() {
        super.release();
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
        }
        if (textureIds[0] != 0) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds[0] = 0;
        }
    }
}
