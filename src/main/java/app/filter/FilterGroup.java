package app.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gl.FrameBuffer;

/**
 * Several filters run as one: each pass draws into one of the list's two textures and reads the
 * other, and process returns the index of the texture that holds the result. filterList holds the
 * passes in order; entries names each of them, and filterCount counts them.
 */
public class FilterGroup extends GlFilter {
    public final List<GlFilter> filterList = new ArrayList<>();
    public final List<Entry> entries = new ArrayList<>();
    public int filterCount;

    /** A pass of the group under its name; extra is what the pass was built with, if anything. */
    public static class Entry {
        public final GlFilter filter;
        public final Object extra;
        public final String name;

        public Entry(GlFilter filter, Object extra, String name) {
            this.filter = filter;
            this.extra = extra;
            this.name = name;
        }
    }

    @Override
    public void setup() {
        for (GlFilter filter : filterList) {
            filter.setup();
        }
        initialized = true;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        for (GlFilter filter : filterList) {
            filter.resize(width, height);
        }
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        for (GlFilter filter : filterList) {
            filter.setTime(time);
        }
    }

    @Override
    public int process(int texName, FrameBuffer target, Map<String, Integer> extras) {
        int index = 0;
        int input = texName;
        for (int i = 0; i < filterList.size(); i++) {
            index = i % 2;
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[index], 0);
            GlFilter filter = filterList.get(i);
            filter.setPresentationTime(presentationTime);
            filter.setProgress(progress);
            filter.draw(input, null, extras);
            input = textures[index];
        }
        return index;
    }
}
