/*
 * A TransformFilter subclass that adds only the RenderHandler.RenderCallback type and passes its
 * context through.
 */
package app.widget;

import android.content.Context;

import app.video.encoder.RenderHandler;

import filter.TransformFilter;

public class EffectContainerView extends TransformFilter implements RenderHandler.RenderCallback {
    public EffectContainerView(Context context) {
        super(context);
    }
}
