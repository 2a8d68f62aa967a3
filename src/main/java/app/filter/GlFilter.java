package app.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import app.gl.FrameBuffer;

/**
 * Base of the video filters: a shader program that draws one input texture over the whole
 * viewport. The plain GlFilter passes the picture through. Subclasses give their own shaders and
 * set their uniforms in onDraw. Times are those of the filter lists (the pipeline's presentation
 * time); progress runs 0..1 over the filter's period.
 */
public class GlFilter {
    public static final String DEFAULT_VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    public static final String DEFAULT_FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";
    /** x, y, u, v of a quad drawn as a triangle strip. */
    public static final float[] VERTICES = {
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f};

    public Context context;
    public String vertexShaderSource;
    public String fragmentShaderSource;
    public int program;
    public int vertexShader;
    public int fragmentShader;
    public FloatBuffer vertexBuffer;
    public final HashMap<String, Integer> handles = new HashMap<>();
    public boolean initialized;

    public int outputWidth;
    public int outputHeight;
    public int originalWidth;
    public int originalHeight;
    public float[] transform;

    public long startTime;
    public long presentationTime;
    public long positionMs;
    public float progress;
    public int textureSize;

    /** Ping-pong targets handed in by the filter lists. */
    public int[] textures;
    public int[] framebuffers;
    public int[] inputTextures;
    public int[] framebufferIds;
    public FrameBuffer session;

    public GlFilter() {
        this(null, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public GlFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShaderSource = vertexShader;
        this.fragmentShaderSource = fragmentShader;
    }

    /** Compiles and links the program; needs a current GL context. */
    public void setup() {
        release();
        vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTICES).position(0);
        initialized = true;
    }

    public void init() {
        setup();
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.d("GlFilter", "loadShader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /** Location of an attribute or uniform of the program, looked up once. */
    public int getHandle(String name) {
        Integer handle = handles.get(name);
        if (handle != null) {
            return handle;
        }
        int location = GLES20.glGetAttribLocation(program, name);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(program, name);
        }
        handles.put(name, location);
        return location;
    }

    public void resize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setSize(int width, int height) {
        resize(width, height);
    }

    public void setFrameSize(int width, int height) {
        resize(width, height);
    }

    public void setOriginalFrameSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
    }

    public void setTransform(float[] transform) {
        this.transform = transform;
    }

    public void setTime(long time) {
        presentationTime = time;
    }

    public void setPresentationTime(long time) {
        presentationTime = time;
    }

    public void setGlobalTime(long time) {
        presentationTime = time;
    }

    public void setPositionMs(long positionMs) {
        this.positionMs = positionMs;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTextureSize(int textureSize) {
        this.textureSize = textureSize;
    }

    /** Draws texName into the bound target; target, when given, is made the target first. */
    public void draw(int texName, FrameBuffer target, Map<String, Integer> extras) {
        if (!initialized) {
            setup();
        }
        if (target != null) {
            target.bind();
        }
        GLES20.glUseProgram(program);
        vertexBuffer.position(0);
        int position = getHandle("aPosition");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        vertexBuffer.position(2);
        int coord = getHandle("aTextureCoord");
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES20.glUniform1i(getHandle("sTexture"), 0);
        onDraw(extras);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets the subclass's own uniforms before the quad is drawn. */
    public void onDraw(Map<String, Integer> extras) {
    }

    public void render(int texName, FrameBuffer target, Map<String, Integer> extras) {
        draw(texName, null, extras);
    }

    /**
     * Draws into the target the list has bound and returns the index of the list texture holding
     * the result (always 0 for a single pass).
     */
    public int process(int texName, FrameBuffer target, Map<String, Integer> extras) {
        draw(texName, null, extras);
        return 0;
    }

    public int drawFrame(int texName, FrameBuffer target, long time, Map<String, Integer> extras) {
        setTime(time);
        draw(texName, null, extras);
        return texName;
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }
        program = 0;
        handles.clear();
        initialized = false;
    }
}
