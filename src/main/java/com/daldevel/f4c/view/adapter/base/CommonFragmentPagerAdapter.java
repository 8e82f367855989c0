/*
 * Serves pager pages from the list passed in, kept by reference: page i is fragments.get(i), and
 * the page count is the list size.
 */
package com.daldevel.f4c.view.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
