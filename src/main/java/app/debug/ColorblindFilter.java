package app.debug;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Mode 0 shows the picture as a red-blind eye sees it; mode 1 (RGBGradient) washes a moving
 * rainbow over it.
 */
public class ColorblindFilter extends GlFilter {
    public static final String FRAGMENT_SHADER_0 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  mat3 m = mat3(0.567, 0.558, 0.0, 0.433, 0.442, 0.242, 0.0, 0.0, 0.758);\n"
            + "  gl_FragColor = vec4(m * c.rgb, c.a);\n"
            + "}\n";
    public static final String FRAGMENT_SHADER_1 = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTextureCoord);\n"
            + "  vec3 rainbow = 0.5 + 0.5 * cos(6.2832 * (vTextureCoord.x + vTextureCoord.y * 0.5 + iTime * 0.3) + vec3(0.0, 2.094, 4.189));\n"
            + "  gl_FragColor = vec4(mix(c.rgb, c.rgb * rainbow * 1.6, 0.6), c.a);\n"
            + "}\n";
    public final int mode;

    public ColorblindFilter(Context context, int mode) {
        super(context, DEFAULT_VERTEX_SHADER, mode == 0 ? FRAGMENT_SHADER_0 : FRAGMENT_SHADER_1);
        this.mode = mode;
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return mode == 0 ? FilterType.COLORBLIND : FilterType.RGB_GRADIENT;
    }
}
