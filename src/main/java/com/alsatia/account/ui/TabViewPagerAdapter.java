/*
 * Gives a ViewPager a fixed list of fragments, with tab titles taken from a parallel list of
 * strings at the same positions.
 */
package com.alsatia.account.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTabIndicators;

    public TabViewPagerAdapter(FragmentManager fm, List<String> tabIndicators, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
        this.mTabIndicators = tabIndicators;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // If the title list is null or shorter than the fragment list, the title falls back to "".
        // For example, with 3 fragments and 2 titles, position 2 gets "".
        return mTabIndicators != null && mTabIndicators.size() > position
                ? mTabIndicators.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        // Pages come straight from the supplied list, so the fragments list must be non-null and
        // hold one entry for each position counted by getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
