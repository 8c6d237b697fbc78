/*
 * Lets a pager switch between normal swipe paging and fixed pages: both touch entry points check
 * one flag, so while it is set swipes never change the page.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off. Swiping is allowed until setNoScroll(true).
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Read on every touch event, so setNoScroll takes effect from the next event on.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, touches go straight to the page's own views.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            // Returning false leaves the event unconsumed, so it goes back to the parent views
            // instead of dragging the pages.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
