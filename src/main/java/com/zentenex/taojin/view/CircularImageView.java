/*
 * Clips the image to a circle centred in the view, with a diameter equal to the view's smaller
 * side.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image inside the largest circle that fits the view.
 */
public class CircularImageView extends ImageView {

    private Path mPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The path is rebuilt on each draw so a resize is picked up. save and restore keep the
        // clip from affecting anything drawn afterwards.
        mPath.reset();
        mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
