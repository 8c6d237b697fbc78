/*
 * Passes only the item position, not which child view was tapped.
 */
package com.zentenex.taojin.listener;

/**
 * A child view of a list item was tapped; position is the item's.
 */
public interface ItemChildClicklistener {
    void childClickListener(int position);
}
