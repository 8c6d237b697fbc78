/*
 * Stand-in for the com.focus.common.client library's widget.OnItemClickListener: the item callback
 * of AlertView.
 */
package com.focus.common.client.widget;

public interface OnItemClickListener {

    /**
     * @param o        the AlertView
     * @param position the item's index (destructive items first, then the others); -1 for cancel
     */
    void onItemClick(Object o, int position);
}
