package app.filter;

import android.opengl.GLES20;
import app.gl.FrameBuffer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.filter7.FilterPeriod;

/**
 * The FilterChain class represents a chain of OpenGL ES filters that are applied to an input texture.
 * <p>
 * This class manages a list of filters and performs multi-pass rendering, applying each filter
 * in sequence to produce the final output texture.
 */
public class FilterChain {

    /**
     * Copy-on-write lets filters change while process iterates; each loop walks a snapshot.
     */
    public final List<FilterPeriod> filters = new CopyOnWriteArrayList<>();
    public int viewportHeight;
    public int passIndex = 0;
    public int viewportWidth;
    public int width;
    public int height;
    public int[] framebufferIds = new int[1];
    public int[] textureIds = new int[1];
    public int[] pingPongTextures = new int[2];

    public int bufferCount = 2;
    /**
     * The chain starts with one default GlFilter, so process renders at least once unless it is
     * removed.
     */
    public FilterChain() {
        super();

        // Add a default filter to the list
        filters.add(0, new FilterPeriod(0L,600_000000L,new GlFilter()));

        framebufferIds[0] = -1;
    }

    public int process(int inputTexture, FrameBuffer target, long presentationTimeUs, Map<String, Integer> extras) {
        TimeLog.logTimed("draw: presentationTimeUs = ", presentationTimeUs, "GlFilterList");

        passIndex = 0;

        for (FilterPeriod period : filters) {
            // Bind the framebuffer and attach the current ping-pong texture
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            // Pass k writes pingPongTextures[k % 2] and reads [(k - 1) % 2]; with three filters:
            // input→0, 0→1, 1→0, and texture 0 is returned.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, pingPongTextures[passIndex % 2], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pingPongTextures[passIndex % 2]);
            // Storage is reallocated at width×height on every pass, leaving contents undefined
            // until drawn.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

            period.filter.setTime(presentationTimeUs);
            // Set the input textures and framebuffer IDs based on the pass index
            period.filter.inputTextures = pingPongTextures;
            period.filter.framebufferIds = framebufferIds;

            // Render the filter using the appropriate input texture
            if (passIndex == 0) {
                period.filter.render(inputTexture, target, extras);
            } else {
                period.filter.render(pingPongTextures[(passIndex - 1) % 2], target, extras);
            }

            // Increment the pass index
            passIndex++;
        }

        // Return the texture ID of the last rendered texture
        if (passIndex == 0) {
            // With no filters nothing is drawn and pingPongTextures[0] is returned untouched.
            return pingPongTextures[0];
        } else {
            return pingPongTextures[(passIndex - 1) % 2];
        }
    }

    /**
     * Only texture size changes; viewportWidth and viewportHeight are left unchanged.
     */
    public void setSize(final int width, final int height) {
        this.width = width;
        this.height = height;

        // Set the size of each filter in the list
        for (FilterPeriod period : filters) {
            period.filter.setSize(width, height);
        }
    }

}
