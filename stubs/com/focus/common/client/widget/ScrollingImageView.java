/*
 * Stand-in for the com.focus.common.client library's widget.ScrollingImageView: a view that tiles
 * its drawable (android:src) across its width and keeps scrolling it sideways while it is shown.
 * With a wrap_content width it asks for no width of its own, so layout weights alone size it.
 */
package com.focus.common.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingImageView extends View {

    // Scroll speed in dp per frame.
    private static final float SPEED_DP = 1f;

    private final Drawable mDrawable;
    private final float mSpeed;
    private float mOffset;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        mDrawable = a.getDrawable(0);
        a.recycle();
        mSpeed = SPEED_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = getSuggestedMinimumHeight();
        if (mDrawable != null) {
            minHeight = Math.max(minHeight, mDrawable.getIntrinsicHeight());
        }
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mDrawable == null || width == 0 || height == 0) {
            return;
        }
        // Each tile is as high as the view and keeps the drawable's aspect ratio.
        int dw = mDrawable.getIntrinsicWidth();
        int dh = mDrawable.getIntrinsicHeight();
        int tileWidth = dw > 0 && dh > 0 ? Math.max(1, dw * height / dh) : height;
        mOffset = (mOffset + mSpeed) % tileWidth;
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        for (int x = (int) mOffset - tileWidth; x < width; x += tileWidth) {
            mDrawable.setBounds(x, 0, x + tileWidth, height);
            mDrawable.draw(canvas);
        }
        canvas.restore();
        // onDraw stops being called while the view is hidden or detached, which pauses the scroll.
        postInvalidateOnAnimation();
    }
}
