package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;

/**
 * Warps: type 0 Collapse (the old picture falls into the middle), type 1 Warp (it swirls away),
 * type 2 GlitchDisplace (both tear into shifted strips).
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class MultiWarpTransition extends GlTransition {
    public static final String FRAGMENT_SHADER_0 =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sTexture1;\n"
            + "uniform float progress;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(sTexture1, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(sTexture, uv); }\n"
            + "void main() {\n"
            + "  float s = 1.0 - progress;\n"
            + "  vec2 uv = (vTextureCoord - 0.5) / max(s, 0.001) + 0.5;\n"
            + "  bool inside = all(greaterThanEqual(uv, vec2(0.0))) && all(lessThanEqual(uv, vec2(1.0)));\n"
            + "  gl_FragColor = inside && progress < 1.0 ? getFromColor(uv) : getToColor(vTextureCoord);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sTexture1;\n"
            + "uniform float progress;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(sTexture1, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(sTexture, uv); }\n"
            + "void main() {\n"
            + "  vec2 p = vTextureCoord - 0.5;\n"
            + "  float angle = progress * 6.0 * (0.5 - length(p));\n"
            + "  vec2 q = vec2(cos(angle) * p.x - sin(angle) * p.y, sin(angle) * p.x + cos(angle) * p.y) + 0.5;\n"
            + "  gl_FragColor = mix(getFromColor(q), getToColor(vTextureCoord), progress);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sTexture1;\n"
            + "uniform float progress;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(sTexture1, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(sTexture, uv); }\n"
            + "void main() {\n"
            + "  float strip = floor(vTextureCoord.y * 20.0);\n"
            + "  float shift = (fract(sin(strip * 91.7) * 437.5) - 0.5) * 0.3 * sin(progress * 3.1416);\n"
            + "  vec2 uv = vec2(vTextureCoord.x + shift, vTextureCoord.y);\n"
            + "  gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(0.5, progress));\n"
            + "}\n";
    public final int type;

    public MultiWarpTransition(Context context, int type) {
        super(context, DEFAULT_VERTEX_SHADER, type == 0 ? FRAGMENT_SHADER_0 : type == 1 ? FRAGMENT_SHADER_1 : FRAGMENT_SHADER_2);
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
        return type == 0 ? FilterType.TRANSITION_COLLAPSE : type == 1 ? FilterType.TRANSITION_WARP : FilterType.TRANSITION_GLITCHDISPLACE;
    }
}
