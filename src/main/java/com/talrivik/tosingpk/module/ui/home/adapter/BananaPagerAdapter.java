/*
 * Feeds a ViewPager with banner fragments, one page per list entry, in list order.
 */
package com.talrivik.tosingpk.module.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.LinkedList;

/**
 * Pages over the banner fragments in the order of the list.
 */
public class BananaPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held as passed, not copied; get(position) on a LinkedList walks the list to that index.
     */
    private final LinkedList<FragmentVideo1> fragments;

    public BananaPagerAdapter(FragmentManager fm, LinkedList<FragmentVideo1> fragments) {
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
