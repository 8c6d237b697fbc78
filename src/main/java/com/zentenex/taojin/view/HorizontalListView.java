/*
 * Lays out every adapter item side by side in a single LinearLayout inside a horizontal scroll
 * view. setAdapter swaps the data observer and rebuilds the row. Each data change runs fillViews,
 * which walks the positions in order. At each position it passes the existing child as convertView
 * when its recorded type matches, and puts the returned view at the same index. mTypes carries
 * each child's view type from one rebuild to the next.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling row of an adapter's views. The row is rebuilt on every
 * notifyDataSetChanged; each position gets its previous view back as convertView when the view
 * type is unchanged, so row holders keep working. Clicks are handled inside the adapters.
 */
public class HorizontalListView extends HorizontalScrollView {

    private LinearLayout mContainer;
    private ListAdapter mAdapter;
    /** View type of each child, so a child is reused only for the same type. */
    private int[] mTypes = new int[0];

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            // Invalidation drops every child and all recorded types, so the next change builds
            // every view anew.
            mContainer.removeAllViews();
            mTypes = new int[0];
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's later changes from rebuilding this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Clearing the old children means a new adapter is never handed another adapter's views as
        // convertView.
        mContainer.removeAllViews();
        mTypes = new int[0];
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fillViews() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = mAdapter.getItemViewType(i);
            View old = null;
            // Example: the child at position 2 was type 1 but the adapter now says type 0. old
            // stays null, so a fresh view is requested.
            if (i < mContainer.getChildCount() && i < mTypes.length && mTypes[i] == types[i]) {
                old = mContainer.getChildAt(i);
            }
            View child = mAdapter.getView(i, old, mContainer);
            // If the adapter returns the same view, the child was updated in place and stays at
            // index i.
            if (child != old) {
                if (old != null) {
                    mContainer.removeViewAt(i);
                } else if (i < mContainer.getChildCount()) {
                    // A child of another type sits here; it cannot be reused.
                    mContainer.removeViewAt(i);
                }
                // A view still attached to another parent has to be detached first, because
                // addView throws for a view that already has a parent.
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Rows inflated without a parent get wrap_content in both directions.
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                mContainer.addView(child, i, lp);
            }
        }
        // Drops the children past the new end.
        while (mContainer.getChildCount() > count) {
            mContainer.removeViewAt(mContainer.getChildCount() - 1);
        }
        mTypes = types;
    }
}
