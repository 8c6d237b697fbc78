// Plain stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis, a left and a right
// y axis, their transformers and renderers, borders, drag and scale, and auto-scaling of y.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;

    protected Paint mBorderPaint;
    protected boolean mDrawBorders = false;
    protected float mMinOffset;

    private boolean mPinchZoomEnabled = false;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mAutoScaleMinMaxEnabled = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new ChartTouchListener(this);
        mMinOffset = Utils.convertDpToPixel(15f);
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.calcMinMax();
        calcMinMax();
        calculateOffsets();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
    }

    /**
     * Lays out the content rect: room for the x labels below, for y labels drawn outside, the
     * extra offsets, and at least the minimum offset on each side.
     */
    @Override
    public void calculateOffsets() {
        float left = mExtraLeftOffset + yLabelsWidth(mAxisLeft, mAxisRendererLeft);
        float right = mExtraRightOffset + yLabelsWidth(mAxisRight, mAxisRendererRight);
        float top = mExtraTopOffset;
        float bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            // X labels always take room at the bottom here. MPAndroidChart instead reserves it on
            // the side set by the x axis position, which is top by default, and also makes room
            // for the legend.
            bottom += Utils.calcTextHeight(mXAxisRenderer.getPaintAxisLabels(), "A") + mXAxis.getYOffset();
        }
        mViewPortHandler.restrainViewPort(Math.max(mMinOffset, left), Math.max(mMinOffset, top),
                Math.max(mMinOffset, right), Math.max(mMinOffset, bottom));
        mLeftAxisTransformer.prepareMatrixOffset();
        mRightAxisTransformer.prepareMatrixOffset();
        prepareValuePxMatrix();
    }

    private float yLabelsWidth(YAxis axis, YAxisRenderer renderer) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) return 0f;
        // Only the label of the axis maximum is measured, plus 10dp. MPAndroidChart measures the
        // longest label plus twice the axis x offset, so a minimum of -1000 against a maximum of
        // 50 is sized by the shorter "50" here.
        String label = axis.getValueFormatter().getFormattedValue(axis.mAxisMaximum, axis);
        return Utils.calcTextWidth(renderer.getPaintAxisLabels(), label) + Utils.convertDpToPixel(10f);
    }

    protected void prepareValuePxMatrix() {
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    // y follows the entries in the visible x range
    private void autoScale() {
        mData.calcMinMaxY(getLowestVisibleX(), getHighestVisibleX());
        mAxisLeft.calculate(mData.getYMin(AxisDependency.LEFT), mData.getYMax(AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(AxisDependency.RIGHT), mData.getYMax(AxisDependency.RIGHT));
        // Unlike MPAndroidChart, the offsets are not recalculated after rescaling, so the label
        // room stays as the last calculateOffsets laid it out.
        prepareValuePxMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;

        if (mAutoScaleMinMaxEnabled) autoScale();
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);

        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);

        int saveId = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        // Unlike MPAndroidChart, no value texts, x limit lines, legend or description are drawn,
        // and y limit lines always come after the data.
        mRenderer.drawData(canvas);
        mAxisRendererLeft.renderLimitLines(canvas);
        mAxisRendererRight.renderLimitLines(canvas);
        if (valuesToHighlight()) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(saveId);

        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);

        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);

        drawMarkers(canvas);
    }

    /**
     * The nearest entry by x among the sets that can be highlighted; y is ignored.
     */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        float xVal = mLeftAxisTransformer.getValuesByTouchPoint(x, y)[0];
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) continue;
            // Unlike MPAndroidChart's highlighter, no maximum highlight distance applies here: a
            // touch far from every entry still highlights the nearest one.
            Entry e = set.getEntryForXValue(xVal);
            float dist = Math.abs(e.getX() - xVal);
            if (dist < bestDist) {
                bestDist = dist;
                best = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return best;
    }

    public float getLowestVisibleX() {
        if (!mViewPortHandler.hasChartDimens()) return mXAxis.mAxisMinimum;
        float x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom())[0];
        return Math.max(mXAxis.mAxisMinimum, x);
    }

    public float getHighestVisibleX() {
        if (!mViewPortHandler.hasChartDimens()) return mXAxis.mAxisMaximum;
        float x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom())[0];
        return Math.min(mXAxis.mAxisMaximum, x);
    }

    /**
     * Scrolls so that xValue is at the left edge, as far as the data allows.
     */
    public void moveViewToX(final float xValue) {
        addViewportJob(new Runnable() {
            @Override
            public void run() {
                float[] pts = mLeftAxisTransformer.getPixelForValues(xValue, 0f);
                Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
                matrix.postTranslate(mViewPortHandler.contentLeft() - pts[0], 0f);
                mViewPortHandler.refresh(matrix, BarLineChartBase.this, true);
            }
        });
    }

    /**
     * Zooming in stops when minXRange of the x axis is visible.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
        mViewPortHandler.setMaximumScaleX(mXAxis.mAxisRange / minXRange);
    }

    /**
     * Nothing is tracked between gestures here, so there is nothing to reset.
     */
    public void resetTracking() {
    }

    public Transformer getTransformer(AxisDependency which) {
        return which == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /**
     * Size in dp.
     */
    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /**
     * Width in dp.
     */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    /**
     * Stored only: two fingers scale each axis whose scaling is enabled.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    /**
     * Stored only: this stand-in does not zoom on double taps.
     */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }
}
