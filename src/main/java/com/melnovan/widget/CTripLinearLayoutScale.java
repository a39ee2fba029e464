/*
 * A LinearLayout that shrinks to 95% in both directions while pressed and returns to full size
 * when released. setOnItemClickListener only forwards to setOnClickListener, so the view passed to
 * the callback is this layout.
 */
package com.melnovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按下时略微缩小、松开后恢复的 LinearLayout，点击回调的 view 就是它自己
 */
public class CTripLinearLayoutScale extends LinearLayout {

    private static final float PRESSED_SCALE = 0.95f;

    public CTripLinearLayoutScale(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
