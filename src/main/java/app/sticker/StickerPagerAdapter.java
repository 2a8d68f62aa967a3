package app.sticker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Supplies a FragmentPagerAdapter with a fixed list of fragments, one page per entry, in list
 * order.
 */
public class StickerPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public List<Fragment> fragments;
    public List<String> titles;

    public StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes the stored list directly. The list is held by reference, so changes to
        // it change the pages.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
