/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a
 * vertical LinearLayout around a refreshable view (a ListView or ScrollView). Dragging down while
 * the view is at its start (or up at its end, in Mode.BOTH) shows a label; releasing past the
 * release point starts the refresh and calls the listener, until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes exist here, while the library also has DISABLED, PULL_FROM_END and
     * MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** Only a pull at the start refreshes (the default). */
        PULL_FROM_START,
        /** Pulls at the start and at the end both refresh. */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // Distance (dp) the finger must travel past the edge before a release refreshes.
    private static final int RELEASE_DISTANCE_DP = 64;

    private final T mRefreshableView;
    private final LoadingLayout mStartLayout;
    private final LoadingLayout mEndLayout;
    private final int mTouchSlop;
    private final int mReleaseDistance;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;

    private boolean mDragging;
    private boolean mDraggingFromStart;
    private float mInitialX, mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The padding from the layout belongs to the refreshable view, which reads the same attrs.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release point is a fixed finger travel here, while the library ties it to the size
        // of its loading header.
        mReleaseDistance = (int) (RELEASE_DISTANCE_DP * getResources().getDisplayMetrics().density);

        mStartLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mEndLayout = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
        mRefreshableView = createRefreshableView(context, attrs);
        // The id and visibility of the layout belong to this view only.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);

        addStartLayout(mStartLayout);
        addViewInternal(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mEndLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    /** Puts the start label above the refreshable view; a list puts it in its header instead. */
    protected void addStartLayout(View startLayout) {
        addViewInternal(startLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /** Children declared in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            // A refreshable view that is not a ViewGroup falls back to adding the child to this
            // layout here, while the library throws UnsupportedOperationException in that case.
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Both kinds of listener are kept side by side here, while the library clears the other
        // kind whenever one is set.
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh and hides the label. */
    public final void onRefreshComplete() {
        // The labels are hidden at once here, while the library scrolls its header back with an
        // animation.
        mRefreshing = false;
        mStartLayout.hide();
        mEndLayout.hide();
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    mStartLayout.mPullLabel = pullLabel;
                }
                if (includeEnd) {
                    mEndLayout.mPullLabel = pullLabel;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    mStartLayout.mReleaseLabel = releaseLabel;
                }
                if (includeEnd) {
                    mEndLayout.mReleaseLabel = releaseLabel;
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkForDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch (e.g. an empty area).
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkForDrag(ev);
                if (mDragging) {
                    float distance = Math.abs(ev.getY() - mInitialY);
                    // Here only the label's padding grows with the pull, while the library scrolls
                    // the whole view by the pull distance.
                    pulledLayout().showPull(distance >= mReleaseDistance, (int) (distance / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if (Math.abs(ev.getY() - mInitialY) >= mReleaseDistance) {
                        startRefresh(mDraggingFromStart);
                    } else {
                        pulledLayout().hide();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    pulledLayout().hide();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts a drag once the finger has moved vertically past the touch slop at an open edge. */
    private void checkForDrag(MotionEvent ev) {
        if (mDragging || mRefreshing) {
            return;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            mDragging = true;
            mDraggingFromStart = true;
        } else if (dy < 0 && mMode == Mode.BOTH && isReadyForPullEnd()) {
            mDragging = true;
            mDraggingFromStart = false;
        }
    }

    private LoadingLayout pulledLayout() {
        return mDraggingFromStart ? mStartLayout : mEndLayout;
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        (fromStart ? mStartLayout : mEndLayout).showRefreshing();
        // Both listeners are called when both are set, while the library calls an
        // OnRefreshListener2 only when no OnRefreshListener is set.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
        if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** The label shown at one edge while pulling and refreshing; gone otherwise. */
    private static class LoadingLayout extends TextView {
        private final int mPadding;
        CharSequence mPullLabel;
        CharSequence mReleaseLabel;
        private final CharSequence mRefreshingLabel;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
                CharSequence refreshingLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            mRefreshingLabel = refreshingLabel;
            mPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setTextColor(0xFF666666);
            setBackgroundColor(0xFFF2F2F2);
            setVisibility(GONE);
        }

        /** The label grows with the pull. */
        void showPull(boolean pastRelease, int extra) {
            setText(pastRelease ? mReleaseLabel : mPullLabel);
            setPadding(0, mPadding + extra / 2, 0, mPadding + extra / 2);
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            setText(mRefreshingLabel);
            setPadding(0, mPadding, 0, mPadding);
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
        }
    }
}
