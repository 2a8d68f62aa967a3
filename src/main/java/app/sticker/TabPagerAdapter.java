/*
 * FragmentPagerAdapter serving pages from a fixed list, where page i is fragments.get(i) and the
 * count is the list's size.
 */
package app.sticker;

import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public List<String> titles;

    public List<androidx.fragment.app.Fragment> fragments;

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, List<androidx.fragment.app.Fragment> fragments) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only for a page whose fragment is not already held by
        // the FragmentManager.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }




}
