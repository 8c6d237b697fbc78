/*
 * Single-method callback that hands listeners the new integer progress value.
 */
package com.zentenex.taojin.model;

/** Told when a MySeekBar's value changes. */
public interface MySeekBarListener {
    void onValueChange(int progress);
}
