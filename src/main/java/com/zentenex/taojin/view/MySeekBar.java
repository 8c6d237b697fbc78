/*
 * An abstract stepper built around a SeekBar whose progress is offset by 7 steps of mRange.
 * getValue returns (progress + 7) × mRange, and the label shows that value with mSuffix and a
 * price of count × amount × (progress + 7). The plus and minus buttons move one step. When
 * isChanedAble is false, button taps change nothing and drags snap back, but the listener is still
 * called. The label is repositioned after layout so it follows the thumb.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentenex.taojin.R;
import com.zentenex.taojin.model.MySeekBarListener;
import com.zentenex.taojin.utils.ArithUtil;

/**
 * 自定义seekBar
 */
public abstract class MySeekBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private static final String TAG = MySeekBar.class.getSimpleName();
    protected Context mContext;
    protected View mView;

    protected TextView tv_value;
    protected TextView tv_min;
    protected TextView tv_max;
    protected SeekBar sb_progress;
    protected View bt_sub;
    protected View bt_add;

    /**
     * mRange and mSuffix are only read in this class, so a subclass must assign them before values
     * or labels are set.
     */
    protected int mRange;
    protected MySeekBarListener mySeekBarListener;
    protected String mSuffix;
    private double mAmount;
    private int mCount;
    private int defaultValue;
    private boolean isChanedAble = true; //是否可以被修改


    public boolean isChanedAble() {
        return isChanedAble;
    }

    public void setChanedAble(boolean chanedAble) {
        isChanedAble = chanedAble;
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);


        mContext = context;
        // Runs inside the superclass constructor, before the subclass's field initializers, so
        // implementations cannot rely on their own fields. The returned view must contain every id
        // looked up below.
        mView = setContentView();
        tv_value = (TextView) mView.findViewById(R.id.tv_value);
        tv_min = (TextView) mView.findViewById(R.id.tv_min);
        tv_max = (TextView) mView.findViewById(R.id.tv_max);
        tv_max = (TextView) mView.findViewById(R.id.tv_max);
        sb_progress = (SeekBar) mView.findViewById(R.id.sb_progress);
        bt_sub = mView.findViewById(R.id.bt_sub);
        bt_add = mView.findViewById(R.id.bt_add);

        bt_add.setOnClickListener(this);
        bt_sub.setOnClickListener(this);
        sb_progress.setOnSeekBarChangeListener(this);
    }

    protected abstract View setContentView();

    @Override
    public void onClick(View view) {
        // When locked, a tap leaves progress unchanged but still reports the current progress.
        if (!isChanedAble) {
            valueChange();
        } else {
            switch (view.getId()) {
                case R.id.bt_sub:
                    if (sb_progress.getProgress() > 0) {
                        sb_progress.setProgress(sb_progress.getProgress() - 1);
                        valueChange();
                    }
                    break;
                case R.id.bt_add:
                    if (sb_progress.getProgress() < sb_progress.getMax()) {
                        sb_progress.setProgress(sb_progress.getProgress() + 1);
                        valueChange();
                    }
                    break;
            }
        }
    }

    /**
     * The last progress seen, so setK_amount can redraw the label at the current step.
     */
    private int mPosition = 0;
    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        mPosition = progress;
        setPosition(progress + 7);
        // Waits one layout pass so the label's new text width is measured. The listener removes
        // itself, so it runs once per change.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int position = sb_progress.getProgress();
                float barWidth = seekBar.getMeasuredWidth();
                float barX = sb_progress.getX();
                // The thumb x is the bar x plus width × progress / max. Subtracting the same
                // fraction of the text width aligns the label's left edge at the minimum and its
                // right edge at the maximum. For example, with width 600, max 10, progress 5, bar
                // x 20 and text width 80: 320 − 40 = 280, which centers the label.
                float thumbX = barWidth * position / sb_progress.getMax() + barX;
                float textWidth = getTextWidth() * position / sb_progress.getMax();
                tv_value.setX(thumbX - textWidth);
            }

        });
    }

    /**
     * Stores the unit amount and count, then redraws the label at the current step.
     */
    public void setK_amount(double k_amount, int count) {
        mAmount = k_amount;
        mCount = count;
        setPosition(mPosition + 7);
    }

    /**
     * For position 9 with mRange 10, count 2 and amount 1.5, the text is 90, then the suffix, then
     * 2 × 1.5 × 9 = 27 in parentheses with 元.
     */
    private void setPosition(int position) {
        if (position == 0) {
            if (mSuffix.isEmpty()) {
                tv_value.setTextSize(13);
                tv_value.setText((mRange * position) + mSuffix + "(" + ArithUtil.mul((ArithUtil.mul(mCount, mAmount)), position) + "元)");
            } else {
                tv_value.setTextSize(13);
                tv_value.setText((mRange * 7) + mSuffix + "(" + ArithUtil.mul((ArithUtil.mul(mCount, mAmount)), 7) + "元)");
            }
        } else {
            tv_min.setTextSize(13);
            tv_value.setVisibility(View.VISIBLE);
            tv_value.setText((mRange * position) + mSuffix + "(" + ArithUtil.mul((ArithUtil.mul(mCount, mAmount)), position) + "元)");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        bt_sub.setEnabled(false);
        bt_add.setEnabled(false);
        // When locked, remembers the starting progress so onStopTrackingTouch can restore it.
        if (!isChanedAble) {
            defaultValue = sb_progress.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        bt_add.setEnabled(true);
        bt_sub.setEnabled(true);
        if (!isChanedAble) {
            sb_progress.setProgress(defaultValue);
        }
        valueChange();
    }

    public void setMySeekBarListener(MySeekBarListener mySeekBarListener) {
        this.mySeekBarListener = mySeekBarListener;
    }

    public void setMaxValue(int value) {
        // Integer division, then the 7-step offset. For value 100 and mRange 10, max is 3, so
        // progress 0 to 3 maps to values 70 to 100.
        sb_progress.setMax(value / mRange - 7);
        tv_max.setText(value + mSuffix);
    }

    public void setValue(int value) {
        // The inverse of getValue. Value 90 with mRange 10 gives progress 2.
        sb_progress.setProgress((value / mRange) - 7);
    }

    public void setOrderValue(int value) {
        // Unlike setValue, applies no 7-step offset, so value 30 with mRange 10 gives progress 3.
        sb_progress.setProgress(value / mRange);
    }



    public int getValue() {
        return (sb_progress.getProgress() + 7) * mRange;
    }

    private void valueChange() {
        if (mySeekBarListener != null) {
            // The listener receives the raw progress, not the value from getValue.
            mySeekBarListener.onValueChange(sb_progress.getProgress());
        }
    }

    /**
     * Measures the label's current text with the label's own paint.
     */
    private float getTextWidth() {
        TextPaint textPaint = tv_value.getPaint();
        return textPaint.measureText(tv_value.getText().toString());
    }


}
