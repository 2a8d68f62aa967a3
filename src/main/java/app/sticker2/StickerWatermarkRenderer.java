/*
 * Draws an animated Lottie sticker over each frame inside a time window. setup builds the GL
 * texture, the quad vertex buffer and the LottieDrawable, loaded from a file or an asset.
 * drawFrame first draws the incoming frame. Then, when the timestamp lies between startTime and
 * endTime inclusive, it paints the sticker into a bitmap, uploads it and blends it on top. release
 * frees the bitmap, texture and buffer. fromFile and filePath must be set before setup, and width,
 * height, endTime and progressMode before the first frame inside the window.
 */
package app.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import app.gl.FrameBuffer;
import android.widget.ImageView;

import app.filter.FilterType;
import app.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import glutil.GlUtils;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;

public class StickerWatermarkRenderer extends GlFilter {
    public Bitmap canvasBitmap;
    public int[] textureIds;
    public boolean fromFile;
    /**
     * Holds sixteen zeros from the constructor until setup replaces it, so drawing before setup
     * would put every vertex at the origin.
     */
    public float[] mvpMatrix;
    public String filePath;
    public Matrix transformMatrix;
    /**
     * Decides how drawFrame turns time into Lottie progress: 0 stretches the animation over the
     * window, 1 loops it, and 2 moves at the composition's own rate without wrapping. Any other
     * value leaves the progress unchanged.
     */
    public int progressMode;
    /**
     * Size of the bitmap the sticker is painted into, used only when that bitmap has to be
     * created.
     */
    public int width,height;
    public long endTime;
    public LottieDrawable drawer;
    public int mvpMatrixHandle;
    /** The quad as x, y, z, u, v per vertex, in a GL buffer made by setup. */
    public int vertexBuffer;

    public StickerWatermarkRenderer(Context context) {
        super(context,
                "attribute vec4 aPosition;\n"
                        + "uniform mat4 uMVPMatrix;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "gl_Position = uMVPMatrix * aPosition;\n"
                        + "vTextureCoord = aTextureCoord.xy;\n"
                        + "}\n",
                "precision mediump float;\n" + "varying highp vec2 vTextureCoord;\n" + "uniform lowp sampler2D sTexture;\n" + "void main() {\n" + "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" + "}\n");
        new Handler(Looper.getMainLooper());
        this.mvpMatrix = new float[16];
        new ArrayList();
        this.textureIds = new int[1];
        new Matrix();
        new ImageView(this.context);
    }

    @Override
    public int drawFrame(int textureId, FrameBuffer frameInfo, long timestamp,
                         Map<String, Integer> map) {
        // The input frame is always drawn first, so outside the window the output is just that
        // frame.
        draw(textureId, null, map);
        long start = this.startTime;
        if (timestamp >= start && timestamp <= endTime) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            // Minification uses GL_NEAREST, magnification uses GL_LINEAR, and both wrap axes clamp
            // to edge.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            Bitmap bitmap = this.canvasBitmap;
            // A live bitmap is reused and cleared to transparent so the last sticker frame does
            // not show through; a missing or recycled one is made again at width by height.
            if (bitmap != null && !bitmap.isRecycled()) {
                this.canvasBitmap.eraseColor(0);
            } else {
                this.canvasBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(this.canvasBitmap);
            int mode = this.progressMode;
            if (mode == 0) {
                LottieDrawable currentDrawer = this.drawer;
                // Example: startTime 1000, endTime 3000 and timestamp 2000 give progress 0.5, so
                // the whole animation spans the window.
                currentDrawer.setProgress(((float) (timestamp - this.startTime)) / ((float) (endTime - this.startTime)));
            } else if (mode == 1) {
                float rounds = ((float) (timestamp - this.startTime)) / this.drawer.getComposition().getDuration();
                LottieDrawable currentDrawer = this.drawer;
                // Keeps only the fractional part of elapsed time over duration. Elapsed 2500 with
                // duration 1000 gives 2.5 and so progress 0.5, which repeats every duration.
                currentDrawer.setProgress(rounds - ((float) ((int) rounds)));
            } else if (mode == 2) {
                LottieDrawable currentDrawer = this.drawer;
                currentDrawer.setProgress((((float) (timestamp - this.startTime)) / currentDrawer.getComposition().getDuration()));
            }
            canvas.setMatrix(this.transformMatrix);
            this.drawer.draw(canvas);
            // Sets level 0 again from the bitmap on each frame, which sizes the texture to the
            // bitmap.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.canvasBitmap, 0);
            GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending puts the sticker over the frame already drawn, and its
            // transparent areas leave that frame as it is.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUseProgram(this.program);
            this.mvpMatrixHandle = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
            GLES20.glUniformMatrix4fv(this.mvpMatrixHandle, 1, false, this.mvpMatrix, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(getHandle("aPosition"));
            // Stride 20 is five floats of four bytes each. The position uses the first three, and
            // the texture coordinates start at byte 12.
            GLES20.glVertexAttribPointer(getHandle("aPosition"), 3, GLES20.GL_FLOAT, false, 20, 0);
            GLES20.glEnableVertexAttribArray(getHandle("aTextureCoord"));
            GLES20.glVertexAttribPointer(getHandle("aTextureCoord"), 2, GLES20.GL_FLOAT, false, 20, 12);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            GLES20.glUniform1i(getHandle("sTexture"), 0);
            // Four vertices drawn as a strip cover the quad built in setup.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Resets attributes, bindings and blending, so none of this state is left set for
            // whatever draws next.
            GLES20.glDisableVertexAttribArray(getHandle("aPosition"));
            GLES20.glDisableVertexAttribArray(getHandle("aTextureCoord"));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
            return 0;
        }
        return 0;
    }

    public FilterType getRenderType() {
        return FilterType.STICKER_WATERMARK;
    }

    @Override
    public void init() {
        super.init();
        new GlFilter();
    }

    @Override
    public void setup() {
        super.setup();
        // Works on a copy, so flip changes only this renderer's matrix.
        this.mvpMatrix = Arrays.copyOf(GlUtils.identityMatrix(), 16);
        GlUtils.flip(this.mvpMatrix, false, true);
        GLES20.glGenTextures(1, this.textureIds, 0);
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        this.vertexBuffer = buffers[0];
        // Corners in strip order bottom-left, bottom-right, top-left, top-right, each with u and v
        // from 0 to 1 matching its position.
        float[] quad = {-1f, -1f, 0f, 0f, 0f, 1f, -1f, 0f, 1f, 0f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 1f};
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
        // GL needs a direct buffer in native byte order, and position(0) makes the upload start at
        // the first float, 80 bytes in all.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quad.length * 4, java.nio.ByteBuffer.allocateDirect(quad.length * 4)
                .order(java.nio.ByteOrder.nativeOrder()).asFloatBuffer().put(quad).position(0), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        this.drawer = new LottieDrawable();
        // When fromFile is set, filePath is a path on storage; otherwise it names an asset. A
        // missing file becomes an IllegalStateException that names the path.
        if (this.fromFile) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(this.filePath));
            } catch (FileNotFoundException e) {
                throw new IllegalStateException("Cannot read composition file: " + this.filePath, e);
            }
            this.drawer.setComposition(LottieCompositionFactory.fromJsonInputStreamSync(fileInputStream, null).getValue());
            return;
        }
        this.drawer.setComposition(LottieCompositionFactory.fromAssetSync(this.context, this.filePath).getValue());
    }

    @Override
    public void release() {
        super.release();
        Bitmap bitmap = this.canvasBitmap;
        // Only a live bitmap is recycled, and a later frame inside the window would create a new
        // one.
        if (!(bitmap == null || bitmap.isRecycled())) {
            this.canvasBitmap.recycle();
        }
        GLES20.glDeleteTextures(1, new int[]{this.textureIds[0]}, 0);
        GLES20.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
    }

    public void destroy() {
    }
}
