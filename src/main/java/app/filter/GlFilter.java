package app.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.gl.FrameBuffer;
import app.transition.TextureState;

/**
 * Base of the video filters: a shader program that draws one input texture over the whole
 * viewport. The plain GlFilter passes the picture through. Subclasses give their own shaders and
 * set their uniforms in onDraw. Times are those of the filter lists (the pipeline's presentation
 * time); progress runs 0..1 over the filter's period.
 *
 * <p>The subclasses were written against several names for the same hooks; all of them are called
 * here, in this order: setup() runs onCreate(), which runs createTextures(), which runs
 * initTextures(). A draw binds the input on unit 0, then calls onBindTexture(tex),
 * bindInputTexture(tex) and bindTextures(tex) (a transition binds the outgoing picture, fromFrame,
 * on unit 1), then onDraw(extras), onDraw(), uploadUniforms() and draw() to set uniforms. A new
 * presentation time goes to setTime(t), updateTime(t) and trimBitmaps(t).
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
    /** The start of the fx panels' effect shaders: the input and the clock setShaderClock sets. */
    public static final String EFFECT_HEADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform float iTime;\n"
            + "uniform vec2 iResolution;\n"
            + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
            + "float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n";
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
    /** The same program name, under the name most subclasses read. */
    public int programHandle;
    public int mvpMatrixHandle;
    public int vertexShader;
    public int fragmentShader;
    public FloatBuffer vertexBuffer;
    public final HashMap<String, Integer> handles = new HashMap<>();
    public boolean initialized;

    public int outputWidth;
    public int outputHeight;
    /** Output size again (resize), the list's frame size (setFrameSize) and the view size. */
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;
    public int viewWidth;
    public int viewHeight;
    public int originalWidth;
    public int originalHeight;
    public float[] transform;
    public final float[] mvpMatrix = new float[16];

    public long startTime;
    public long endTime;
    public long presentationTime;
    public long positionMs;
    public long lastTime;
    public float progress;
    public int textureSize;
    /** Shader clocks the subclasses derive from the presentation time. */
    public float time;
    public float shaderTime;
    public float effectTime;
    public float currentTime;
    public final Random random = new Random();
    /** The clip whose end a transition covers. */
    public int clipIndex;

    /** Ping-pong targets handed in by the filter lists. */
    public int[] textures;
    public int[] framebuffers;
    public int[] inputTextures;
    public int[] framebufferIds;
    public FrameBuffer session;
    /** The outgoing picture a transition blends from: the list's held frame (session). */
    public FrameBuffer fromFrame;
    public final TextureState texture = new TextureState();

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
        programHandle = program;
        mvpMatrixHandle = getHandle("uMVPMatrix");
        initialized = true;
        onCreate();
    }

    public void onCreate() {
        createTextures();
    }

    public void createTextures() {
        initTextures();
    }

    public void initTextures() {
    }

    public void init() {
        setup();
    }

    public void prepare() {
        setup();
    }

    public void destroy() {
        release();
    }

    /** Makes the program current (setting it up first if needed), for a filter that draws itself. */
    public void beginDraw() {
        if (!initialized) {
            setup();
        }
        GLES20.glUseProgram(program);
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
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        resize(width, height);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        resize(width, height);
        setViewSize(width, height);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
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
        setTime(time);
        updateTime(time);
        trimBitmaps(time);
        lastTime = time;
    }

    public void updateTime(long time) {
    }

    public void trimBitmaps(long time) {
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

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    /** What the filter is, for the project settings; the kinds name it under four names. */
    public FilterType getType() {
        return getFilterType();
    }

    public FilterType getFilterType() {
        return getTransitionType();
    }

    public FilterType getTransitionType() {
        return getRenderType();
    }

    public FilterType getRenderType() {
        return null;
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
        // The transitions' and effects' vertex shaders place the quad through uMVPMatrix.
        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(getHandle("uMVPMatrix"), 1, false, mvpMatrix, 0);
        onBindTexture(texName);
        bindInputTexture(texName);
        if (session != null) {
            fromFrame = session;
            texture.id = session.textureId;
            TextureState.textureId = session.textureId;
        }
        bindTextures(texName);
        onDraw(extras);
        onDraw();
        uploadUniforms();
        draw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    public void onBindTexture(int texName) {
    }

    public void bindInputTexture(int texName) {
    }

    /** Binds the further textures a filter reads (a transition: the outgoing picture on unit 1). */
    public void bindTextures(int texName) {
    }

    /** Sets the subclass's own uniforms before the quad is drawn. */
    public void onDraw(Map<String, Integer> extras) {
    }

    public void onDraw() {
    }

    /**
     * Sets the clock and size uniforms the effect shaders of the fx panels read: iTime, seconds
     * since the filter's startTime, and iResolution, the output size.
     */
    public void setShaderClock() {
        GLES20.glUniform1f(getHandle("iTime"), (presentationTime - startTime) / 1000f);
        GLES20.glUniform2f(getHandle("iResolution"), width, height);
    }

    public void uploadUniforms() {
    }

    public void draw() {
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
