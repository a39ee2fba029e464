/*
 * Draws a temperature line chart for a list of device records; setData stores the list and a heat
 * label, and refresh redraws. onDraw groups every probe reading by probe name in first-seen order,
 * using the record's list index as x. It scales all series to one shared minimum and maximum and
 * draws one coloured line per probe, with a legend above the plot. Axis labels show the extreme
 * values and the times of the first and last records.
 */
package com.melnovan.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.melnovan.bean.DeviceData;
import com.melnovan.bean.Probe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 探头温度折线图：每个探头一条折线，横轴为记录时间（按列表顺序）
 */
public class ChartView extends View {

    /**
     * Series colours are assigned in legend order and repeat after the eighth probe.
     */
    private static final int[] COLORS = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00,
            0xFF8E24AA, 0xFF00ACC1, 0xFF6D4C41, 0xFF546E7A
    };

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<DeviceData> data;
    /**
     * Drawn as given after the label at the top left; null hides it.
     */
    private String heat;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
    }

    /**
     * The list is kept as given, and nothing is redrawn until refresh or another invalidation.
     */
    public void setData(List<DeviceData> data, String heat) {
        this.data = data;
        this.heat = heat;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = textPaint.getTextSize();
        // The plot leaves 40 dp on the left for value labels and two text lines plus 12 dp on top
        // for the heat line and legend. It also leaves one text line plus 8 dp below for the
        // times. A view too small for any plot area draws nothing.
        float left = getPaddingLeft() + 40 * density;
        float right = getWidth() - getPaddingRight() - 10 * density;
        float top = getPaddingTop() + textSize * 2 + 12 * density;
        float bottom = getHeight() - getPaddingBottom() - textSize - 8 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        // 坐标轴
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);

        // 总热量
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (heat != null) {
            canvas.drawText("总热量: " + heat, getPaddingLeft() + 4 * density,
                    getPaddingTop() + textSize, textPaint);
        }

        if (data == null || data.isEmpty()) {
            return;
        }

        // 按探头名分组（按首次出现的顺序），记录每个点所在的行
        Map<String, List<float[]>> series = new LinkedHashMap<String, List<float[]>>();
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < data.size(); i++) {
            DeviceData row = data.get(i);
            // Null records, and records without probes, are skipped but keep their index on the x
            // axis, so later points do not shift.
            if (row == null || row.data == null) {
                continue;
            }
            for (Probe probe : row.data) {
                if (probe == null) {
                    continue;
                }
                List<float[]> points = series.get(probe.probe_name);
                if (points == null) {
                    points = new ArrayList<float[]>();
                    series.put(probe.probe_name, points);
                }
                // Each point stores the record index and the temperature. A probe missing from
                // some records gets a line joining its neighbouring points directly.
                points.add(new float[]{i, probe.probe_temperature});
                min = Math.min(min, probe.probe_temperature);
                max = Math.max(max, probe.probe_temperature);
            }
        }
        if (series.isEmpty()) {
            return;
        }
        // When all readings are equal, the range is widened by one degree on each side, so scaleY
        // never divides by zero. Readings of 20 give a scale from 19 to 21.
        if (max - min < 0.001f) {
            max += 1;
            min -= 1;
        }

        int n = data.size();
        // With one record, stepX is zero and every point lies on the left axis.
        float stepX = n > 1 ? (right - left) / (n - 1) : 0;
        // For a plot 200 px tall with range 15 to 25, scaleY is 20 px per degree, so 20 degrees is
        // drawn 100 px above bottom.
        float scaleY = (bottom - top) / (max - min);

        // 纵轴刻度：最小值和最大值
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(format(max), left - 4 * density, top + textSize / 2, textPaint);
        canvas.drawText(format(min), left - 4 * density, bottom, textPaint);

        // 横轴：第一条和最后一条记录的时间
        float labelY = bottom + textSize + 4 * density;
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (data.get(0) != null && data.get(0).time != null) {
            canvas.drawText(data.get(0).time, left, labelY, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The last time is drawn only when the last record differs from the first.
        if (n > 1 && data.get(n - 1) != null && data.get(n - 1).time != null) {
            canvas.drawText(data.get(n - 1).time, right, labelY, textPaint);
        }

        // 折线和图例
        textPaint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        float legendY = getPaddingTop() + textSize * 2 + 6 * density;
        int colorIndex = 0;
        for (Map.Entry<String, List<float[]>> entry : series.entrySet()) {
            int color = COLORS[colorIndex % COLORS.length];
            colorIndex++;
            linePaint.setColor(color);

            Path path = new Path();
            List<float[]> points = entry.getValue();
            for (int k = 0; k < points.size(); k++) {
                float x = left + points.get(k)[0] * stepX;
                float y = bottom - (points.get(k)[1] - min) * scaleY;
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // A probe with one point has no segment, so a filled 3 dp dot is drawn instead. The
            // paint then goes back to stroke for the next series.
            if (points.size() == 1) {
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(left + points.get(0)[0] * stepX,
                        bottom - (points.get(0)[1] - min) * scaleY, 3 * density, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
            } else {
                canvas.drawPath(path, linePaint);
            }

            // A null probe name still forms its own series and shows an empty legend label.
            String name = entry.getKey() == null ? "" : entry.getKey();
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(legendX, legendY - textSize / 2 - 3 * density,
                    legendX + 10 * density, legendY - textSize / 2 + 3 * density, linePaint);
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(name, legendX + 14 * density, legendY, textPaint);
            // Legend entries run in a single row. Each one advances by the swatch, the name width
            // and a 12 dp gap.
            legendX += 14 * density + textPaint.measureText(name) + 12 * density;
        }
    }

    private static String format(float value) {
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
