/*
 * A RecyclerView that caps fling speed on both axes. While scrollEnabled is false it reports a
 * vertical scroll range of zero and never intercepts touches from its children. Exceptions thrown
 * while handling a touch are swallowed.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public
class SpeedRecyclerView extends RecyclerView
{

    public boolean scrollEnabled = true;

    public
            SpeedRecyclerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public
            boolean fling(int velocityX, int velocityY)
    {
        // Limit the fling velocity to 8000 in either direction
        velocityX = velocityX > 0 ? Math.min(velocityX, 8000) : Math.max(velocityX, -8000);
        // Same cap vertically: -12000 becomes -8000, 5000 stays 5000 and 0 stays 0.
        velocityY = velocityY > 0 ? Math.min(velocityY, 8000) : Math.max(velocityY, -8000);
        return super.fling(velocityX, velocityY);
    }

    @Override
    public
            int computeVerticalScrollRange()
    {
        if (!scrollEnabled)
        {
            return 0;
        }
        return super.computeVerticalScrollRange();
    }

    @Override
    public
            boolean onInterceptTouchEvent(MotionEvent e)
    {
        if (!scrollEnabled)
        {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }
    /**
     * Any exception from the base handling is caught and the touch is reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent m)
    {
        try
        {
            return super.onTouchEvent(m);
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
