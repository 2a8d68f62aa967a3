/*
 * One-shot layout callback that stores strip.A.getCurrentItem() in strip.C and passes it, with 0,
 * to strip.b.
 */
package tabstrip;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final AdvancedPagerSlidingTabStrip strip;

    public TabStripLayoutListener(AdvancedPagerSlidingTabStrip strip)
    {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout()
    {
        // The listener removes itself first so that later layout passes don't repeat this work.
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        strip.C = strip.A.getCurrentItem();
        strip.b(strip.C, 0);
    }
}
