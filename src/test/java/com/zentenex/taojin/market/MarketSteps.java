/*
 * Lookup helpers the market tests share for reading product names out of a list and finding a tab
 * by its label.
 */
package com.zentenex.taojin.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentenex.taojin.R;


import java.util.ArrayList;
import java.util.List;

/** Steps shared by the market tests: what a list or tab row shows. */
class MarketSteps {


    /** The names shown by the quote rows of a list (list position 0 is the pull label). */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            // Children without tv_name, such as the pull label, are skipped rather than failing.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The tab of a horizontal list that shows text. */
    static View tab(View horizontalList, String text) {
        // The horizontal list must hold one row container whose children are the tabs; a child
        // without a tv_name TextView fails with a NullPointerException.
        ViewGroup row = (ViewGroup) ((ViewGroup) horizontalList).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView tab = (TextView) row.getChildAt(i).findViewById(R.id.tv_name);
            if (text.equals(tab.getText().toString())) {
                return tab;
            }
        }
        // Fails with the tab's text instead of returning null to the caller.
        throw new AssertionError("no tab " + text);
    }
}
