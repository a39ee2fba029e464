/*
 * Lets PullToRefreshLayout ask whether a pull down or up may start, with each direction switchable
 * through its own flag.
 */
package com.melnovan.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.melnovan.widget.Pullable;

/**
 * 可以下拉刷新、上拉加载的 ScrollView，两个方向都可以单独关闭
 */
public class RefreshScrollView extends ScrollView implements Pullable {

    private boolean canRefresh = true;
    private boolean canLoadMore = true;

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public boolean canPullDown() {
        // A scroll position of 0 or less means the content is at its top.
        return canRefresh && getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // Pulling up requires that the view cannot scroll further down, so content shorter than
        // the view allows it at once.
        return canLoadMore && !canScrollVertically(1);
    }
}
