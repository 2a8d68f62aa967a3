package app.debug;

import android.content.Context;

import app.filter.FilterType;
import app.filter.GlFilter;

/**
 * Notebook: a pencil drawing of the picture on ruled paper with a red margin.
 */
public class NotebookFilter extends GlFilter {
    public static final String FRAGMENT_SHADER = GlFilter.EFFECT_HEADER
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(iResolution, vec2(1.0));\n"
            + "  float gx = luma(texture2D(sTexture, vTextureCoord + vec2(px.x, 0.0)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(px.x, 0.0)).rgb);\n"
            + "  float gy = luma(texture2D(sTexture, vTextureCoord + vec2(0.0, px.y)).rgb) - luma(texture2D(sTexture, vTextureCoord - vec2(0.0, px.y)).rgb);\n"
            + "  float pencil = 1.0 - clamp(length(vec2(gx, gy)) * 5.0, 0.0, 1.0);\n"
            + "  vec3 paper = vec3(0.98, 0.97, 0.92);\n"
            + "  float rule = smoothstep(0.9, 1.0, fract(vTextureCoord.y * 24.0));\n"
            + "  paper = mix(paper, vec3(0.6, 0.75, 0.95), rule);\n"
            + "  paper = mix(paper, vec3(0.95, 0.4, 0.4), step(abs(vTextureCoord.x - 0.1), 0.002));\n"
            + "  gl_FragColor = vec4(paper * pencil, 1.0);\n"
            + "}\n";

    public NotebookFilter(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDraw() {
        setShaderClock();
    }

    @Override
    public FilterType getType() {
        return FilterType.NOTEBOOK;
    }
}
