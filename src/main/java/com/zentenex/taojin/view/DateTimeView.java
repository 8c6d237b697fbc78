/*
 * A picker wheel that draws a list of strings in rows of fixed height, with the middle row larger
 * and darker as the selection. Touch drags add to mOffset. moveRows turns each half-row of travel
 * into one step of mCurrent and keeps the remainder. settle then animates the remainder back to
 * zero and reports the new item. onDraw places the rows from mCurrent and mOffset, wrapping
 * indices round the list when loops() allows it.
 */
package com.zentenex.taojin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zentenex.taojin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item sits in the middle row; dragging moves the
 * selection row by row and the listener hears the new item when the drag ends.
 */
public class DateTimeView extends View {

    /** Rows drawn above and below the selected one. */
    private static final int SIDE_ROWS = 2;

    private List<String> mData = new ArrayList<>();
    /**
     * Index into mData of the middle row. setSelected and the modulo steps in moveRows keep it in
     * range.
     */
    private int mCurrent = 0;
    /** Vertical shift of the rows during a drag, in pixels; within half a row. */
    private float mOffset = 0;
    /**
     * Y of the previous touch event, so each move adds only the new travel.
     */
    private float mLastY;
    /**
     * The selection at touch-down. settle compares against it to decide whether to call the
     * listener.
     */
    private int mDownIndex;
    private boolean canScroll = true;
    private boolean isLoop = true;

    private Paint mSelectedPaint;
    private Paint mNormalPaint;
    private float mRowHeight;
    private ValueAnimator mAnimator;
    private OnSelectListener mSelectListener;

    public DateTimeView(Context context) {
        this(context, null);
    }

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(getResources().getColor(R.color.c_333333));
        mSelectedPaint.setTextSize(sp(18));
        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setColor(getResources().getColor(R.color.c_999999));
        mNormalPaint.setTextSize(sp(14));
        mRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows a copy of the list with the first item selected.
     */
    public void setData(List<String> data) {
        mData = new ArrayList<>();
        // A null list gives an empty wheel, which draws nothing and ignores touch.
        if (data != null) {
            mData.addAll(data);
        }
        mCurrent = 0;
        mOffset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // Out-of-range indices are ignored, including the -1 that indexOf returns for unknown
        // text.
        if (index >= 0 && index < mData.size()) {
            mCurrent = index;
            mOffset = 0;
            invalidate();
        }
    }

    /**
     * Selects the item with this text; unknown text leaves the selection as it is.
     */
    public void setSelected(String text) {
        setSelected(mData.indexOf(text));
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mSelectListener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    /** The wheel wraps round only when its items fill every row, so no item shows twice. */
    private boolean loops() {
        // Example: with SIDE_ROWS 2, five or more items loop, and four items do not.
        return isLoop && mData.size() >= SIDE_ROWS * 2 + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is five rows: two above, the middle one, and two below. The default
        // width is three row heights.
        int height = resolveSize((int) (mRowHeight * (SIDE_ROWS * 2 + 1)), heightMeasureSpec);
        int width = resolveSize((int) (mRowHeight * 3), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mData.size();
        if (size == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // One extra row is drawn on each side, so a row sliding in during a drag is already
        // painted before it enters the visible band.
        for (int i = -SIDE_ROWS - 1; i <= SIDE_ROWS + 1; i++) {
            int index = mCurrent + i;
            if (loops()) {
                // The double modulo wraps negative indices: with size 7, index -2 becomes 5.
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            // mOffset shifts all rows together. A positive value moves them down.
            float y = centerY + i * mRowHeight + mOffset;
            Paint paint = (i == 0) ? mSelectedPaint : mNormalPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y.
            canvas.drawText(mData.get(index), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go elsewhere when scrolling is off or the list is empty.
        if (!canScroll || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    // Cancelling a running settle makes its cancel listener zero mOffset, so the
                    // new drag starts on the grid.
                    mAnimator.cancel();
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                mDownIndex = mCurrent;
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                moveRows();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    /**
     * Turns a shift of more than half a row into a change of the selected item. Dragging down
     * shows earlier items.
     */
    private void moveRows() {
        int size = mData.size();
        // Example: with 36px rows, an mOffset of 50 steps back one item and leaves mOffset at 14.
        // At the first item of a non-looping wheel, the offset is held at half a row instead.
        while (mOffset > mRowHeight / 2) {
            if (!loops() && mCurrent == 0) {
                mOffset = Math.min(mOffset, mRowHeight / 2);
                break;
            }
            // Adding size before the modulo keeps the index non-negative when stepping back from
            // 0.
            mCurrent = (mCurrent - 1 + size) % size;
            mOffset -= mRowHeight;
        }
        while (mOffset < -mRowHeight / 2) {
            if (!loops() && mCurrent == size - 1) {
                mOffset = Math.max(mOffset, -mRowHeight / 2);
                break;
            }
            mCurrent = (mCurrent + 1) % size;
            mOffset += mRowHeight;
        }
    }

    /**
     * Slides the rows back onto the grid, then reports the item if it changed during the drag.
     */
    private void settle() {
        // Animates from the remaining offset, at most half a row, back to 0 over 150 ms.
        mAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mOffset = 0;
            }
        });
        mAnimator.start();
        // The listener is called right away rather than when the animation ends, since mCurrent is
        // already final.
        if (mCurrent != mDownIndex && mSelectListener != null) {
            mSelectListener.onSelect(mData.get(mCurrent));
        }
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
