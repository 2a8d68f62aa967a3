/*
 * Image view that is always measured as a square: the width spec is passed for both dimensions, so
 * the height follows the width.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
