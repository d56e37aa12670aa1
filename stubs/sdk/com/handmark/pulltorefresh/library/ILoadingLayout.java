/*
 * Stand-in for Android-PullToRefresh's ILoadingLayout (the library can't be had here): the labels
 * a loading layout shows while pulled, while released and while refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
