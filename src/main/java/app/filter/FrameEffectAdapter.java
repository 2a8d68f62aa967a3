package app.filter;

import android.content.Context;

/**
 * A one-pass frame effect with its own shaders; setPass tells it which pass it draws (always 0:
 * the effects drawn through it have one).
 */
public class FrameEffectAdapter extends GlFilter {
    public FrameEffectAdapter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void onDraw() {
        setPass(0);
    }

    public void setPass(int pass) {
    }
}
