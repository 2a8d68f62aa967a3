/*
 * Base for the shader transitions: it hands both shader sources to GlFilter, ignores texture
 * sizes, only logs global time, and adds a helper that binds the outgoing frame.
 */
package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.GlFilter;
import app.filter.TimeLog;
import app.filter.LogHelper;

public class GlTransition extends GlFilter {

    public String tag = this.getClass().getName();

    public GlTransition(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setTextureSize(int textureId) {
    }


    @Override
    public void setGlobalTime(long globalTime) {
        TimeLog.logTimed("setGlobalTime: globalTime = ", globalTime, tag);
        LogHelper.log(new StringBuilder("setGlobalTime: startTime = "), this.startTime, tag);
    }

    /** Binds the outgoing picture (the list's held frame) on unit 1, the sampler sTexture1. */
    public void bindFromFrame() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // When fromFrame is null, TextureState.textureId is bound in its place.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromFrame != null ? fromFrame.textureId : TextureState.textureId);
        GLES20.glUniform1i(getHandle("sTexture1"), 1);
        // Unit 0 is reactivated so later texture binds do not replace the one on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
