/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (the library can't be had here): a
 * real ListView inside the pull-to-refresh frame; pulling starts when its first item is fully
 * shown (down) or its last item is fully shown (up).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Like the library: the list takes the XML attributes, but not the id of this frame.
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        if (lv.getCount() == 0) {
            return true;
        }
        View first = lv.getChildAt(0);
        return lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        int count = lv.getCount();
        if (count == 0) {
            return true;
        }
        int last = lv.getLastVisiblePosition();
        View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
        return last >= count - 1 && lastChild != null
                && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
