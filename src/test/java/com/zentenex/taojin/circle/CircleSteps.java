/*
 * Shared helpers for the circle tests. circleList hosts the post list and waits for its first
 * page. adapter unwraps the header wrapper to reach the post adapter, and row finds a post's bound
 * row by its decoded text.
 */
package com.zentenex.taojin.circle;

import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zentenex.taojin.Backend;
import com.zentenex.taojin.R;
import com.zentenex.taojin.adapter.CircleAdapter;
import com.zentenex.taojin.fragment.CircleFragment;
import com.zentenex.taojin.model.InvitationIndexModel;

import org.robolectric.Robolectric;

/**
 * Steps of the community tests: the circle list as DiscoverFragment shows it.
 */
final class CircleSteps {


    /**
     * CircleFragment in a plain FragmentActivity, made visible the way DiscoverFragment's pager
     * does, once page 1 has arrived.
     */
    static ListView circleList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleFragment fragment = new CircleFragment();
        // Set before the add, so the fragment starts out the way the pager's shown page would.
        fragment.setUserVisibleHint(true);
        // commitNow runs the add at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.circle_frag_list))
                .getRefreshableView();
        Backend.waitFor(() -> adapter(list).getCount() > 0);
        return list;
    }

    static CircleAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // ListView wraps its adapter this way when it has header or footer views.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (CircleAdapter) adapter;
    }

    /** The row of the listed post whose text is content. */
    static View row(ListView list, String content) {
        CircleAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            InvitationIndexModel.ResponseBean.DataBeanX.ListBean post =
                    (InvitationIndexModel.ResponseBean.DataBeanX.ListBean) adapter.getItem(i);
            // Post text is stored Base64-encoded without padding. It is decoded with the platform
            // charset and compared whole.
            if (content.equals(new String(Base64.decode(post.getData().getContent(), Base64.NO_PADDING)))) {
                return adapter.getView(i, null, list);
            }
        }
        // The test fails here rather than getting null back when no listed post matches.
        throw new AssertionError("not listed: " + content);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
