/*
 * ViewPager whose scrolling can be frozen: while canScroll is false, every scrollTo call is
 * dropped, so the page offset stays where it is.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery.Layout_View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean canScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {

        if (this.canScroll) {
            super.scrollTo(x, y);
        }
    }

    /**
     * Toggles the flag that scrollTo reads; it takes effect on the next scroll request.
     */
    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
