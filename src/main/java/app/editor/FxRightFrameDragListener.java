/*
 * Touch listener that drags the effect container's right trim handle: down records the touch x,
 * move shifts the handle's translationX within limits and stores the cut position, and up or
 * cancel refreshes the shadow bounds.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_FxContainer;

public final class FxRightFrameDragListener implements View.OnTouchListener {

    public float downX;
    public final New_FxContainer container;

    public FxRightFrameDragListener(New_FxContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Up falls through to cancel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                this.container.updateShadowBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - this.downX;
                if (dx != 0) {
                    float tx = v.getTranslationX() + dx;
                    float newX = tx;
                    // Translation is capped at 0, so the handle cannot pass right of its laid-out
                    // spot.
                    if (tx > (float) 0) newX = (float) 0;
                    float endX = (float) (container.getWidth() - v.getWidth()) + newX;
                    // endX is the handle's left edge; it must stay at least cutLeftOffset plus the
                    // left bar's width plus minClipLength. Container 1000, handle 40, limit 300
                    // gives newX -660 and endX 300.
                    if (endX < container.cutLeftOffset + container.getLeftFrameBar().getWidth() + container.minClipLength) {
                        newX = -((float) container.getWidth() - (container.cutLeftOffset + container.getLeftFrameBar().getWidth() + container.minClipLength) - (float) v.getWidth());
                    }

                    v.setTranslationX(newX);
                    this.container.cutRightX = (float) v.getLeft() + newX;
                    this.container.updateShadowBounds();
                    this.container.invalidate();
                    break;
                }
        }

        return false;
    }
}
