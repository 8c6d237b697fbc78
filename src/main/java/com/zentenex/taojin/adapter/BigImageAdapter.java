/*
 * Pages a list of BigImageFragment objects. The constructor copies the given list into its own,
 * getItem returns the fragment at that index and getCount the list size. getItemPosition returns
 * POSITION_NONE, so each notifyDataSetChanged treats every page as changed.
 */
package com.zentenex.taojin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zentenex.taojin.fragment.BigImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置预览大图的adapter
 */

public class BigImageAdapter extends FragmentPagerAdapter {

    private static final String TAG = BigImageAdapter.class.getSimpleName();

    private List<BigImageFragment> fragments = new ArrayList<>();

    public BigImageAdapter(FragmentManager fm, List<BigImageFragment> fragment) {
        super(fm);
        fragments.clear();
        fragments.addAll(fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
