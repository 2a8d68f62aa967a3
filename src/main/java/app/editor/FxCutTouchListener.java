/*
 * Drags a view horizontally inside the container's cut range. Down records the touch x. Each move
 * shifts the translation by the offset from that point, clamps it, and reports the play position
 * with false. Up and cancel report it with true. Every event is consumed.
 */
package app.editor;

import kotlin.jvm.internal.Intrinsics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_FxContainer;

public final class FxCutTouchListener implements View.OnTouchListener {
    public final New_FxContainer container;
    public float downX;

    public FxCutTouchListener(New_FxContainer container) {
        this.container = container;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(motionEvent, "event");

        float cutRightX;
        int action = motionEvent.getAction();
        // Actions other than down, up, move and cancel are consumed without notifying the
        // container.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    Log.e("ssssssssssssss", "      ");

                    float x = motionEvent.getX() - downX;
                    if (x != 0.0f) {
                        // Keep the progress handle inside the cut range
                        float value = view.getTranslationX() + x;
                        float handleWidth = container.realProgressBarWidth;
                        float rightLimit = container.getCutRightX();
                        // Example: cutLeft 100, cutRight 500, handle width 40 and a proposed 480
                        // gives 460, because 480 + 40 exceeds 500.
                        if (handleWidth + value > rightLimit) {
                            cutRightX = container.getCutRightX() - container.realProgressBarWidth;
                        } else {
                            cutRightX = value;
                        }
                        // The left clamp runs last, so when the range is narrower than the handle,
                        // the left edge wins.
                        if (cutRightX < container.getCutLeftX()) {
                            cutRightX = container.getCutLeftX();
                        }
                        view.setTranslationX(cutRightX);
                        container.notifyPlayPosition(false);
                    }
                    return true;
                } else if (action != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
            container.notifyPlayPosition(true);
            return true;
        }
        downX = motionEvent.getX();
        return true;
    }
}
