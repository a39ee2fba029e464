/*
 * Each setter only stores its argument in a public field and returns the builder; build hands the
 * builder itself to TimePickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView 4's TimePickerBuilder (the library is not served here): collects
 * the settings MessageFragment gives and builds a TimePickerView from them.
 */
public class TimePickerBuilder {
	public Context context;
	public OnTimeSelectListener timeSelectListener;
	public int layoutRes;
	public CustomListener customListener;
	public boolean[] type = new boolean[] { true, true, true, false, false, false };
	public Calendar date;
	public boolean cyclic;
	public boolean outSideCancelable = true;
	public int dividerColor;
	public int bgColor = 0xFFFFFFFF;
	public int textColorCenter = 0xFF2A2A2A;
	public String[] labels;
	public boolean centerLabel = true;
	public boolean dialog;

	public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
		this.context = context;
		this.timeSelectListener = listener;
	}

	public TimePickerBuilder setLayoutRes(int res, CustomListener listener) {
		this.layoutRes = res;
		this.customListener = listener;
		return this;
	}

	public TimePickerBuilder setType(boolean[] type) {
		this.type = type;
		return this;
	}

	public TimePickerBuilder isCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		return this;
	}

	public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
		this.outSideCancelable = cancelable;
		return this;
	}

	public TimePickerBuilder setDividerColor(int color) {
		this.dividerColor = color;
		return this;
	}

	public TimePickerBuilder setDate(Calendar date) {
		this.date = date;
		return this;
	}

	public TimePickerBuilder setBgColor(int color) {
		this.bgColor = color;
		return this;
	}

	public TimePickerBuilder setTextColorCenter(int color) {
		this.textColorCenter = color;
		return this;
	}

	public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
		this.labels = new String[] { year, month, day, hours, mins, seconds };
		return this;
	}

	public TimePickerBuilder isCenterLabel(boolean centerLabel) {
		this.centerLabel = centerLabel;
		return this;
	}

	public TimePickerBuilder isDialog(boolean dialog) {
		this.dialog = dialog;
		return this;
	}

	public TimePickerView build() {
		return new TimePickerView(this);
	}
}
