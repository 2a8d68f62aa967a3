/*
 * Draws a source texture over the whole viewport with a shader built from the shared simple vertex
 * shader and a given fragment shader. clear makes the program current and binds the quad
 * attributes, so draw calls it before binding the texture.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;

import shader.ShaderProgram;

import glutil.GlUtils;

public class ProgramFilter extends GlFilter {
	public ShaderProgram program;

	public ProgramFilter(Context context, String fshPath) {
		program = new ShaderProgram(context, "filter/vsh/base/simple.glsl", fshPath);
	}

	@Override
	public void draw(int sourceTextureId) {
		clear();		
		GlUtils.bindTexture(sourceTextureId,
				GLES20.GL_TEXTURE0, program.textureLocation, 0);
		GLES20.glViewport(0, 0, width, height);
		quad.draw();
	}
	
	public void init() {
		program.load();
	}
	
	public void clear() {
		super.clear();
		program.use();
		quad.bindPosition(program.positionLocation);
		quad.bindTexCoord(program.texCoordLocation);
	}
	
	public void destroy() {
		GLES20.glDeleteProgram(program.programId);
	}
}
