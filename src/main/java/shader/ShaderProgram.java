package shader;

import android.content.Context;
import android.opengl.GLES20;

import glutil.GlUtils;

/**
 * A GL program built from two shader sources in assets. The (Context, int) form picks the base
 * pass: 0 draws a 2D texture through a matrix, 1 draws the camera's external (OES) texture through
 * its transform matrix, 2 draws a 2D texture through a transform matrix. Sources are read when the
 * program is made; compiling and linking wait for load(), on the GL thread.
 */
public class ShaderProgram {
    public int programId;
    public int positionLocation;
    public int texCoordLocation;
    public int matrixLocation;
    public int textureLocation;
    public final String vertexSource;
    public final String fragmentSource;

    public ShaderProgram(Context context, int type) {
        this(context, "filter/vsh/base/pass_through.glsl",
                type == 1 ? "filter/fsh/base/external.glsl" : "filter/fsh/base/pass_through.glsl");
    }

    public ShaderProgram(Context context, String vertexPath, String fragmentPath) {
        vertexSource = GlUtils.preloadShader(context, vertexPath);
        fragmentSource = GlUtils.preloadShader(context, fragmentPath);
    }

    public void load() {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        matrixLocation = GLES20.glGetUniformLocation(programId, "uMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    public static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
