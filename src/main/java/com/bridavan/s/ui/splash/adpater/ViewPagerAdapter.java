/*
 * Pager adapter that serves the fragments from a list fixed at construction, so the page count and
 * order follow that list exactly.
 */
package com.bridavan.s.ui.splash.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 第 i 页就是列表里的第 i 个 Fragment；FragmentPagerAdapter 负责调用 setUserVisibleHint。
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list passed in is stored as given, not copied.
     */
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // The pager asks only for indices from 0 to getCount() - 1.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
