package app.transition;

import android.content.Context;

import app.filter.FilterType;

/**
 * Warps: type 0 Collapse (the old picture falls into the middle), type 1 Warp (it swirls away),
 * type 2 GlitchDisplace (both tear into shifted strips).
 * sTexture is the incoming clip, sTexture1 the held picture of the outgoing one; progress runs 0..1
 * over the transition's period.
 */
public class MultiWarpTransition extends TransitionShader {
    public static final String FRAGMENT_SHADER_0 =
            HEADER
            + "void main() {\n"
            + "  float s = 1.0 - progress;\n"
            + "  vec2 uv = (vTextureCoord - 0.5) / max(s, 0.001) + 0.5;\n"
            + "  bool inside = all(greaterThanEqual(uv, vec2(0.0))) && all(lessThanEqual(uv, vec2(1.0)));\n"
            + "  gl_FragColor = inside && progress < 1.0 ? getFromColor(uv) : getToColor(vTextureCoord);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 =
            HEADER
            + "void main() {\n"
            + "  vec2 p = vTextureCoord - 0.5;\n"
            + "  float angle = progress * 6.0 * (0.5 - length(p));\n"
            + "  vec2 q = vec2(cos(angle) * p.x - sin(angle) * p.y, sin(angle) * p.x + cos(angle) * p.y) + 0.5;\n"
            + "  gl_FragColor = mix(getFromColor(q), getToColor(vTextureCoord), progress);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_2 =
            HEADER
            + "void main() {\n"
            + "  float strip = floor(vTextureCoord.y * 20.0);\n"
            + "  float shift = (fract(sin(strip * 91.7) * 437.5) - 0.5) * 0.3 * sin(progress * 3.1416);\n"
            + "  vec2 uv = vec2(vTextureCoord.x + shift, vTextureCoord.y);\n"
            + "  gl_FragColor = mix(getFromColor(uv), getToColor(uv), step(0.5, progress));\n"
            + "}\n";
    public MultiWarpTransition(Context context, int type) {
        super(context, type, type == 0 ? FRAGMENT_SHADER_0 : type == 1 ? FRAGMENT_SHADER_1 : FRAGMENT_SHADER_2);
    }

    @Override
    public FilterType getTransitionType() {
        return type == 0 ? FilterType.TRANSITION_COLLAPSE : type == 1 ? FilterType.TRANSITION_WARP : FilterType.TRANSITION_GLITCHDISPLACE;
    }
}
