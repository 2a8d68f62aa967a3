package com.base.common.UI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Support on text scrolling.
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This method provide the view focused so that the marqueeTextView can be scrolled.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
