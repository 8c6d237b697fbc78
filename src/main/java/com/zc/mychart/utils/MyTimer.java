/*
 * Leaves only onTick to subclasses: running out of time does nothing, and finishTimer cancels any
 * pending ticks.
 */
package com.zc.mychart.utils;

import android.os.CountDownTimer;

/**
 * A countdown timer whose subclasses only handle ticks; the first tick comes right after start().
 */
public abstract class MyTimer extends CountDownTimer {

    public MyTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
    }

    /**
     * Stops the ticks.
     */
    public void finishTimer() {
        cancel();
    }
}
