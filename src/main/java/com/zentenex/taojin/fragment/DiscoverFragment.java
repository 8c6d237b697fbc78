/*
 * Shows the discover tab: a title bar above a pager whose adapter, built on the child fragment
 * manager with a two-entry title array, holds one CircleFragment page.
 */
package com.zentenex.taojin.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.PublicFragmentAdapter;
import com.zentenex.taojin.base.BaseFragment;
import com.zentenex.taojin.view.NoScrollViewPager;
import com.zentenex.taojin.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends BaseFragment{

    private static final String TAG = DiscoverFragment.class.getSimpleName();
    private TitleBar mTitle;
    private NoScrollViewPager viewPager;
    private PublicFragmentAdapter mAdapter;
    private String[] title = new String[]{"任务","积分"};
    /**
     * A field, so it survives view re-creation; initVariable adds to it only while it is empty.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initVariable() {
        // The view, and so this method, comes back after the tab's view was destroyed; the page
        // stays one and belongs to this fragment's own manager.
        if (fragments.isEmpty()) {
            fragments.add(new CircleFragment());
        }
        // A new adapter is built each time the view is created, since viewPager is a fresh view
        // each time.
        mAdapter = new PublicFragmentAdapter(getChildFragmentManager(), fragments, title);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(mAdapter);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void findViews(View contentView) {
        // Both views must be found here, since initVariable configures viewPager.
        mTitle = (TitleBar)contentView.findViewById(R.id.tab_title);
        viewPager = (NoScrollViewPager)contentView.findViewById(R.id.view_page);
    }

    @Override
    protected void setListensers() {
    }

}
