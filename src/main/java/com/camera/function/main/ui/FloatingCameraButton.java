package com.camera.function.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A second shutter the user can drag anywhere over the preview; a tap (a touch that hardly moved)
 * counts as a click for the listener, and its place is read back to be remembered.
 */
public class FloatingCameraButton extends ImageView {
    public interface OnFloatingButtonClickListener {
    }

    public OnFloatingButtonClickListener clickListener;
    public float downX;
    public float downY;
    public boolean dragged;

    public FloatingCameraButton(Context context) {
        super(context);
    }

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatingCBClickListener(OnFloatingButtonClickListener listener) {
        clickListener = listener;
    }

    public float getFloatButtonPositionX() {
        return getX();
    }

    public float getFloatButtonPositionY() {
        return getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                if (Math.abs(x - getX()) > 8 || Math.abs(y - getY()) > 8) {
                    dragged = true;
                }
                if (dragged) {
                    setX(x);
                    setY(y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                    if (clickListener instanceof ShutterCallback) {
                        ((ShutterCallback) clickListener).activity.onShutterClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
