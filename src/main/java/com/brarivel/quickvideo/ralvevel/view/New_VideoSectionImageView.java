/*
 * Measures an image view by passing its height spec as both the width spec and the height spec, so
 * its width follows its height.
 */
package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class New_VideoSectionImageView extends AppCompatImageView {
    public New_VideoSectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Because the incoming width spec is dropped, a width set in layout XML has no effect on the
     * measured size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure as a square based on the height spec
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
