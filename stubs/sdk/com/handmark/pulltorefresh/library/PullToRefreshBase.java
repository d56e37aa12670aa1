/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (the library can't be had here): a
 * vertical frame with a label above and below the refreshable view. Dragging down while the view
 * shows its start, or up while it shows its end, shows the pull label, then the release label
 * once the drag is long enough; letting go there shows the refreshing label and calls the
 * listener until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In the library, the header and footer slide in with the content, and the release threshold is
 * the loading layout's own size. Here the content never moves: a label appears in a fixed slot
 * above or below it. The threshold is a fixed 60 density-independent pixels.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This has only three of the library's modes. DISABLED and MANUAL_REFRESH_ONLY are absent, so
     * setMode cannot switch pulling off.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this != PULL_FROM_END;
        }

        boolean showFooterLoadingLayout() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    private final int mReleaseDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mInitialY;
    private float mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mReleaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, "Pull to refresh…");
        mFooter = new LoadingLayout(context, "Pull up to refresh…");
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Labels of the start (top) and/or end (bottom) loading layout. */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.pull = label;
                if (includeEnd) mFooter.pull = label;
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.refreshing = label;
                if (includeEnd) mFooter.refreshing = label;
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.release = label;
                if (includeEnd) mFooter.release = label;
            }
        };
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.setVisibility(GONE);
            mFooter.setVisibility(GONE);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        mDragging = true;
                        mCurrentMode = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        mDragging = true;
                        mCurrentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return false;
        }
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // This is the raw finger distance. The library divides the drag by a friction
                // factor of 2, so the same gesture counts as a longer pull here.
                mPull = Math.max(0, mCurrentMode == Mode.PULL_FROM_START ? dy : -dy);
                layout.show(mPull >= mReleaseDistance ? layout.release : layout.pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mPull >= mReleaseDistance && mListener != null) {
                    refresh(mCurrentMode);
                } else {
                    layout.setVisibility(GONE);
                }
                mPull = 0;
                break;
        }
        return true;
    }

    private void refresh(Mode end) {
        mRefreshing = true;
        LoadingLayout layout = end == Mode.PULL_FROM_END ? mFooter : mHeader;
        layout.show(layout.refreshing);
        if (mListener != null) {
            if (end == Mode.PULL_FROM_END) {
                mListener.onPullUpToRefresh(this);
            } else {
                mListener.onPullDownToRefresh(this);
            }
        }
    }

    private static class LoadingLayout extends TextView {
        CharSequence pull;
        CharSequence release = "Release to refresh…";
        CharSequence refreshing = "Loading…";

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            pull = pullLabel;
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            setText(label);
            setVisibility(VISIBLE);
        }
    }
}
