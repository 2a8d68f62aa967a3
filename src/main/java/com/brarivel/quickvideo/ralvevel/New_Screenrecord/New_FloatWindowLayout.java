package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class New_FloatWindowLayout extends FrameLayout {
    public boolean intercepting;
    public float downX;
    public float downY;

    public New_FloatWindowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Intercepts the gesture only once the finger has moved beyond the touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_DOWN records where the finger landed and returns the gesture to the children
            // until it moves.
            case MotionEvent.ACTION_DOWN:
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                this.intercepting = false;
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_UP ends any interception.
                this.intercepting = false;
                break;
            // On ACTION_MOVE, a move within the slop on both axes stays with the
            // children, so taps on child views still land. Crossing it on either axis takes the
            // gesture.
            case MotionEvent.ACTION_MOVE:
                this.intercepting = true;
                if (Math.abs(this.downX - motionEvent.getX()) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(this.downY - motionEvent.getY()) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    this.intercepting = false;
                    break;
                }
                break;
        }
        return this.intercepting;
    }
}
