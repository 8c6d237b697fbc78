/*
 * Draws a horizontal bar split into a red share on the left and a green share on the right, sized
 * to 90% of the screen width and a fixed density-scaled height. setUpPercent converts a
 * whole-number percent to a fraction and triggers a redraw; onDraw splits the width at that
 * fraction.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zentenex.taojin.utils.ArithUtil;

public class BuyPercentView extends View {
    private float upPercent = 0.5f;
    private int upPercentText = 50;

    private float density;
    private int mWidth;
    private int mHeight = 14;

    private final String RED = "#FFED394D", GREED = "#FF00B06B";
    private Paint paint = new Paint();
    private RectF redRectF = new RectF();
    private RectF greenRectF = new RectF();

    public BuyPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        mWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        // At density 2.75, 14 dp becomes 38.5 + 0.5 = 39 pixels.
        mHeight = (int) (mHeight * density + 0.5); // 此处加0.5是为了四舍五入，由于(int)的结果总是小于原数的，故加0.5使经过强制转换后符合四舍五入原则

        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size ignores the parent's measure specs; a 1080-pixel-wide screen gives a 972-pixel
        // bar.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A share of 0 or less is drawn as an even split.
        if (upPercent <= 0) {
            upPercent = 0.5f;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(RED));//red color
        redRectF.set(0, 0, mWidth * upPercent, mHeight);
        canvas.drawRect(redRectF, paint);

        paint.setColor(Color.parseColor(GREED)); //green color
        greenRectF.set(mWidth * upPercent, 0, mWidth, mHeight);
        canvas.drawRect(greenRectF, paint);
    }

    public void setUpPercent(int percent) {
        upPercentText = percent;
        // percent is divided by 100 through ArithUtil.div, so 60 makes red cover the left 60% of
        // the width.
        upPercent = (float) ArithUtil.div(percent, 100.0, 2);
        invalidate();
    }

}
