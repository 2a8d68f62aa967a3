/*
 * A ViewPager whose scrolling can be switched off: while canScroll is false, scrollTo calls are
 * dropped and the page offset stays put; setIsCanScroll sets the flag, which starts true.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public
class CustomViewPager extends ViewPager
{

    public boolean canScroll = true;

    public
            CustomViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public
            void scrollTo(int x, int y)
    {
        if (canScroll)
        {
            super.scrollTo(x, y);
        }
    }

    public
            void setIsCanScroll(boolean isCanScroll)
    {
        this.canScroll = isCanScroll;
    }
}
