package app.transition;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.FilterType;

/**
 * Water: ripples run out from the middle and carry the new clip in.
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class WaterTransition extends GlTransition {
    public static final String FRAGMENT_SHADER_0 =
            "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform lowp sampler2D sTexture;\n"
            + "uniform lowp sampler2D sTexture1;\n"
            + "uniform float progress;\n"
            + "vec4 getFromColor(vec2 uv) { return texture2D(sTexture1, uv); }\n"
            + "vec4 getToColor(vec2 uv) { return texture2D(sTexture, uv); }\n"
            + "void main() {\n"
            + "  vec2 p = vTextureCoord - 0.5;\n"
            + "  float d = length(p);\n"
            + "  vec2 ripple = p / max(d, 0.001) * sin(d * 40.0 - progress * 20.0) * 0.02 * sin(progress * 3.1416);\n"
            + "  gl_FragColor = mix(getFromColor(vTextureCoord + ripple), getToColor(vTextureCoord + ripple), smoothstep(d - 0.1, d, progress * 0.8));\n"
            + "}\n";

    public WaterTransition(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER_0);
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
        return FilterType.TRANSITION_WATER;
    }
}
