// Plain stand-in for MPAndroidChart's chart touch handling: one finger drags (or, fully zoomed
// out with highlight-per-drag on, moves the highlight), two fingers scale, a tap highlights.
// Every gesture is reported to the chart's OnChartGestureListener. No fling momentum.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * This stub's enum lacks the library's X_ZOOM, Y_ZOOM and ROTATE gestures.
     */
    public enum ChartGesture {NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING}

    private enum Mode {NONE, DRAG, ZOOM, HIGHLIGHT}

    private final BarLineChartBase<?> mChart;
    private final GestureDetector mGestureDetector;
    private final float mTouchSlop;

    private final Matrix mSavedMatrix = new Matrix();
    private Mode mMode = Mode.NONE;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private float mStartX, mStartY;
    private float mStartDist;
    private float mMidX, mMidY;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        ViewPortHandler vph = mChart.getViewPortHandler();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastGesture = ChartGesture.NONE;
                if (l != null) l.onChartGestureStart(event, mLastGesture);
                mSavedMatrix.set(vph.getMatrixTouch());
                mStartX = event.getX();
                mStartY = event.getY();
                mMode = Mode.NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
                    mStartDist = spacing(event);
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    mSavedMatrix.set(vph.getMatrixTouch());
                    if (mStartDist > 10f) {
                        mMode = Mode.ZOOM;
                        disallowParentIntercept(v);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == Mode.DRAG) {
                    translate(event, l);
                } else if (mMode == Mode.ZOOM) {
                    if (event.getPointerCount() >= 2) scale(event, l);
                } else if (mMode == Mode.HIGHLIGHT) {
                    highlight(mChart.getHighlightByTouchPoint(event.getX(), event.getY()));
                } else if (Math.abs(event.getX() - mStartX) > mTouchSlop || Math.abs(event.getY() - mStartY) > mTouchSlop) {
                    if (vph.isFullyZoomedOut() && mChart.isHighlightPerDragEnabled()) {
                        mMode = Mode.HIGHLIGHT;
                        disallowParentIntercept(v);
                    } else if (mChart.isDragEnabled()) {
                        mMode = Mode.DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        disallowParentIntercept(v);
                        // start from here, so the slop does not make the chart jump
                        mStartX = event.getX();
                        mStartY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMode = Mode.NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = Mode.NONE;
                if (l != null) l.onChartGestureEnd(event, mLastGesture);
                break;
        }
        return true;
    }

    private void translate(MotionEvent event, OnChartGestureListener l) {
        float dX = event.getX() - mStartX;
        float dY = mChart.isScaleYEnabled() ? event.getY() - mStartY : 0f;
        Matrix matrix = new Matrix(mSavedMatrix);
        matrix.postTranslate(dX, dY);
        mChart.getViewPortHandler().refresh(matrix, mChart, true);
        if (l != null) l.onChartTranslate(event, dX, dY);
    }

    private void scale(MotionEvent event, OnChartGestureListener l) {
        float dist = spacing(event);
        if (dist <= 10f) return;
        float factor = dist / mStartDist;
        // This stub applies one factor from the finger distance to both enabled axes. The library,
        // when pinch zoom is off, scales x and y separately by the fingers' spread along each
        // axis.
        float scaleX = mChart.isScaleXEnabled() ? factor : 1f;
        float scaleY = mChart.isScaleYEnabled() ? factor : 1f;
        ViewPortHandler vph = mChart.getViewPortHandler();
        // the touch matrix's origin is the content's bottom-left corner
        float px = mMidX - vph.offsetLeft();
        float py = mMidY - (vph.getChartHeight() - vph.offsetBottom());
        Matrix matrix = new Matrix(mSavedMatrix);
        matrix.postScale(scaleX, scaleY, px, py);
        vph.refresh(matrix, mChart, true);
        mLastGesture = ChartGesture.PINCH_ZOOM;
        if (l != null) l.onChartScale(event, scaleX, scaleY);
    }

    /**
     * A tap on the highlighted entry again removes the highlight.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        if (mChart.isHighlightPerTapEnabled()) {
            Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
            Highlight[] current = mChart.getHighlighted();
            if (h != null && current != null && h.equalTo(current[0])) h = null;
            highlight(h);
        }
        return super.onSingleTapUp(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // This stub only reports the double tap. The library also zooms in around the tapped point
        // when double-tap-to-zoom is enabled and the chart has entries.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    private void highlight(Highlight h) {
        mChart.highlightValue(h);
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static void disallowParentIntercept(View v) {
        ViewParent parent = v.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
    }
}
