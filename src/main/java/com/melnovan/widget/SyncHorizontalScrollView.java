/*
 * Copies its own horizontal scroll position to another view each time it scrolls, keeping that
 * view's vertical position unchanged.
 */
package com.melnovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动时让另一个视图滚动到相同的 x
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View other;
    // 正在同步对方，防止相互调用
    private boolean syncing;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View other) {
        this.other = other;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // When two of these views point at each other, the position check stops the echo, because
        // the second view finds the first already at l. The finally block resets the flag even if
        // scrollTo throws.
        if (other != null && !syncing && other.getScrollX() != l) {
            syncing = true;
            try {
                other.scrollTo(l, other.getScrollY());
            } finally {
                syncing = false;
            }
        }
    }
}
