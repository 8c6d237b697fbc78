/*
 * Callback pair for a dialog's two buttons, one method for each button.
 */
package com.zentenex.taojin.listener;

/**
 * The two buttons of a PublicDialog; right is the action button.
 */
public interface CustomBtnListener {
    void leftClick();

    void rightClick();
}
