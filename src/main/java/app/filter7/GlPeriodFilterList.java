/*
 * Chains every filter in the inherited list as a ping-pong sequence over two inherited textures:
 * the first filter reads the input texture, and each later filter reads the texture the previous
 * one drew into. No period's time range is checked, so every filter draws on every frame.
 */
package app.filter7;

import android.opengl.GLES20;
import app.gl.FrameBuffer;
import android.util.Log;

import app.filter.GlFilter;

import java.util.Map;

public class GlPeriodFilterList extends FilterList {
    public GlPeriodFilterList() {
        super();
        // Starts with a plain GlFilter period covering the first 600 seconds, so the chain has a
        // first stage before anything is inserted.
        this.filters.add(0, new FilterPeriod(0, 600000000L, new GlFilter()));
        this.framebuffers[0] = -1;
    }

    /**
     * The i-th filter draws into textures[i % 2], so three filters write to 0, 1, 0 and
     * textures[0] is returned. With an empty list currentIndex stays 0, (0 - 1) % 2 is -1 in Java,
     * and the branch below returns textures[0].
     */
    @Override
    public int drawFrame(int textureName, FrameBuffer target, long timeUs, Map<String, Integer> sizes){
        this.currentIndex = 0;
        Log.d("GlFilterList", "draw: glFilerPeriod.size = " + this.filters.size());
        // ping-pong between two textures, each filter reading the previous one's output
        for(FilterPeriod filterPeriod: this.filters){
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textures[this.currentIndex % 2], 0);
            GLES20.glViewport(0, 0, this.width, this.height);
            if(this.currentIndex == 0){
                filterPeriod.filter.drawFrame(textureName , target, timeUs, sizes);
            }
            else {
                filterPeriod.filter.drawFrame(this.textures[(this.currentIndex - 1) % 2], target, timeUs, sizes);
            }
            ++this.currentIndex;
        }
        Log.d("GlFilterList", "draw: (textureIndex - 1) % 2 = " + (this.currentIndex-1) % 2);
        if((this.currentIndex-1) % 2 < 0){
            return this.textures[0];
        }
        return this.textures[(this.currentIndex - 1) % 2];
    }

    /**
     * Appends, making the new filter the last stage of the chain.
     */
    @Override
    public void insertFilter(FilterPeriod filterPeriod) {
        this.filters.add(filterPeriod);
    }

}
