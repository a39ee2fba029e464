/*
 * Draws an area chart of the temperatures in a list of weekly statistics, one point per item in
 * list order. Each item's value appears above its point and its probe name appears under the axis.
 * The vertical range always includes zero, and the fill covers the band between the line and the
 * zero level. Missing items or temperatures count as zero.
 */
package com.melnovan.widget.chart.areachart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melnovan.bean.CallInfoPanorama;

import java.util.List;
import java.util.Locale;

/**
 * 面积图：按顺序画出每项的温度，横轴标注探头名称
 */
public class AreaView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<CallInfoPanorama.WeekStatistics> list;

    public AreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x5533A1E6);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(0xFF33A1E6);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<CallInfoPanorama.WeekStatistics> list) {
        this.list = list;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Maps a null item or a null temperature to 0, so every item still takes a slot on the axis.
     */
    private static float valueOf(CallInfoPanorama.WeekStatistics item) {
        if (item == null || item.probe_temperature == null) {
            return 0f;
        }
        return item.probe_temperature.floatValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = textPaint.getTextSize();
        float left = getPaddingLeft() + 16 * density;
        float right = getWidth() - getPaddingRight() - 16 * density;
        float top = getPaddingTop() + textSize + 8 * density;
        float bottom = getHeight() - getPaddingBottom() - textSize - 8 * density;
        if (right <= left || bottom <= top) {
            return;
        }
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        if (list == null || list.isEmpty()) {
            return;
        }

        // 纵轴范围包含 0，面积从 0 画起
        float min = 0f;
        float max = 0f;
        for (CallInfoPanorama.WeekStatistics item : list) {
            float v = valueOf(item);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // If every value is zero, the range becomes 0 to 1, which keeps scaleY from dividing by
        // zero.
        if (max - min < 0.001f) {
            max = min + 1;
        }
        int n = list.size();
        float stepX = n > 1 ? (right - left) / (n - 1) : 0;
        // A single item is centred horizontally, with stepX zero.
        float startX = n > 1 ? left : (left + right) / 2;
        float scaleY = (bottom - top) / (max - min);
        // baseY is where zero falls. With values from -5 to 15 over a 200 px plot, scaleY is 10
        // and zero is drawn 50 px above bottom.
        float baseY = bottom - (0 - min) * scaleY;

        Path line = new Path();
        Path area = new Path();
        // The area path starts and ends on the zero line at the first and last x, so closing it
        // fills the band between the line and zero.
        area.moveTo(startX, baseY);
        for (int i = 0; i < n; i++) {
            float x = startX + i * stepX;
            float y = bottom - (valueOf(list.get(i)) - min) * scaleY;
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
            area.lineTo(x, y);
        }
        area.lineTo(startX + (n - 1) * stepX, baseY);
        area.close();
        canvas.drawPath(area, fillPaint);
        canvas.drawPath(line, linePaint);

        // Points and labels are drawn in a second pass so they sit on top of the fill.
        for (int i = 0; i < n; i++) {
            CallInfoPanorama.WeekStatistics item = list.get(i);
            float x = startX + i * stepX;
            float y = bottom - (valueOf(item) - min) * scaleY;
            // The dot uses the stroke paint, so it is drawn as a ring.
            canvas.drawCircle(x, y, 2.5f * density, linePaint);
            canvas.drawText(String.format(Locale.US, "%.1f", valueOf(item)), x, y - 4 * density, textPaint);
            String name = item == null || item.probe_name == null ? "" : item.probe_name;
            canvas.drawText(name, x, bottom + textSize + 4 * density, textPaint);
        }
    }
}
