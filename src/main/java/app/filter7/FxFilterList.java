package app.filter7;

import android.opengl.GLES20;

import java.util.Map;

import app.filter.GlFilter;
import app.gl.FrameBuffer;

/**
 * The stage of the time-ranged effects (press-and-hold FX and art FX): the newest period comes
 * first in filters. Where periods overlap the newest one alone is drawn, as the fx bar paints the
 * newest range over the older ones ("None" included, which shows the clip as it is there).
 */
public class FxFilterList extends FilterList {
    /** The period drawn at time: the newest one that covers it, or null. */
    public FilterPeriod periodAt(long time) {
        for (FilterPeriod period : filters) {
            if (period.containsTime(time)) {
                return period;
            }
        }
        return null;
    }

    @Override
    public int drawFrame(int textureName, FrameBuffer target, long time, Map<String, Integer> extras) {
        FilterPeriod period = periodAt(time);
        if (period == null) {
            return textureName;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glViewport(0, 0, width, height);
        GlFilter filter = period.filter;
        filter.setPresentationTime(time);
        filter.setProgress(period.progressAt(time));
        filter.textures = textures;
        filter.framebuffers = framebuffers;
        filter.session = sessionHolder;
        filter.process(textureName, target, extras);
        return textures[0];
    }
}
