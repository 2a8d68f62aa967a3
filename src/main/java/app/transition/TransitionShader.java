package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;

/**
 * Cuts made by a moving edge or mask: type 0 ColourDistance (pixels switch as their colours near
 * each other), 1 down, 2 left, 3 right and 4 up (the new clip pushes the old one out), 5 Dreamy (both
 * wave while they cross-fade), 6 Radial (a clock hand sweeps the new clip in).
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class TransitionShader extends GlTransition {
    /** What every transition shader here starts with: both pictures, the progress, and getFromColor/getToColor. */
    public static final String HEADER =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sTexture1;\n"
            + "uniform float progress;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(sTexture1, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(sTexture, uv); }\n";
    public static final String FRAGMENT_SHADER_0 =
            HEADER
            + "void main() {\n"
            + "  vec4 a = getFromColor(vTextureCoord);\n"
            + "  vec4 b = getToColor(vTextureCoord);\n"
            + "  float m = step(distance(a, b), progress * 1.8);\n"
            + "  gl_FragColor = mix(mix(a, b, progress), b, m * progress);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 =
            HEADER
            + "void main() {\n"
            + "  vec2 uv = vTextureCoord;\n"
            + "  gl_FragColor = uv.y > 1.0 - progress ? getToColor(uv - vec2(0.0, 1.0 - progress)) : getFromColor(uv + vec2(0.0, progress));\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 =
            HEADER
            + "void main() {\n"
            + "  vec2 uv = vTextureCoord;\n"
            + "  gl_FragColor = uv.x < progress ? getToColor(uv + vec2(1.0 - progress, 0.0)) : getFromColor(uv - vec2(progress, 0.0));\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_3 =
            HEADER
            + "void main() {\n"
            + "  vec2 uv = vTextureCoord;\n"
            + "  gl_FragColor = uv.x > 1.0 - progress ? getToColor(uv - vec2(1.0 - progress, 0.0)) : getFromColor(uv + vec2(progress, 0.0));\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_4 =
            HEADER
            + "void main() {\n"
            + "  vec2 uv = vTextureCoord;\n"
            + "  gl_FragColor = uv.y < progress ? getToColor(uv + vec2(0.0, 1.0 - progress)) : getFromColor(uv - vec2(0.0, progress));\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_5 =
            HEADER
            + "void main() {\n"
            + "  vec2 o = vec2(0.0, sin(vTextureCoord.x * 30.0 + progress * 10.0) * 0.03 * sin(progress * 3.1416));\n"
            + "  gl_FragColor = mix(getFromColor(vTextureCoord + o), getToColor(vTextureCoord + o), progress);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_6 =
            HEADER
            + "void main() {\n"
            + "  vec2 p = vTextureCoord - 0.5;\n"
            + "  float a = (atan(p.y, p.x) + 3.1416) / 6.2832;\n"
            + "  gl_FragColor = mix(getFromColor(vTextureCoord), getToColor(vTextureCoord), step(a, progress));\n"
            + "}\n";
    public final int type;

    public TransitionShader(Context context, int type) {
        this(context, type, type == 0 ? FRAGMENT_SHADER_0 : type == 1 ? FRAGMENT_SHADER_1 : type == 2 ? FRAGMENT_SHADER_2 : type == 3 ? FRAGMENT_SHADER_3 : type == 4 ? FRAGMENT_SHADER_4 : type == 5 ? FRAGMENT_SHADER_5 : FRAGMENT_SHADER_6);
    }

    protected TransitionShader(Context context, int type, String fragmentShader) {
        super(context, DEFAULT_VERTEX_SHADER, fragmentShader);
        this.type = type;
    }

    @Override
    public void bindTextures(int textureId) {
        bindFromFrame();
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(getHandle("progress"), progress);
    }

    @Override
    public FilterType getTransitionType() {
        return type == 0 ? FilterType.TRANSITION_COLOURDISTANCE : type == 1 ? FilterType.TRANSITION_DIRECTIONAL_DOWN : type == 2 ? FilterType.TRANSITION_DIRECTIONAL_LEFT : type == 3 ? FilterType.TRANSITION_DIRECTIONAL_RIGHT : type == 4 ? FilterType.TRANSITION_DIRECTIONAL_UP : type == 5 ? FilterType.TRANSITION_DREAMY : FilterType.TRANSITION_RADIAL;
    }
}
