/*
 * Splits PullToRefreshLayout's callbacks into separate header-refresh and footer-load listeners.
 * It installs its own OnRefreshListener in the constructor and forwards each event to the matching
 * listener. When that listener is not set, the operation is finished at once as a success, so the
 * layout returns to idle right away. The finish methods always report success.
 */
package com.melnovan.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.melnovan.widget.PullToRefreshLayout;

/**
 * 头部刷新/底部加载监听分开设置的 PullToRefreshLayout，内容一般是 RefreshScrollView
 */
public class AbPullToRefreshView extends PullToRefreshLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (headerRefreshListener != null) {
                    headerRefreshListener.onHeaderRefresh(AbPullToRefreshView.this);
                } else {
                    // This runs inside releasePull after the state has already become refreshing,
                    // so the finish takes effect.
                    refreshFinish(0);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (footerLoadListener != null) {
                    footerLoadListener.onFooterLoad(AbPullToRefreshView.this);
                } else {
                    // The same holds for loading: the state is already loading when this call
                    // runs, so loadmoreFinish resets it.
                    loadmoreFinish(0);
                }
            }
        });
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        this.footerLoadListener = listener;
    }

    public void onHeaderRefreshFinish() {
        refreshFinish(0);
    }

    public void onFooterLoadFinish() {
        loadmoreFinish(0);
    }
}
