// Plain stand-in for MPAndroidChart's Transformer: maps chart values to pixels and back through
// the value matrix, the viewport's touch matrix and the offset matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {

    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final Matrix mMatrixOffset = new Matrix();
    protected final ViewPortHandler mViewPortHandler;

    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Fits the value range xChartMin..xChartMin+deltaX, yChartMin..yChartMin+deltaY to the
     * content size, y growing upwards.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0 ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0 ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
    }

    public void prepareMatrixOffset() {
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.offsetLeft(),
                mViewPortHandler.getChartHeight() - mViewPortHandler.offsetBottom());
    }

    /**
     * pts holds x,y pairs of values, replaced by their pixel positions.
     */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
        mViewPortHandler.getMatrixTouch().mapPoints(pts);
        mMatrixOffset.mapPoints(pts);
    }

    /**
     * pts holds x,y pairs of pixels, replaced by the values drawn there.
     */
    public void pixelsToValue(float[] pts) {
        mMatrixOffset.invert(mInverse);
        mInverse.mapPoints(pts);
        mViewPortHandler.getMatrixTouch().invert(mInverse);
        mInverse.mapPoints(pts);
        mMatrixValueToPx.invert(mInverse);
        mInverse.mapPoints(pts);
    }

    public float[] getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return pts;
    }

    public float[] getValuesByTouchPoint(float x, float y) {
        float[] pts = {x, y};
        pixelsToValue(pts);
        return pts;
    }
}
