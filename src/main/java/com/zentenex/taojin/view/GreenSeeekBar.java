/*
 * A MySeekBar that inflates the green layout and reads its range and unit suffix from XML
 * attributes. The minimum label is set only when a suffix is given.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zentenex.taojin.R;

public class GreenSeeekBar extends MySeekBar{
    public GreenSeeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(attrs);
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.view_green_seekbar, this, true);
    }

    /**
     * Attribute indices follow the styleable's declared order: 0 is the range (default 1) and 1 is
     * the suffix.
     */
    private void initData(AttributeSet attrs) {
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.GreenSeeekBar);
        mRange = arr.getInt(0, 1);
        String text = arr.getString(1);
        if (text!= null) {
            mSuffix = text;
            tv_value.setTextSize(12);
            // Integer-plus-string concatenation: with suffix "%" this shows "7%".
            tv_min.setText(7+mSuffix);
        } else {
            mSuffix = "";
            tv_value.setTextSize(12);
        }
        // Recycling hands the TypedArray back for reuse, so arr must not be read after this line.
        arr.recycle();
    }
}
