package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;

/**
 * A row of icon tabs over a ViewPager: one tab per page, a tap shows its page, and the tab of the
 * shown page is highlighted. A tab shows a drawable (setTabIcon) or an asset picture (setTabAsset,
 * the path without ".png").
 */
public class New_SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    public final LinearLayout tabStrip;
    public ViewPager viewPager;

    public New_SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_VERTICAL;
            tabStrip.addView(tab, params);
        }
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    public void setTabIcon(int position, int resId) {
        if (position < tabStrip.getChildCount()) {
            ((ImageView) tabStrip.getChildAt(position)).setImageResource(resId);
        }
    }

    public void setTabAsset(int position, String assetPath) {
        if (position >= tabStrip.getChildCount()) {
            return;
        }
        try (InputStream stream = getContext().getAssets().open(assetPath + ".png")) {
            ((ImageView) tabStrip.getChildAt(position)).setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
