/*
 * Transform filter whose clear is skipped while frozen is true; otherwise it clears as its base
 * does.
 */
package app.overlay;

import android.content.Context;

import filter.TransformFilter;

public class FrameLayer extends TransformFilter {
    public boolean frozen = false;

    public FrameLayer(Context context) {
        super(context);
    }

    @Override
    public void clear() {
        if (!frozen)
            super.clear();
    }
}
