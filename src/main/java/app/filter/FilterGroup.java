package app.filter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.gl.FrameBuffer;

/**
 * Several filters run as one: each pass draws into one of the list's two textures and reads the
 * other, and process returns the index of the texture that holds the result.
 */
public class FilterGroup extends GlFilter {
    public final List<GlFilter> entries = new ArrayList<>();

    @Override
    public void setup() {
        for (GlFilter filter : entries) {
            filter.setup();
        }
        initialized = true;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        for (GlFilter filter : entries) {
            filter.resize(width, height);
        }
    }

    @Override
    public int process(int texName, FrameBuffer target, Map<String, Integer> extras) {
        int index = 0;
        int input = texName;
        for (int i = 0; i < entries.size(); i++) {
            index = i % 2;
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[index], 0);
            GlFilter filter = entries.get(i);
            filter.setPresentationTime(presentationTime);
            filter.setProgress(progress);
            filter.draw(input, null, extras);
            input = textures[index];
        }
        return index;
    }
}
