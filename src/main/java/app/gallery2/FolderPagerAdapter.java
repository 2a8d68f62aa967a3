/*
 * Supplies a ViewPager with fixed lists of fragments and titles, giving one page per fragment and
 * the title at the same index.
 */
package app.gallery2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FolderPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public List<String> pageNames;
    public List<String> titles;

    public FolderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.pageNames = pageNames;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least getCount() entries, or the later pages throw
        // IndexOutOfBoundsException here.
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
