package app.filter7;

import android.opengl.GLES20;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.filter.GlFilter;
import app.gl.FrameBuffer;
import app.gl.GlTextureUtils;

/**
 * A stage of the preview pipeline: the filters whose periods cover the current time run one after
 * the other, ping-ponging between two textures of the stage's framebuffer. With none covering the
 * time the input texture passes through.
 */
public class FilterList {
    public final List<FilterPeriod> filters = new CopyOnWriteArrayList<>();
    public int[] framebuffers = new int[1];
    public int[] textures = new int[2];
    public int currentIndex;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    public FrameBuffer sessionHolder;

    public FilterList() {
    }

    /** Creates the framebuffer and the two textures at width x height. Always returns false. */
    public boolean setupGl() {
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GlTextureUtils.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        for (FilterPeriod period : getFilters()) {
            period.filter.setup();
        }
        return false;
    }

    public int drawFrame(int textureName, FrameBuffer target, long time, Map<String, Integer> extras) {
        currentIndex = 0;
        int input = textureName;
        for (FilterPeriod period : getFilters()) {
            if (!period.containsTime(time)) {
                continue;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[currentIndex % 2], 0);
            GLES20.glViewport(0, 0, width, height);
            GlFilter filter = period.filter;
            filter.setPresentationTime(time);
            filter.setProgress(period.progressAt(time));
            filter.textures = textures;
            filter.framebuffers = framebuffers;
            filter.session = sessionHolder;
            filter.process(input, target, extras);
            input = textures[currentIndex % 2];
            currentIndex++;
        }
        return input;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void insertFilter(FilterPeriod filterPeriod) {
        filters.add(filterPeriod);
    }

    public void clearFilters() {
        filters.clear();
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (FilterPeriod period : getFilters()) {
            period.filter.setFrameSize(width, height);
        }
    }

    public void setTransform(float[] transform) {
        for (FilterPeriod period : getFilters()) {
            period.filter.setTransform(transform);
        }
    }

    public List<FilterPeriod> getFilters() {
        return filters;
    }

    public void setOriginalFrameSize(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        for (FilterPeriod period : getFilters()) {
            period.filter.setOriginalFrameSize(originalWidth, originalHeight);
        }
    }

    public void reinitialize() {
        for (FilterPeriod period : getFilters()) {
            period.filter.init();
        }
        setupGl();
    }
}
