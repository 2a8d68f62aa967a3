/*
 * Draws an external OES texture over the whole viewport with shader program 1, using
 * transformMatrix as the transform uniform. init loads the program and generates one OES texture,
 * keeping its id in texture.priority. destroy deletes both the program and the texture and clears
 * texture.enabled, so a later init makes a new texture.
 */
package filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;


import app.camera.capture.BufferUtils;

import shader.ShaderProgram;

import glutil.GlUtils;

public class ExternalTextureFilter extends GlFilter {
	public static final float[] quadVertices = {
		-1, 1, 0,
		-1, -1, 0,
		1, 1, 0,
		1, -1, 0
	};

    public float[] transformMatrix = new float[16];

    public ShaderProgram shaderProgram;
    public TextureHolder texture;
	
	public ExternalTextureFilter(Context context) {
		quad.vertexBuffer = BufferUtils.createFloatBuffer(quadVertices, 0);

		shaderProgram = new ShaderProgram(context, 1);
	
		texture = new TextureHolder();
		
		Matrix.setIdentityM(transformMatrix, 0);
	}
	
	@Override
	public void init() {
		shaderProgram.load();

		// The enabled flag keeps repeated init calls from generating a second texture.
		if (!texture.enabled) {
            int[] arrayOfInt = new int[1];
			GLES20.glGenTextures(1, arrayOfInt, 0);
			texture.priority = arrayOfInt[0];
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.priority);
			GlUtils.reset();
			// Minification samples the nearest texel, while magnification blends linearly.
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			texture.enabled = true;
		}
	}

	public void draw(int sourceTextureId) {
		super.clear();

		shaderProgram.use();
		
		quad.bindPosition(shaderProgram.positionLocation);
		quad.bindTexCoord(shaderProgram.texCoordLocation);

		GLES20.glUniformMatrix4fv(shaderProgram.matrixLocation, 1, false, transformMatrix, 0);
		
		int samplerLoc = shaderProgram.textureLocation;
		int textureId = sourceTextureId;
		// An id of 0 skips the binding, so the sampler reads whatever the active unit already has
		// bound to the external target.
		if (textureId != 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			GLES20.glUniform1i(samplerLoc, 0);
		}
		GLES20.glViewport(0, 0, width, height);
		quad.draw();
	}

	@Override
	public void destroy() {
		GLES20.glDeleteProgram(shaderProgram.programId);
		GLES20.glDeleteTextures(1, new int[] {
				texture.priority
		}, 0);
		texture.enabled = false;
	}
}
