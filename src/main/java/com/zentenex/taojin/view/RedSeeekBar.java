/*
 * Sets up the inherited seek bar from XML: setContentView supplies the red layout and initData the
 * range and the label texts.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zentenex.taojin.R;

/**
 * Red twin of GreenSeeekBar (take-profit bar). It takes the same range and suffix attributes.
 */
public class RedSeeekBar extends MySeekBar {
    public RedSeeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(attrs);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.view_red_seekbar, this, true);
    }

    private void initData(AttributeSet attrs) {
        // The GreenSeeekBar styleable is read, so one set of XML attributes serves both bars.
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.GreenSeeekBar);
        // Index 0 is the range (default 1), index 1 the suffix, as in GreenSeeekBar.
        mRange = arr.getInt(0, 1);
        String text = arr.getString(1);
        if (text != null) {
            mSuffix = text;
            tv_value.setTextSize(12);
            // The minimum label changes only when a suffix is given; for example, a suffix "x"
            // shows "7x".
            tv_min.setText(7 + mSuffix);
        } else {
            mSuffix = "";
            tv_value.setTextSize(12);
        }
        // Recycling hands the TypedArray back for reuse, so it must not be read after this.
        arr.recycle();
    }
}
