/*
 * Draws a source texture over the whole viewport with shader program 2 and a matrix uniform.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.camera.function.main.ui.CameraApplication;

import shader.ShaderProgram;

import glutil.GlUtils;

public class TransformFilter extends GlFilter {
	public ShaderProgram shaderProgram;
	public float[] matrix;

	public TransformFilter(Context context) {
		CameraApplication application = CameraApplication.instance;
		matrix = new float[16];
		shaderProgram = new ShaderProgram(context, 2);
	}
	
	@Override
	public void draw(int sourceTextureId) {
		clear();
		
		shaderProgram.use();
		
		// The matrix is reset to identity on every draw, so any values written to it beforehand
		// have no effect on the output.
		Matrix.setIdentityM(matrix, 0);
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
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	@Override
	public void clear() {
		super.clear();
	}
	
	@Override
	public void destroy() {
		GLES20.glDeleteProgram(shaderProgram.programId);
	}
}
