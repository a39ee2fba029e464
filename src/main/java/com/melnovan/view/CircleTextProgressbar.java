/*
 * A square text view that draws a light disc behind its text and a progress arc over it, starting
 * at the top and running clockwise. start resets progress to 0 or 100 according to the type, then
 * a main-thread Runnable moves it one point every timeMillis/100 ms until it reaches the other
 * end. Each value is redrawn and reported to the listener with the caller's what code. stop only
 * removes the pending step and leaves progress where it is.
 */
package com.melnovan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带圆形进度的文字按钮（欢迎页的“跳过”），进度在 timeMillis 内走完
 */
public class CircleTextProgressbar extends TextView {

    public enum ProgressType {
        /** 0 到 100 */
        COUNT,
        /** 100 到 0 */
        COUNT_BACK
    }

    public interface ProgressListener {
        void onProgress(int what, int progress);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * With the default 3000 each of the 100 steps waits 30 ms. Any value below 100 gives a delay
     * of 0, so the steps run back to back.
     */
    private long timeMillis = 3000;
    private ProgressType progressType = ProgressType.COUNT;
    private int progressColor = Color.BLUE;
    private int progress = 0;
    private int listenerWhat;
    private ProgressListener listener;

    /**
     * Progress is clamped first, so it stays in 0..100. No further step is posted once the end is
     * reached, but the listener still hears the final 100 or 0.
     */
    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            boolean finished;
            if (progressType == ProgressType.COUNT) {
                progress = Math.min(100, progress + 1);
                finished = progress >= 100;
            } else {
                progress = Math.max(0, progress - 1);
                finished = progress <= 0;
            }
            invalidate();
            if (!finished) {
                handler.postDelayed(this, stepDelay());
            }
            if (listener != null) {
                listener.onProgress(listenerWhat, progress);
            }
        }
    };

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * Resets progress to the new type's starting value, so a switch during a run continues from 0
     * or 100 in the new direction.
     */
    public void setProgressType(ProgressType progressType) {
        this.progressType = progressType;
        resetProgress();
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setCountdownProgressListener(int what, ProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    /**
     * Calling stop first means a second start cannot leave two step chains posted. The first step
     * comes after one delay, not at once.
     */
    public void start() {
        stop();
        resetProgress();
        invalidate();
        handler.postDelayed(stepRunnable, stepDelay());
    }

    public void stop() {
        handler.removeCallbacks(stepRunnable);
    }

    private void resetProgress() {
        progress = progressType == ProgressType.COUNT ? 0 : 100;
    }

    private long stepDelay() {
        return timeMillis / 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保持正方形
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is kept inside the view so the arc is not clipped: a size of 100 px at
        // density 2 gives a stroke of 6 and a radius of 47.
        float radius = size / 2f - strokeWidth / 2f;

        // 浅色背景圆
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66CCCCCC);
        canvas.drawCircle(cx, cy, radius, paint);

        super.onDraw(canvas);

        // 进度圆弧，从顶部顺时针
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep is progress as a share of 360 degrees, so 25 draws a quarter ring. The start
        // angle of -90 is the top.
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);
    }
}
