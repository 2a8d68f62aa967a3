/*
 * Renders time-ranged filter periods, GlTransition effects among them, into one offscreen
 * framebuffer that has a 16-bit depth renderbuffer and two RGBA textures. After setWidth and
 * setHeight, setupGl creates and attaches the GL objects. drawFrame first gives the time and the
 * shared session to every filter, then processes each period whose range covers that time. New
 * periods go to the front of the list, so the earliest-inserted matching period runs last.
 */
package app.filter7;

import android.opengl.GLES20;
import app.gl.FrameBuffer;
import android.util.Log;

import app.filter.FilterGroup;
import app.filter.GlFilter;
import app.filter.TimeLog;

import app.transition.GlTransition;

import app.gl.GlTextureUtils;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlTransitionFilterList extends FilterList {
    public int[] framebufferIds;
    public int[] renderbufferIds;
    /**
     * Two textures by default; a FilterGroup's process result indexes textureIds, so that result
     * must be 0 or 1.
     */
    public int textureCount;
    public int[] textureIds;
    /**
     * Copy-on-write, so the drawFrame loops walk a snapshot that is unaffected by inserts or
     * clears made during the walk.
     */
    public final List<FilterPeriod> periods;
    public int frameWidth;
    public int frameHeight;
    /**
     * Kept across frames and returned unchanged when no period matches; it is 0 until the first
     * match.
     */
    public int resultTexture;
    public int targetWidth;
    public int targetHeight;

    public GlTransitionFilterList() {
        super();
        new Vector<>();
        this.textureCount = 2;
        this.framebufferIds = new int[1];
        this.renderbufferIds = new int[1];
        this.textureIds = new int[this.textureCount];
        this.periods = new CopyOnWriteArrayList();
        // The initial GlFilter period spans 0 to 600,000,000 us (600 s); insertFilter places every
        // later period in front of it.
        this.periods.add(0, new FilterPeriod(0, 600000000L, new GlFilter()));
        this.framebufferIds[0] = -1;
    }

    /**
     * Needs a current GL context, with setWidth and setHeight called first. A width or height
     * above GL_MAX_TEXTURE_SIZE or GL_MAX_RENDERBUFFER_SIZE throws IllegalArgumentException before
     * anything is generated, and the caller's bindings are restored at the end.
     */
    @Override
    public boolean setupGl() {
        final int[] glValues = new int[1];
        Log.d("GlTransitionFilterList", "setup: ....");
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, glValues, 0);
        if (this.targetWidth > glValues[0] || this.targetHeight > glValues[0]) {
            throw new IllegalArgumentException("GL_MAX_TEXTURE_SIZE " + glValues[0]);
        }
        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, glValues, 0);
        if (this.targetWidth > glValues[0] || this.targetHeight > glValues[0]) {
            throw new IllegalArgumentException("GL_MAX_RENDERBUFFER_SIZE " + glValues[0]);
        }
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, glValues, 0);
        final int saveFramebuffer = glValues[0];
        GLES20.glGetIntegerv(GLES20.GL_RENDERBUFFER_BINDING, glValues, 0);
        final int saveRenderbufferName = glValues[0];
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, glValues, 0);
        final int saveTexName = glValues[0];
        Log.d("GlTransitionFilterList", "setup: saveFramebuffer:" + saveFramebuffer + ", saveTexName:" + saveTexName);
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glGenTextures(this.textureCount, this.textureIds, 0);
        // Both textures get RGBA storage at the target size, clamped at the edges and filtered
        // linearly.
        for (int i = 0; i < this.textureCount; ++i) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.targetWidth, this.targetHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.targetWidth, this.targetHeight);
        // The loop left textureIds[textureCount - 1] bound, so this sampler setup and reallocation
        // act on textureIds[1], while textureIds[0] is the texture attached below.
        GlTextureUtils.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.targetWidth, this.targetHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        // restore the previously bound objects
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saveFramebuffer);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, saveRenderbufferName);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, saveTexName);
        return false;
    }

    /**
     * Works in two passes. The first sets the time and session on every filter, including filters
     * outside their range, so inactive transitions still hold the current time. The second
     * processes only the periods covering timeUs, each into textureIds[0] from the same input
     * textureName.
     */
    @Override
    public int drawFrame(int textureName, FrameBuffer target, long timeUs, Map<String, Integer> sizes) {
        TimeLog.logTimed("draw: presentationTimeUs transition = ", timeUs, "GlTransitionFilterList");
        for(FilterPeriod filterPeriod: periods) {
            filterPeriod.filter.setTime(timeUs);
            filterPeriod.filter.session = this.sessionHolder;
        }
        for(FilterPeriod filterPeriod: periods) {
            if (filterPeriod.containsTime(timeUs)) {
                if ( filterPeriod.filter instanceof GlTransition ) {
                    TimeLog.logTimed("draw: contain transition = ", timeUs, "GlTransitionFilterList");
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
                // Reallocates the texture currently bound to GL_TEXTURE_2D at frameWidth x
                // frameHeight and drops its contents; the attach call above does not bind it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frameWidth, this.frameHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                filterPeriod.filter.setPresentationTime(timeUs);
                filterPeriod.filter.setProgress(filterPeriod.progressAt(timeUs));
                // These are the shared arrays, not copies, so filters see the names that setupGl
                // writes, including after reinitialize.
                filterPeriod.filter.textures = this.textureIds;
                filterPeriod.filter.framebuffers = this.framebufferIds;
                // A group's returned index above 1 throws ArrayIndexOutOfBoundsException out of
                // drawFrame.
                if (filterPeriod.filter instanceof FilterGroup) {
                    // a group reports which texture holds its result
                    this.resultTexture = this.textureIds[filterPeriod.filter.process(textureName, target, sizes)];
                }
                else {
                    // Exceptions from non-group filters are dropped, and textureIds[0] is returned
                    // regardless.
                    try{
                        filterPeriod.filter.process(textureName, target, sizes);
                    }
                    catch(Exception e) {
                    }
                    this.resultTexture = this.textureIds[0];
                }
            }
        }
        return this.resultTexture;
    }

    @Override
    public void setWidth(int width) {
        targetWidth = width;
    }

    /**
     * Inserts at index 0, the reverse of GlFilterList: the newest period is processed first, and
     * the earliest-added one, including the default period, is processed last among the matches.
     */
    @Override
    public void insertFilter(FilterPeriod filterPeriod) {
        periods.add(0, filterPeriod);
    }

    /**
     * Also removes the default period; drawFrame then returns the previous resultTexture until a
     * period is inserted.
     */
    @Override
    public void clearFilters() {
        periods.clear();
    }

    /**
     * Walks from last to first. On ArrayIndexOutOfBoundsException, a GlFilter period spanning
     * 10,000,000,000 us (10,000 s) goes to the front, and the lower-index filters not yet visited
     * keep their old frame size.
     */
    @Override
    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        for (int i = periods.size() - 1; i >= 0 && i < periods.size(); i--) {
            try {
                periods.get(i).filter.setFrameSize(frameWidth, frameHeight);
            } catch (ArrayIndexOutOfBoundsException ex) {
                // fall back to a default filter and stop resizing
                periods.add(0, new FilterPeriod(0, 10000000000L, new GlFilter()));
                break;
            }
        }
    }

    /**
     * Only stored; the next setupGl uses it.
     */
    @Override
    public void setHeight(int height) {
        targetHeight = height;
    }

    @Override
    public List<FilterPeriod> getFilters() {
        return periods;
    }

    /**
     * Passes the original size to each filter in list order; only the width is logged.
     */
    @Override
    public void setOriginalFrameSize(int originalWidth, int originalHeight) {
        for (FilterPeriod filterPeriod : periods) {
            Log.i("GlTransitionFilterList", "GlTransitionFilterList:setOriginalFrameSize originalWidth = " + originalWidth);
            Log.i("GlTransitionFilterList", "GlTransitionFilterList:setOriginalFrameSize originalWidth = " + originalWidth);
            filterPeriod.filter.setOriginalFrameSize(originalWidth, originalHeight);
        }
    }

    /**
     * Re-runs init on every filter and then setupGl, which writes fresh GL names into the arrays
     * the filters already hold.
     */
    @Override
    public void reinitialize() {
        for (FilterPeriod filterPeriod: this.periods) {
            filterPeriod.filter.init();
        }
        GlTransitionFilterList.this.setupGl();
    }
}
