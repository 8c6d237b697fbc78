/*
 * Single no-argument callback for a dialog being cancelled.
 */
package com.zentenex.taojin.model;

/** Told when a dialog is cancelled. */
public interface DialogListener {
    void onCancel();
}
