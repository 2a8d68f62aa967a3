/*
 * Draws a source 2D texture over the whole viewport with built-in shader program 0, passing matrix
 * as the transform uniform. init must load the program before draw, which binds the quad
 * attributes, the matrix and the texture on unit 0, sets the viewport from the filter size, and
 * draws.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.camera.capture.BufferUtils;

import shader.ShaderProgram;

import glutil.GlUtils;

public class BasicFilter extends GlFilter {
	/**
	 * Four corners given as x, y, z, spanning clip space from -1 to 1.
	 */
	public static final float[] quadVertices = {
		-1, 1, 0,
		-1, -1, 0,
		1, 1, 0,
		1, -1, 0
	};
	
	public ShaderProgram shaderProgram;
	public float[] matrix = new float[16];

	public BasicFilter(Context context) {
		quad.vertexBuffer = BufferUtils.createFloatBuffer(quadVertices, 0);
		shaderProgram = new ShaderProgram(context, 0);
		Matrix.setIdentityM(matrix, 0);
	}

	@Override
	public void draw(int sourceTextureId) {
		shaderProgram.use();
		quad.bindPosition(shaderProgram.positionLocation);
		quad.bindTexCoord(shaderProgram.texCoordLocation);
		GLES20.glUniformMatrix4fv(shaderProgram.matrixLocation, 1, false, matrix, 0 );
		GlUtils.bindTexture(sourceTextureId, GLES20.GL_TEXTURE0, shaderProgram.textureLocation, 0);
		GLES20.glViewport(0, 0, width, height);
		quad.draw();
	}

	@Override
	public void init() {
		shaderProgram.load();
	}

	@Override
	public void destroy() {
		GLES20.glDeleteProgram(shaderProgram.programId);
	}
}
