/*
 * Extends CountDownTimer, and an optional TextView follows the count. finishTimeCount calls
 * cancel, which does not call onFinish, so a bound view stays disabled and keeps its last number
 * until something else changes it.
 */
package com.zentenex.taojin.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown. With a TextView it shows the seconds left in it and keeps it disabled, then shows
 * finishText and enables it again (SMS code buttons, the welcome page). Without one, subclasses
 * override onTick/onFinish; Long.MAX_VALUE durations are used for polling.
 */
public class TimeCount extends CountDownTimer {

    private TextView mView;
    private String mFinishText;

    public TimeCount(long millisInFuture, long countDownInterval) {
        // CountDownTimer adds the duration to the clock, so Long.MAX_VALUE would overflow and
        // finish at once; half of it is still endless.
        super(Math.min(millisInFuture, Long.MAX_VALUE / 2), countDownInterval);
    }

    public TimeCount(TextView view, long millisInFuture, long countDownInterval, String finishText) {
        this(millisInFuture, countDownInterval);
        this.mView = view;
        this.mFinishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mView != null) {
            // Disabled again on every tick, so clicks during the count cannot restart it.
            mView.setEnabled(false);
            // Rounded up, so a 3000 ms count shows 3, 2, 1.
            mView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mView != null) {
            // A null finishText gives an empty view, because TextView shows null text as empty.
            mView.setText(mFinishText);
            mView.setEnabled(true);
        }
    }

    public void finishTimeCount() {
        cancel();
    }
}
