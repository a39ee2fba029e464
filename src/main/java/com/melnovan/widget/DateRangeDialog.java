/*
 * Lets the user pick a start and an end date-time and hands both to the listener as yyyy-MM-dd
 * HH:mm. showDialog builds the dialog on first use and reuses it afterwards. The pickers begin at
 * 24 hours ago and now. confirm refuses an end earlier than the start with a toast and leaves the
 * dialog open; otherwise it dismisses the dialog and reports. With wholeHours the minutes are
 * zeroed both when the pickers are shown and when they are read.
 */
package com.melnovan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择开始时间和结束时间的对话框，结果格式为 yyyy-MM-dd HH:mm
 */
public class DateRangeDialog {

    public interface OnDateRangeSelectedListener {
        void onDateRangeSelected(String start, String end, boolean wholeHours);
    }

    private final Context context;
    private final OnDateRangeSelectedListener listener;
    // 按整点选择，分钟固定为 00
    private final boolean wholeHours;

    /**
     * Null until the first showDialog. The four pickers are set in the same build, so confirm only
     * runs once they exist.
     */
    private Dialog dialog;
    private DatePicker startDate;
    private TimePicker startTime;
    private DatePicker endDate;
    private TimePicker endTime;

    public DateRangeDialog(Context context, OnDateRangeSelectedListener listener, boolean wholeHours) {
        this.context = context;
        this.listener = listener;
        this.wholeHours = wholeHours;
    }

    public void showDialog() {
        // Built only once, so a later call shows the same pickers with whatever the user left in
        // them, even after a cancel.
        if (dialog == null) {
            createDialog();
        }
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private void createDialog() {
        // Holo 主题下日期、时间选择器都是滚轮样式，比较紧凑
        dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTitle("选择时间段");
        // The views use the dialog's themed context so the pickers take the Holo Light dialog
        // look.
        Context ctx = dialog.getContext();

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        ScrollView scrollView = new ScrollView(ctx);
        LinearLayout pickers = new LinearLayout(ctx);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollView.addView(pickers, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the scrolling pickers only the space left by the
        // buttons, so the buttons stay visible on short screens.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Going back 24 hours also moves the date: 09:30 on the 1st of a month becomes 09:30 on
        // the last day of the month before.
        start.add(Calendar.HOUR_OF_DAY, -24);

        pickers.addView(createLabel(ctx, "开始时间"));
        startDate = createDatePicker(ctx, start);
        startTime = createTimePicker(ctx, start);
        pickers.addView(startDate);
        pickers.addView(startTime);

        pickers.addView(createLabel(ctx, "结束时间"));
        endDate = createDatePicker(ctx, end);
        endTime = createTimePicker(ctx, end);
        pickers.addView(endDate);
        pickers.addView(endTime);

        LinearLayout buttons = new LinearLayout(ctx);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(ctx);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button ok = new Button(ctx);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
    }

    private TextView createLabel(Context ctx, String text) {
        TextView label = new TextView(ctx);
        label.setText(text);
        label.setTextColor(Color.DKGRAY);
        // 8 dp converted to pixels and truncated; density 2.75 gives 22.
        int pad = (int) (8 * ctx.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, 0);
        return label;
    }

    @SuppressWarnings("deprecation")
    private DatePicker createDatePicker(Context ctx, Calendar c) {
        DatePicker picker = new DatePicker(ctx);
        picker.setCalendarViewShown(false);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    @SuppressWarnings("deprecation")
    private TimePicker createTimePicker(Context ctx, Calendar c) {
        TimePicker picker = new TimePicker(ctx);
        picker.setIs24HourView(true);
        picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        // With wholeHours the minute starts at 00. The user can still turn the minute wheel, but
        // read ignores it.
        picker.setCurrentMinute(wholeHours ? 0 : c.get(Calendar.MINUTE));
        return picker;
    }

    @SuppressWarnings("deprecation")
    private Calendar read(DatePicker date, TimePicker time) {
        Calendar c = Calendar.getInstance();
        // clear also wipes seconds and milliseconds, so picks at the same minute compare as
        // exactly equal.
        c.clear();
        c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                time.getCurrentHour(), wholeHours ? 0 : time.getCurrentMinute());
        return c;
    }

    private static String format(Calendar c) {
        // Calendar months count from 0, hence the +1: month 0, day 5 prints as -01-05. Locale.US
        // keeps ASCII digits whatever the device language.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private void confirm() {
        Calendar start = read(startDate, startTime);
        Calendar end = read(endDate, endTime);
        // Only a strictly earlier end is refused; an end equal to the start is accepted.
        if (end.before(start)) {
            Toast.makeText(context, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        // The dialog is dismissed even when no listener was given.
        if (listener != null) {
            listener.onDateRangeSelected(format(start), format(end), wholeHours);
        }
    }
}
