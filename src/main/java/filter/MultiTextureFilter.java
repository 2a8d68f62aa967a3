/*
 * Extends ProgramFilter with extraTextureCount more textures, a count that a subclass must set
 * before init sizes the arrays. Extra texture i is bound to unit i+1 and to the uniform "sTexture"
 * + (i+2). With a count of 2, textures[0] goes to unit 1 as sTexture2 and textures[1] to unit 2 as
 * sTexture3, leaving unit 0 for the source texture that draw binds.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;

import app.graphics.GlTexture;

import glutil.GlUtils;

public abstract class MultiTextureFilter extends ProgramFilter {
    public int extraTextureCount = 0;
    public int[] textureLocations;
    public GlTexture[] textures;
    public Context context;

    public void draw(int sourceTextureId) {
		clear();
		GlUtils.bindTexture(sourceTextureId,
				GLES20.GL_TEXTURE0, program.textureLocation, 0);
		GLES20.glViewport(0, 0, width, height);
		quad.draw();
	}

    public void init() {
        this.program.load();
        this.textures = new GlTexture[this.extraTextureCount];
        for (int i = 0; i < this.extraTextureCount; i++) {
            this.textures[i] = new GlTexture(0);
        }
        this.textureLocations = new int[this.extraTextureCount];
        for (int i = 0; i < this.extraTextureCount; i++) {
            this.textureLocations[i] = GLES20.glGetUniformLocation(this.program.programId, "sTexture" + (i + 2));
        }
    }

    public void clear() {
        super.clear();
        for (int i = 0; i < this.extraTextureCount; i++) {
            int j = i + 1;
            // The binding happens in clear, which draw calls first, so the extra textures are set
            // again on every frame after the program becomes current.
            GlUtils.bindTexture(this.textures[i].count, GLES20.GL_TEXTURE0 + j, this.textureLocations[i], j);
        }
    }

    public void destroy() {
        GLES20.glDeleteProgram(this.program.programId);
        for (GlTexture texture : this.textures) {
            GLES20.glDeleteTextures(1, new int[]{texture.count}, 0);
        }
    }
    
    public MultiTextureFilter(Context aContext, String shaderPath) {
        super(aContext, shaderPath);
        context = aContext;
    }
}
