/*
 * Runs a list of time-ranged filter periods over an input texture with OpenGL ES 2.0, drawing into
 * one offscreen framebuffer that has a 16-bit depth renderbuffer and two RGBA textures. setWidth
 * and setHeight fix the target size, and setupGl then creates and attaches the GL objects.
 * drawFrame later walks every period and gives each one whose range covers the presentation time
 * the shared texture and framebuffer ids before calling process. Size, transform and original-size
 * calls are forwarded to the period filters, and reinitialize re-runs each filter's init followed
 * by setupGl.
 */
package app.filter7;

import android.opengl.GLES20;
import app.gl.FrameBuffer;
import android.util.Log;

import app.filter.BitmapEffect;
import app.filter.FilterGroup;
import app.filter.GlFilter;
import app.filter.TimeLog;

import app.filter.LogHelper;

import app.gl.GlTextureUtils;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlFilterList extends FilterList {
    /**
     * Single framebuffer name, -1 until setupGl writes a generated name into it.
     */
    public int[] framebufferIds;
    public int[] renderbufferIds;
    /**
     * Number of textures setupGl generates; a FilterGroup's process result indexes textureIds, so
     * with the default of 2 that result must be 0 or 1.
     */
    public int textureCount;
    public int[] textureIds;
    /**
     * Copy-on-write list, so each loop here walks a snapshot that is unaffected by inserts or
     * clears made during the walk.
     */
    public final List<FilterPeriod> periods;
    /**
     * Size used when drawFrame reallocates texture storage each frame; targetWidth and
     * targetHeight instead size the objects built in setupGl.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Kept between calls, so a frame where no period matches returns the previous result, which is
     * 0 before any match.
     */
    public int resultTexture;
    public int targetWidth;
    public int targetHeight;

    public GlFilterList() {
        super();
        new Vector<>();
        this.textureCount = 2;
        this.framebufferIds = new int[1];
        this.renderbufferIds = new int[1];
        this.textureIds = new int[this.textureCount];
        this.periods = new CopyOnWriteArrayList();
        // Seeds the list with a plain GlFilter covering 0 to 600,000,000 us, that is 600 seconds,
        // so drawFrame has a period to run before any insertFilter call.
        this.periods.add(0, new FilterPeriod(0, 600000000L, new GlFilter()));
        this.framebufferIds[0] = -1;
    }

    /**
     * Needs a current GL context and must follow setWidth and setHeight, because every object is
     * sized from targetWidth and targetHeight, which are 0 by default. A size above either driver
     * limit throws IllegalArgumentException before anything is generated; for example, a 4096-wide
     * target on a driver reporting 2048 fails the first check.
     */
    @Override
    public boolean setupGl() {
        final int[] glValues = new int[1];
        Log.d("GlFilterList", "setup: ....");
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, glValues, 0);
        if (this.targetWidth > glValues[0] || this.targetHeight > glValues[0]) {
            throw new IllegalArgumentException("GL_MAX_TEXTURE_SIZE " + glValues[0]);
        }
        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, glValues, 0);
        if (this.targetWidth > glValues[0] || this.targetHeight > glValues[0]) {
            throw new IllegalArgumentException("GL_MAX_RENDERBUFFER_SIZE " + glValues[0]);
        }
        // The caller's current bindings are read here so that they can be bound again at the end.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, glValues, 0);
        final int saveFramebuffer = glValues[0];
        GLES20.glGetIntegerv(GLES20.GL_RENDERBUFFER_BINDING, glValues, 0);
        final int saveRenderbufferName = glValues[0];
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, glValues, 0);
        final int saveTexName = glValues[0];
        Log.d("GlFilterList", "setup: saveFramebuffer:" + saveFramebuffer + ", saveTexName:" + saveTexName);
        // Each call generates new names into the same arrays, replacing the names stored there
        // before.
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glGenTextures(this.textureCount, this.textureIds, 0);
        // Both textures get target-size RGBA storage with edge clamping and linear filtering.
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
        // Nothing is rebound after the loop, so this sampler setup and the reallocation below act
        // on the last texture bound there: textureIds[1] with the default count of 2.
        GlTextureUtils.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.targetWidth, this.targetHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Only textureIds[0] is attached as the colour target.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        // restore the previously bound objects
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saveFramebuffer);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, saveRenderbufferName);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, saveTexName);
        return false;
    }

    /**
     * Every period is checked in list order, and each one covering presentationTimeUs runs against
     * the same framebuffer and textureIds[0] with the original textureName as input. When ranges
     * overlap, the period latest in the list decides resultTexture.
     */
    @Override
    public int drawFrame(int textureName, FrameBuffer target, long presentationTimeUs, Map<String, Integer> sizes) {
        TimeLog.logTimed("draw: image presentationTimeUs1 = ", presentationTimeUs,"GlFilterList");
        for(FilterPeriod filterPeriod: periods) {
            GlFilter filter = filterPeriod.filter;
            // BitmapEffect periods only get extra logging of their bounds; otherwise they run like
            // any other filter.
            if (filter instanceof BitmapEffect ) {
                Log.d("GlFilterList", "draw: image start = " + filterPeriod.startUs);
                LogHelper.log(new StringBuilder().append("draw: image end = "), filterPeriod.endUs,"GlFilterList");
            }
            if (filterPeriod.containsTime(presentationTimeUs)) {
                // Rebinding and reattaching textureIds[0] for each period replaces any attachment
                // that an earlier filter's process left on the framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
                if (filter instanceof BitmapEffect ) {
                    TimeLog.logTimed("draw: image presentationTimeUs2 = ", presentationTimeUs,"GlFilterList");
                }
                // Reallocates, at frameWidth x frameHeight, whichever texture is bound to
                // GL_TEXTURE_2D at this point; attaching a texture to the framebuffer does not
                // bind it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.frameWidth, this.frameHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                filter.setPresentationTime(presentationTimeUs);
                filter.setProgress(filterPeriod.progressAt(presentationTimeUs));
                // The filter receives this list's own arrays, so it works on the GL names that
                // setupGl wrote, including names written again by reinitialize.
                filter.textures = this.textureIds;
                filter.framebuffers = this.framebufferIds;
                // A group's returned index above 1 throws ArrayIndexOutOfBoundsException out of
                // drawFrame.
                if (filter instanceof FilterGroup) {
                    // a group reports which texture holds its result
                    this.resultTexture = this.textureIds[filter.process(textureName, target, sizes)];
                }
                else {
                    // Any exception from a non-group filter is dropped, and textureIds[0] becomes
                    // the result whether or not process finished.
                    try{
                        filter.process(textureName, target, sizes);
                    }
                    catch(Exception e) {
                    }
                    this.resultTexture = this.textureIds[0];
                }
            }
        }
        return this.resultTexture;
    }

    /**
     * Only stores the width; it affects the objects created by the next setupGl, not those that
     * already exist.
     */
    @Override
    public void setWidth(int width) {
        targetWidth = width;
    }

    /**
     * Appends, so the new period is processed after the existing ones, and its result wins where
     * ranges overlap.
     */
    @Override
    public void insertFilter(FilterPeriod filterPeriod) {
        Log.d("GlFilterList", "putGlFilter:imageFilter 1 = " + filterPeriod);
        periods.add(filterPeriod);
    }

    /**
     * Also removes the default period, so drawFrame processes nothing and returns the previous
     * resultTexture until a period is inserted.
     */
    @Override
    public void clearFilters() {
        periods.clear();
    }

    /**
     * Passes the frame size to the filters from the last to the first; the i < periods.size()
     * check keeps the index valid if the list shrinks during the walk. If a filter throws
     * ArrayIndexOutOfBoundsException, a GlFilter period spanning 10,000,000,000 us (10,000
     * seconds) is added at the front, and the lower-index filters not yet visited keep their old
     * size.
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
     * Like setWidth, this is only stored for the next setupGl.
     */
    @Override
    public void setHeight(int height) {
        targetHeight = height;
    }

    /**
     * Every filter receives the same array instance, walked from last to first.
     */
    @Override
    public void setTransform(float[] transform) {
        for (int i = periods.size() - 1; i >= 0 && i < periods.size(); i--) {
            periods.get(i).filter.setTransform(transform);
        }
    }

    @Override
    public List<FilterPeriod> getFilters() {
        return periods;
    }

    /**
     * Forwards to every filter in list order; the list keeps no copy of the original size.
     */
    @Override
    public void setOriginalFrameSize(int originalWidth, int originalHeight) {
        for (FilterPeriod filterPeriod : periods) {
            Log.i("GlFilterList", "setOriginalFrameSize: "+filterPeriod.filter);
            filterPeriod.filter.setOriginalFrameSize(originalWidth, originalHeight);
        }
    }

    /**
     * Resizes the depth renderbuffer and textureIds[0] and reattaches both. textureIds[1] keeps
     * its old size, and the targetWidth and targetHeight fields stay unchanged because the
     * parameters shadow them. Unlike setupGl, this leaves the framebuffer, renderbuffer and
     * textureIds[0] bound afterwards.
     */
    public void resizeFramebuffer(int targetWidth, int targetHeight) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, targetWidth, targetHeight);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        GlTextureUtils.setupSampler(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, targetWidth, targetHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
    }

    /**
     * Runs init on every filter and then setupGl, which writes fresh GL names into the same arrays
     * that the filters already hold from drawFrame.
     */
    @Override
    public void reinitialize() {
        for (FilterPeriod filterPeriod: this.periods) {
            filterPeriod.filter.init();
        }
        GlFilterList.this.setupGl();
    }
}
