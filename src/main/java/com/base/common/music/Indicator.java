package com.base.common.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The music rows' playing indicator; IndicatorAnimatorListener redraws it on each frame of its
 * animation.
 */
public class Indicator extends View {
    public Indicator(Context context) {
        super(context);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
