/*
 * Callbacks that report a selected emoji or a backspace, each with an Emojicon.
 */
package com.zentenex.taojin.view;

import com.zentenex.taojin.model.Emojicon;

public interface OnOperationListener {
    void selectedEmoji(Emojicon emojicon);
    void selectedBackSpace(Emojicon emojicon);


}
