package app.transition;

import android.content.Context;

import app.filter.FilterType;

/**
 * Fades: type 0 ColorPhase (each colour channel crosses over at its own moment), type 1 FadeColor
 * (through black).
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class FadeColorTransition extends TransitionShader {
    public static final String FRAGMENT_SHADER_0 =
            HEADER
            + "void main() {\n"
            + "  vec4 a = getFromColor(vTextureCoord);\n"
            + "  vec4 b = getToColor(vTextureCoord);\n"
            + "  vec4 t = smoothstep(vec4(0.0, 0.2, 0.4, 0.0), vec4(0.6, 0.8, 1.0, 1.0), vec4(progress));\n"
            + "  gl_FragColor = mix(a, b, t);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 =
            HEADER
            + "void main() {\n"
            + "  vec4 a = getFromColor(vTextureCoord);\n"
            + "  vec4 b = getToColor(vTextureCoord);\n"
            + "  gl_FragColor = progress < 0.5 ? mix(a, vec4(0.0, 0.0, 0.0, 1.0), progress * 2.0) : mix(vec4(0.0, 0.0, 0.0, 1.0), b, progress * 2.0 - 1.0);\n"
            + "}\n";
    public FadeColorTransition(Context context, int type) {
        super(context, type, type == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
    }

    @Override
    public FilterType getTransitionType() {
        return type == 0 ? FilterType.TRANSITION_COLORPHASE : FilterType.TRANSITION_FADECOLOR;
    }
}
