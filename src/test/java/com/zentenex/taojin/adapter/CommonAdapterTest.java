/*
 * Checks that CommonAdapter reads from the very list its caller passed in. A minimal TextAdapter
 * is shown in a HorizontalListView, and its rows are read back as text. One test edits the
 * caller's list and calls notifyDataSetChanged. The other calls setDataSource and checks that both
 * the caller's list and the rows hold the new items, even when the list passed in is the adapter's
 * own.
 */
package com.zentenex.taojin.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenex.taojin.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens keep their own list, change it and call notifyDataSetChanged (the market tabs of
 * MarketFragment in a HorizontalListView, the pending orders of HangIngListView, ...). The rows
 * must follow those changes, and setDataSource must refill that same list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reuses convertView when one is given and otherwise builds a TextView from CommonAdapter's
     * mContext. getItem comes from the list held by CommonAdapter.
     */
    private static class TextAdapter extends CommonAdapter<String> {
        TextAdapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
            tv.setText(getItem(position));
            return tv;
        }
    }

    /**
     * Reads the texts of the LinearLayout that HorizontalListView keeps as its first child, one
     * TextView per item.
     */
    private static List<String> rows(HorizontalListView view) {
        LinearLayout row = (LinearLayout) view.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void rowsFollowTheCallersList() {
        List<String> appList = new ArrayList<>();
        TextAdapter adapter = new TextAdapter(context, appList);
        HorizontalListView view = new HorizontalListView(context, null);
        view.setAdapter(adapter);
        // An empty list gives no rows.
        assertEquals(0, rows(view).size());

        // The fetched tabs arrive in the caller's own list.
        appList.addAll(Arrays.asList("A", "B", "C"));
        adapter.notifyDataSetChanged();
        assertEquals(Arrays.asList("A", "B", "C"), rows(view));

        appList.remove(1);
        appList.set(0, "Z");
        adapter.notifyDataSetChanged();
        // remove(1) leaves [A, C], and set(0, "Z") makes it [Z, C].
        assertEquals(Arrays.asList("Z", "C"), rows(view));
    }

    @Test
    public void setDataSourceRefillsTheSharedList() {
        List<String> shared = new ArrayList<>(Arrays.asList("x", "y"));
        TextAdapter adapter = new TextAdapter(context, shared);
        HorizontalListView view = new HorizontalListView(context, null);
        view.setAdapter(adapter);

        adapter.setDataSource(Arrays.asList("1", "2", "3"));
        // The caller's list now holds the new items, so setDataSource refilled it rather than
        // switching to another list.
        assertEquals(Arrays.asList("1", "2", "3"), shared);
        assertEquals(Arrays.asList("1", "2", "3"), rows(view));
        // getItem reads from that same refilled list.
        assertSame("3", adapter.getItem(2));

        // Handing the adapter its own list again must not empty it.
        adapter.setDataSource(shared);
        // Clearing the list before copying from it would leave nothing. The count of 3 shows the
        // items survive.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("1", "2", "3"), rows(view));
    }
}
