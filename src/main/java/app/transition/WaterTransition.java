package app.transition;

import android.content.Context;

import app.filter.FilterType;

/**
 * Water: ripples run out from the middle and carry the new clip in.
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class WaterTransition extends TransitionShader {
    public static final String FRAGMENT_SHADER_0 =
            HEADER
            + "void main() {\n"
            + "  vec2 p = vTextureCoord - 0.5;\n"
            + "  float d = length(p);\n"
            + "  vec2 ripple = p / max(d, 0.001) * sin(d * 40.0 - progress * 20.0) * 0.02 * sin(progress * 3.1416);\n"
            + "  gl_FragColor = mix(getFromColor(vTextureCoord + ripple), getToColor(vTextureCoord + ripple), smoothstep(d - 0.1, d, progress * 0.8));\n"
            + "}\n";

    public WaterTransition(Context context) {
        super(context, 0, FRAGMENT_SHADER_0);
    }

    @Override
    public FilterType getTransitionType() {
        return FilterType.TRANSITION_WATER;
    }
}
