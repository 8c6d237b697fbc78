/*
 * Draws one dot per page of an attached ViewPager and colours the dot of the selected page.
 * setViewPager registers this view as the pager's page-change listener. onPageSelected then stores
 * the page and redraws, while onMeasure and onDraw ask the adapter for the page count each time.
 * The dot radius and gap are scaled by density once, in the constructor.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zentenex.taojin.R;

/**
 * Row of dots, one per page of a ViewPager, with the current page's dot highlighted. The page
 * count is read from the pager's adapter on every draw, so it follows data changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private final int mColor;
    private final int mSelectedColor;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2 each dot has a 6px radius, with 16px between dots.
        mRadius = 3 * density;
        mGap = 8 * density;
        mColor = ContextCompat.getColor(context, R.color.c_cccccc);
        mSelectedColor = ContextCompat.getColor(context, R.color.c_d5bd5d);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows the pages of viewPager. Calling it again (each list rebind does) only re-reads the
     * pager, so the listener is never added twice.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Reads the pager's current page now, because onPageSelected only reports later changes.
        mCurrentPage = mViewPager.getCurrentItem();
        // requestLayout is needed because the page count, and with it the width, may differ for
        // the new pager.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 3 pages at density 2 give 3*12 + 2*16 = 68px plus padding. With no pages, the
        // max keeps the gap term at zero.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize gives way to an exact or at-most size set by the parent.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The dots are centred in the view.
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Starts at the first dot's centre: half the spare width, plus one radius.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // If mCurrentPage lies outside the page count, no dot is highlighted.
            mPaint.setColor(i == mCurrentPage ? mSelectedColor : mColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
