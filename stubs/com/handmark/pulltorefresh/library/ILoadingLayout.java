/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.ILoadingLayout): the labels
 * of a pull indicator, as returned by PullToRefreshBase.getLoadingLayoutProxy.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown while pulling, before the release point. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while pulling past the release point. */
    void setReleaseLabel(CharSequence releaseLabel);
}
