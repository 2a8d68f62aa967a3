/*
 * Stand-in for com.lhh.apst.library.AdvancedPagerSlidingTabStrip (not served by Maven Central): a
 * horizontally scrolling row of tabs bound to a ViewPager, one tab per page with the page's title and,
 * when the adapter is an IconTabProvider, its icon (the selected icon on the current page), and a line
 * under the current tab. Tapping a tab turns the pager to its page.
 */
package com.lhh.apst.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class AdvancedPagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = 0xFF3F7FE0;

    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private int textColor = 0xFF757575;
    private ViewPager pager;
    private int currentPosition;

    public AdvancedPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        indicatorPaint.setColor(INDICATOR_COLOR);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes one tab per page of the pager's adapter and follows the pager's page from now on. */
    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(color);
        }
    }

    private void select(int position) {
        currentPosition = position;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (adapter instanceof IconTabProvider) {
                IconTabProvider provider = (IconTabProvider) adapter;
                Drawable icon = drawable(i == position ? provider.getPageSelectIcon(i) : provider.getPageIcon(i));
                if (icon != null) {
                    Rect bounds = provider.getPageIconBounds(i);
                    icon.setBounds(bounds != null ? bounds
                            : new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight()));
                }
                tab.setCompoundDrawables(null, icon, null, null);
            }
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    /** An icon given as a drawable resource id or as a Drawable. */
    private Drawable drawable(Object icon) {
        if (icon instanceof Integer) {
            return getContext().getDrawable((Integer) icon);
        }
        return icon instanceof Drawable ? (Drawable) icon : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * density, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    /** An adapter that gives each page a tab icon. */
    public interface IconTabProvider {

        Object getPageIcon(int position);

        Object getPageSelectIcon(int position);

        Rect getPageIconBounds(int position);
    }
}
