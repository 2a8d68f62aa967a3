/*
 * Drags a view horizontally and records the resulting left cut offset on the container. Down
 * stores the touch x. Move shifts the translation, clamps it between 0 and the container's right
 * limit, updates cutLeftOffset and the shadow bounds, and redraws. It returns false for every
 * event, so the view's own touch handling still runs.
 */
package app.editor;

import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_FxContainer;

public final class FxDragListener implements View.OnTouchListener {
    public final New_FxContainer container;
    public float downX;

    public FxDragListener(New_FxContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int action = motionEvent.getAction();
        // Up and cancel both only refresh the shadow bounds.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    float dx = motionEvent.getX() - downX;
                    // Starts at 0, so a move that would land left of 0 snaps to 0.
                    float translation = 0.0f;
                    if (dx != 0.0f) {
                        float moved = view.getTranslationX() + dx;
                        // Never move past the left edge
                        if (!(moved < 0.0f)) {
                            translation = moved;
                        }
                        // Nor past the right limit of the container
                        float rightLimit = container.cutRightX - container.minClipLength;
                        // Example: cutRightX 1000, minClipLength 20, width 100 gives a largest
                        // translation of 880.
                        if (view.getWidth() + translation > rightLimit) {
                            // This clamp runs after the left one, so it wins when both limits
                            // apply.
                            translation = rightLimit - view.getWidth();
                        }
                        view.setTranslationX(translation);
                        // Stored in container coordinates. For example, translation 30 with the
                        // left frame bar at 12 gives 42.
                        container.cutLeftOffset = translation + container.getLeftFrameBar().getLeft();
                        container.updateShadowBounds();
                        container.invalidate();
                    }
                    return false;
                }
                if (action != MotionEvent.ACTION_CANCEL) {
                    return false;
                }
            }
            container.updateShadowBounds();
            return false;
        }
        // downX changes only on down; moves measure from this point.
        downX = motionEvent.getX();
        return false;
    }
}
