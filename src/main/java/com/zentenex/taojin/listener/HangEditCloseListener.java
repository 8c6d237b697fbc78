/*
 * Single no-argument callback, called once a pending-order edit closes.
 */
package com.zentenex.taojin.listener;

/**
 * Told by the order dialog when a pending-order edit closes.
 */
public interface HangEditCloseListener {
    void hangEditCloseListener();
}
