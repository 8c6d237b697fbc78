/*
 * Feeds a tabbed pager from a fragment list and an optional array of titles, both kept by
 * reference.
 */
package com.zentenex.taojin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragments with page titles. The count follows the fragments, since callers may pass more
 * titles than fragments.
 */
public class PublicFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private String[] mTitles;

    public PublicFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null array, or a position past its end, gives no title instead of an index error.
        if (mTitles != null && position < mTitles.length) {
            return mTitles[position];
        }
        return null;
    }
}
