/*
 * Shows a drawable through one image matrix, which fitImage rebuilds whenever the picture or the
 * view size changes. Touch events go to a pinch detector and, when no pinch is in progress, to a
 * gesture detector for dragging and double taps. Every gesture changes mMatrix and then runs
 * applyMatrix, which moves the picture back into bounds before handing the matrix to the view.
 * Zoom levels are measured against mFitScale, so 1 always means the fitted picture.
 */
package com.zentenex.taojin.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture starts fitted to the view and can be zoomed by pinching (up to four
 * times) or double-tapping (twice / back), and dragged while zoomed. The picture never leaves a
 * gap at an edge it is larger than, and stays centred along a side it is smaller than.
 */
public class ZoomImageView extends ImageView {

    /**
     * Both zoom limits are multiples of the fitted scale, not of the drawable's own pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * Gestures only post changes onto this matrix; fitImage is the only place that resets it.
     */
    private final Matrix mMatrix = new Matrix();
    /** Scale of the fitted picture; zoom is measured against it. */
    private float mFitScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the MATRIX scale type the view draws the drawable through whatever setImageMatrix
        // was given, instead of laying it out again on its own.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous point minus the current one, so they are negated
                // to make the picture follow the finger; applyMatrix then clamps the result.
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin absorbs float drift, so a picture that is back at the fitted
                // size still counts as unzoomed. From zoom 3 the factor is 1/3, which returns to
                // 1; from 1 it is 2.
                float target = getZoom() > 1.01f ? 1f : DOUBLE_TAP_ZOOM;
                zoomBy(target / getZoom(), e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Current zoom: 1 for the fitted picture, up to MAX_ZOOM. */
    private float getZoom() {
        // Reading MSCALE_X as the scale holds because the matrix only ever gets scales and
        // translations. For example, with mFitScale 0.5 and MSCALE_X 1 the zoom is 2.
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X] / mFitScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture drops any zoom and pan and starts again fitted.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event. The gesture detector is skipped during a pinch, so
        // a pinch is never also read as a drag or a tap. Returning true keeps the rest of the
        // touch stream coming to this view.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /** Puts the whole picture in the middle of the view, as large as fits. */
    private void fitImage() {
        // mMatrix can still be null here, because ImageView's constructor may set a drawable from
        // its attributes before this class's field initializers have run.
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // The matrix is only known once both the view and the picture have a size.
        if (mMatrix == null || drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The smaller ratio keeps the whole picture visible. A 200×200 picture in a 1000×500 view
        // gets min(5, 2.5) = 2.5 and becomes 500×500, shifted by (250, 0).
        mFitScale = Math.min((float) width / dw, (float) height / dh);
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        mMatrix.postTranslate((width - dw * mFitScale) / 2f, (height - dh * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float zoom = getZoom();
        // The factor is first turned into a clamped target and then back into a ratio. At zoom 3.5
        // with a pinch of 1.5 the target is min(4, 5.25) = 4, so the picture is scaled by 4/3.5
        // around the focus point.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        mMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the picture on screen (see the class comment), then shows the matrix. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // This maps the drawable's bounds to view coordinates, giving the rectangle that is on
        // screen now.
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    /** The move along one axis that centres a short side or closes a gap at an edge. */
    private static float shift(float start, float end, int size) {
        // When the picture is no wider than the view, it is centred. With size 1000, start 100 and
        // end 500, the shift is (1000 − 400)/2 − 100 = 200, so the picture moves to 300–700.
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        // A picture larger than the view that leaves a gap at its start edge is moved back to 0;
        // the next case closes a gap at the far edge.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
