/*
 * Wraps one scrollable content view and turns a vertical drag past its top or bottom edge into a
 * refresh or load-more request. Touches enter through onInterceptTouchEvent, which takes the
 * gesture only once tryStartPull moves state from idle into a pull. After that, onTouchEvent feeds
 * movePull and releasePull. All motion goes through applyOffset, which translates the content and
 * both tip views together and records offset, the value releasePull compares with threshold. A
 * refresh or load stays in its state until the owner calls refreshFinish or loadmoreFinish, which
 * bring it back to idle.
 */
package com.melnovan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载布局。XML 中只放一个子视图作为内容（PullableListView、RefreshScrollView
 * 或其它可滚动视图），头部和底部的提示文字在代码中添加。
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Only the idle state lets a new pull begin. The two pull states follow the finger, and
     * refreshing and loading hold the content at one threshold until a finish call.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private OnRefreshListener listener;
    private TextView headerView;
    private TextView footerView;
    private int state = STATE_IDLE;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates. Every drag distance is measured from
     * it, including the travel made before the pull started.
     */
    private float downY;
    /**
     * Current translation of the content, positive when pulled down and negative when pulled up.
     * releasePull reads it to decide whether the threshold was reached.
     */
    private float offset;
    /**
     * The platform's minimum travel before a move counts as a drag, so taps still reach the
     * content.
     */
    private int touchSlop;
    // 触发刷新/加载需要的拉动距离，也是头部/底部的高度
    private int threshold;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 50 dp in pixels. At density 2 this is 100 px, and because movePull halves the drag, the
        // finger must travel 200 px.
        threshold = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = createTipView(context);
        footerView = createTipView(context);
    }

    private TextView createTipView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the XML content is already a child. Both tip views are one
        // threshold tall, and getContent skips them by identity.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
        // Zero offset places the header one threshold above the top edge and the footer one
        // threshold below the bottom edge, both invisible.
        applyOffset(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新，result 0 成功，1 失败；也结束进行中的加载
     */
    public void refreshFinish(int result) {
        // Because the loading state is accepted too, one call ends either operation, and the
        // header text is set in both cases.
        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            headerView.setText(result == 0 ? "刷新成功" : "刷新失败");
            state = STATE_IDLE;
            applyOffset(0);
        }
    }

    /**
     * 结束加载，result 0 成功，1 失败
     */
    public void loadmoreFinish(int result) {
        // Only the loading state is ended here; a refresh in progress is left as it is.
        if (state == STATE_LOADING) {
            footerView.setText(result == 0 ? "加载成功" : "加载失败");
            state = STATE_IDLE;
            applyOffset(0);
        }
    }

    /** XML 中的唯一子视图 */
    private View getContent() {
        // Returns the first child that is not a tip view. With no such child, both pull checks
        // return false and applyOffset moves only the tips.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContent();
        if (content == null) {
            return false;
        }
        // A Pullable content decides for itself. Any other view counts as at its top when it
        // cannot scroll further up.
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        return !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContent();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return !content.canScrollVertically(1);
    }

    private boolean isPulling() {
        return state == STATE_PULL_DOWN || state == STATE_PULL_UP;
    }

    /** 拉动距离超过 touchSlop 且内容在顶部/底部时开始拉动 */
    private boolean tryStartPull(float y) {
        // Only an idle layout may start a pull, so a drag during a refresh or load does nothing.
        if (state != STATE_IDLE) {
            return false;
        }
        float dy = y - downY;
        // For example, with touchSlop 16, a finger 20 px below downY starts a pull down if the
        // content is at its top. A finger 20 px above starts a pull up if the content is at its
        // bottom.
        if (dy > touchSlop && canPullDown()) {
            state = STATE_PULL_DOWN;
            headerView.setText("下拉刷新");
            return true;
        }
        if (dy < -touchSlop && canPullUp()) {
            state = STATE_PULL_UP;
            footerView.setText("上拉加载更多");
            return true;
        }
        return false;
    }

    private void movePull(float y) {
        // 阻尼：内容移动手指距离的一半
        float dy = (y - downY) / 2;
        // The direction is fixed by state, so dragging back past the start clamps the offset at
        // zero instead of switching direction. With threshold 100, a finger 250 px below downY
        // gives offset 125 and the release text.
        if (state == STATE_PULL_DOWN) {
            float off = Math.max(0, dy);
            headerView.setText(off >= threshold ? "释放立即刷新" : "下拉刷新");
            applyOffset(off);
        } else if (state == STATE_PULL_UP) {
            float off = Math.min(0, dy);
            footerView.setText(-off >= threshold ? "释放立即加载" : "上拉加载更多");
            applyOffset(off);
        }
    }

    private void releasePull() {
        // A release at or past threshold with a listener set locks the content at exactly one
        // threshold. The listener is called after the state change, so a finish call made inside
        // it already finds the refreshing or loading state.
        if (state == STATE_PULL_DOWN && offset >= threshold && listener != null) {
            state = STATE_REFRESHING;
            headerView.setText("正在刷新...");
            applyOffset(threshold);
            listener.onRefresh(this);
        } else if (state == STATE_PULL_UP && -offset >= threshold && listener != null) {
            state = STATE_LOADING;
            footerView.setText("正在加载...");
            applyOffset(-threshold);
            listener.onLoadMore(this);
        } else {
            // Short pulls, and any pull made with no listener set, spring back to idle without a
            // callback.
            state = STATE_IDLE;
            applyOffset(0);
        }
    }

    private void applyOffset(float y) {
        offset = y;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(y);
        }
        // The tips keep one threshold's distance from the content. At offset 60 with threshold
        // 100, the header sits at -40, so 60 of its 100 px show above the content.
        headerView.setTranslationY(y - threshold);
        footerView.setTranslationY(y + threshold);
        headerView.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);
        footerView.setVisibility(y < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but not taken, so the content still receives it and can
                // handle taps and its own scrolling.
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // 只有真正开始拉动时才拦截，点击仍交给列表项
                return tryStartPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 子视图没有消费 DOWN 时由这里接收后续事件
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A pull can still start here when the gesture came to this view directly rather
                // than through interception.
                tryStartPull(ev.getY());
                if (isPulling()) {
                    movePull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isPulling()) {
                    // The lift position is applied first, so offset matches where the finger left
                    // the screen before releasePull checks it.
                    movePull(ev.getY());
                    releasePull();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull returns to idle without calling the listener. A refresh or load
                // already under way is kept.
                if (isPulling()) {
                    state = STATE_IDLE;
                    applyOffset(0);
                }
                return true;
            default:
                return true;
        }
    }
}
