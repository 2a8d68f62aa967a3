package face;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

import app.filters.core.Filter;

/**
 * The face-effect stage of the camera renderer: it keeps the latest face landmarks and draws its
 * pipeline steps over the frame in the renderer's framebuffer.
 */
public class FaceDrawer extends Filter {
    /** Marker for whoever listens to beauty changes (the camera screen). */
    public interface BeautyChangeListener {
    }

    /** Told after the effect drew a frame. */
    public interface FaceDrawListener {
    }

    public int program;
    public FaceDrawListener drawListener;
    public BeautyChangeListener listener;
    public Object processor;
    public int width;
    public int height;
    public int faceCount;
    public PointF[][] faces;
    public Object faceSource;
    public Object target;
    public final ActionState actionState = new ActionState();

    /** Gestures and blinks seen since the last tick, which switch effect groups. */
    public static class ActionState {
        public boolean touched;
        public boolean swipedLeft;
        public boolean swipedRight;
        public int blinkCount;

        public boolean isTouched() {
            return touched;
        }

        public boolean isSwipedLeft() {
            return swipedLeft;
        }

        public boolean isSwipedRight() {
            return swipedRight;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (Filter child : getChildren()) {
            child.setOutputSize(width, height);
        }
    }

    public void updateFaces(int count, PointF[][] landmarks, int width, int height) {
        faceCount = count;
        faces = landmarks;
        if (width != this.width || height != this.height) {
            setSize(width, height);
        }
    }

    /** Draws each step of the pipeline into the framebuffer that holds the frame. */
    public void drawFaces(int textureId, int frameBufferId, FloatBuffer vertices, FloatBuffer texCoords) {
        onTick();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        List<Filter> children = getChildren();
        for (Filter child : children) {
            if (!child.initialized) {
                child.init();
                child.setOutputSize(width, height);
            }
            child.onUpdate();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void setProcessor(Object processor) {
        this.processor = processor;
    }

    public void setFaceSource(Object source) {
        this.faceSource = source;
    }

    public void release() {
        for (Filter child : getChildren()) {
            child.onStop();
        }
    }

    @Override
    public void destroy() {
        for (Filter child : getChildren()) {
            child.destroy();
        }
        super.destroy();
    }
}
