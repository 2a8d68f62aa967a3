/*
 * RecyclerView that caps fling speed at 8000 in each direction and can switch off scrolling. With
 * scrollEnabled false, it reports a vertical scroll range of zero and never intercepts touches.
 * Touch handling swallows exceptions and OutOfMemoryError, reporting the event as not handled.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    public boolean scrollEnabled = true;

    public SpeedRecyclerView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Example: a fling of (12000, -9500) is passed on as (8000, -8000), while a zero velocity
        // stays zero.
        return super.fling(velocityX > 0 ? Math.min(velocityX, 8000)
                : Math.max(velocityX, -8000), velocityY > 0 ? Math.min(velocityY, 8000) : Math.max(velocityY, -8000));
    }

    @Override
    public int computeVerticalScrollRange() {
        return this.scrollEnabled ? super.computeVerticalScrollRange() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        try {
            handled = super.onTouchEvent(event);
        } catch (Exception e) {
        } catch (OutOfMemoryError error) {
        }
        return handled;
    }
}
