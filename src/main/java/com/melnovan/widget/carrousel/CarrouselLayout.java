/*
 * Arranges its children on a tilted ring. onLayout centres every child, and placeChildren then
 * positions each one by translation, scale and alpha computed from the shared rotation angle.
 * Rotation changes only through rotateTo, which animates from the current angle and places the
 * children again on every frame. With auto-rotate on, a runnable on the main looper steps one slot
 * every autoRotateDelay milliseconds. placeChildren also sorts children by depth into drawOrder,
 * which getChildDrawingOrder uses. Setters other than setItemWidth do not place children again;
 * setInit(true) or refreshChildren applies them.
 */
package com.melnovan.widget.carrousel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 旋转木马布局：子视图均匀分布在一个倾斜的圆环上，近大远小，可定时自动旋转
 */
public class CarrouselLayout extends FrameLayout {

    /**
     * Bound to the main looper, so the auto-rotate runnable runs on the UI thread whichever thread
     * calls startRotation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private float tiltX;          // 圆环绕 X 轴倾斜角度
    private float tiltZ;          // 圆环绕 Z 轴倾斜角度
    private float radius = 200f;  // 圆环半径
    private float itemWidth;      // 子视图宽度
    private boolean autoRotate;
    private long autoRotateDelay = 3000L;

    private float rotation;       // 当前旋转角度
    /**
     * Set by startRotation and cleared by stopRotation. It records whether rotation was started,
     * not whether an animator is running.
     */
    private boolean animating;
    /**
     * Stays true after a stop, so resumeRotation can tell a stopped carousel from one that was
     * never started.
     */
    private boolean started;
    private ValueAnimator animator;

    // 由远到近的绘制顺序
    private Integer[] drawOrder = new Integer[0];
    /**
     * Depth of each child from the last placement, indexed by child position. The drawOrder
     * comparator reads it.
     */
    private float[] depths = new float[0];

    private final Runnable autoRotateRunnable = new Runnable() {
        @Override
        public void run() {
            int n = getChildCount();
            if (n > 0) {
                // Turns back by one slot. With 5 children the target is 72 degrees less, so child
                // i takes the place child i-1 held.
                rotateTo(rotation - 360f / n);
            }
            // The runnable reposts itself, so the cycle continues until stopRotation removes it.
            // With no children it only waits another interval.
            handler.postDelayed(this, autoRotateDelay);
        }
    };

    public CarrouselLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    /** 圆环绕 X 轴的倾斜角度 */
    public CarrouselLayout setTiltX(float degrees) {
        this.tiltX = degrees;
        return this;
    }

    /** 圆环绕 Z 轴的倾斜角度 */
    public CarrouselLayout setTiltZ(float degrees) {
        this.tiltZ = degrees;
        return this;
    }

    /** 圆环半径 */
    public CarrouselLayout setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /** 子视图宽度 */
    public CarrouselLayout setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        requestLayout();
        return this;
    }

    /** 是否自动旋转 */
    public CarrouselLayout setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    /** 自动旋转间隔（毫秒） */
    public CarrouselLayout setAutoRotateDelay(long delay) {
        this.autoRotateDelay = delay;
        return this;
    }

    /** true 时摆放子视图并开始旋转 */
    public CarrouselLayout setInit(boolean init) {
        if (init) {
            refreshChildren();
            startRotation();
        }
        return this;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startRotation() {
        started = true;
        animating = true;
        // Removing first keeps repeated calls from queuing a second runnable. The first step comes
        // one full delay after the call.
        handler.removeCallbacks(autoRotateRunnable);
        if (autoRotate) {
            handler.postDelayed(autoRotateRunnable, autoRotateDelay);
        }
    }

    public void stopRotation() {
        animating = false;
        handler.removeCallbacks(autoRotateRunnable);
        // Cancelling leaves rotation at whatever angle the animation had reached.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** 如果之前开始过旋转，则重新开始 */
    public void resumeRotation() {
        if (started && !animating) {
            startRotation();
        }
    }

    /** 子视图变化后重新摆放 */
    public void refreshChildren() {
        requestLayout();
        // Children update now, before the pending layout pass, which places them again.
        placeChildren();
    }

    private void rotateTo(float target) {
        if (animator != null) {
            // The new animation starts from the angle the cancelled one had reached.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(rotation, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                placeChildren();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With an item width set, every child is measured again at exactly that width and at most
        // the layout's height, replacing the sizes FrameLayout gave it.
        if (itemWidth > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec((int) itemWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 所有子视图放在中心，位置由 placeChildren 的平移决定
        int w = right - left;
        int h = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // For example, a 1080×600 layout and a 300×200 child give left 390 and top 200.
            int l = (w - cw) / 2;
            int t = (h - ch) / 2;
            child.layout(l, t, l + cw, t + ch);
        }
        placeChildren();
    }

    private void placeChildren() {
        int n = getChildCount();
        // The arrays are reallocated only when the child count changes.
        if (drawOrder.length != n) {
            drawOrder = new Integer[n];
            depths = new float[n];
        }
        if (n == 0) {
            return;
        }
        double tx = Math.toRadians(tiltX);
        double tz = Math.toRadians(tiltZ);
        // A radius of zero or less is replaced by 1, so the depth ratio below never divides by
        // zero.
        float r = radius > 0 ? radius : 1f;
        for (int i = 0; i < n; i++) {
            // Children sit 360/n degrees apart, starting from the current rotation. At rotation 0,
            // child 0 is in front, at x 0 and z r.
            double angle = Math.toRadians(rotation + i * 360f / n);
            double x = r * Math.sin(angle);
            double z = r * Math.cos(angle); // 正值朝向观察者
            // 绕 X 轴倾斜
            double y1 = -z * Math.sin(tx);
            double z1 = z * Math.cos(tx);
            // 绕 Z 轴倾斜
            double x2 = x * Math.cos(tz) - y1 * Math.sin(tz);
            double y2 = x * Math.sin(tz) + y1 * Math.cos(tz);
            // 0（最远）到 1（最近）
            float near = (float) ((z1 / r + 1) / 2);
            // Scale runs from 0.6 at the back to 1.0 in front, and alpha runs from 0.4 to 1.0.
            // With tiltX 0, a child at 90 degrees has near 0.5, scale 0.8 and alpha 0.7.
            float scale = 0.6f + 0.4f * near;

            View child = getChildAt(i);
            child.setTranslationX((float) x2);
            child.setTranslationY((float) y2);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(0.4f + 0.6f * near);
            depths[i] = (float) z1;
            drawOrder[i] = i;
        }
        // Sorting child indices by ascending depth puts the farthest child first, giving the
        // far-to-near draw order.
        Arrays.sort(drawOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(depths[a], depths[b]);
            }
        });
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // 越近的越后画，也先接收点击
        if (drawOrder.length != childCount) {
            // The natural order is used until placeChildren has sized the arrays for the current
            // children.
            return i;
        }
        return drawOrder[i];
    }
}
