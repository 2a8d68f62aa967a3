/*
 * Keeps the activity's four beauty tab flags in step with the beauty pager. Each selected page
 * from 0 to 3 sets exactly one of beautySelected, isMuted, faceliftOn and bigEyesOn to true,
 * clears the other three, and redraws the buttons. Scroll callbacks do nothing.
 */
package app.preview.listener;

import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.ui.CameraPreviewActivity;

public class PagerChangeListener implements ViewPager.OnPageChangeListener {

    public final CameraPreviewActivity activity;

    public PagerChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }


    /**
     * No work during a drag; only the settled selection changes state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages map as 0 beauty, 1 isMuted, 2 facelift and 3 bigEyes, the same pages the tab click
        // listeners select. A position outside 0 to 3 changes nothing. When a tab click calls
        // setCurrentItem, this handler can run again with the same flags.
        switch (position) {
            case 0:
                activity.beautySelected = true; activity.isMuted = false; activity.faceliftOn = false; activity.bigEyesOn = false;
                activity.updateBeautyButtons();
                break;
            case 1:
                activity.beautySelected = false; activity.isMuted = true; activity.faceliftOn = false; activity.bigEyesOn = false;
                activity.updateBeautyButtons();
                break;
            case 2:
                activity.beautySelected = false; activity.isMuted = false; activity.faceliftOn = true; activity.bigEyesOn = false;
                activity.updateBeautyButtons();
                break;
            case 3:
                activity.beautySelected = false; activity.isMuted = false; activity.faceliftOn = false; activity.bigEyesOn = true;
                activity.updateBeautyButtons();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
