/*
 * Tells PullToRefreshLayout whether the list is scrolled fully to its top or bottom edge. Both
 * directions are allowed when the list has no rows or no laid-out children.
 */
package com.melnovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可以下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first visible row must be position 0 and its top must not lie above the top padding,
        // so a partly scrolled first row blocks a pull down.
        return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // In the same way, the last adapter row must be visible with its bottom inside the bottom
        // padding.
        return getLastVisiblePosition() == getCount() - 1
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
