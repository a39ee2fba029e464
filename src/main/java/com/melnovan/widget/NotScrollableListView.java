/*
 * Measures its height as AT_MOST Integer.MAX_VALUE >> 2, which is small enough to fit a measure
 * spec's size bits. The list therefore grows to the height of all its rows, and an enclosing
 * ScrollView does the scrolling.
 */
package com.melnovan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度测量的 ListView，放在 ScrollView 中显示所有行
 */
public class NotScrollableListView extends ListView {

    public NotScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
