/*
 * The dialog is built once in the constructor and reused by show, dismiss and returnData.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView 4's TimePickerView (the library is not served here): a dialog
 * showing the caller's custom layout above the platform's DatePicker, which does the picking.
 * returnData() reports the picker's date to the OnTimeSelectListener.
 */
public class TimePickerView {
	private final TimePickerBuilder options;
	private final Dialog dialog;
	private final View customView;
	private final DatePicker datePicker;
	private OnDismissListener onDismissListener;

	public TimePickerView(TimePickerBuilder options) {
		this.options = options;
		LinearLayout container = new LinearLayout(options.context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(options.bgColor);
		customView = LayoutInflater.from(options.context).inflate(options.layoutRes, container, false);
		container.addView(customView);
		datePicker = new DatePicker(options.context);
		container.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This stub never reads type, cyclic, labels, dividerColor, textColorCenter, centerLabel
		// or dialog, unlike the library, whose wheels follow them.
		setDate(options.date != null ? options.date : Calendar.getInstance());
		options.customListener.customLayout(customView);

		dialog = new Dialog(options.context);
		dialog.setContentView(container);
		dialog.setCanceledOnTouchOutside(options.outSideCancelable);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (onDismissListener != null) {
					onDismissListener.onDismiss(TimePickerView.this);
				}
			}
		});
	}

	public void setDate(Calendar date) {
		datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void returnData() {
		Calendar picked = Calendar.getInstance();
		picked.clear();
		picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		options.timeSelectListener.onTimeSelect(picked.getTime(), customView);
	}
}
