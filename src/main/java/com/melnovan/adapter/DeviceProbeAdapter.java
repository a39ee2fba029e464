package com.melnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.DeviceData;
import com.melnovan.bean.Probe;

/**
 * A row a time, holding that time's probe temperatures in the order of the title row, each in an
 * ll_title cell so that the columns line up with the titles.
 */
public class DeviceProbeAdapter extends TableAdapter<DeviceData> {

	public DeviceProbeAdapter(Context context) {
		super(context, R.layout.item_device_probe);
	}

	@Override
	public void convert(ViewHolder viewHolder, DeviceData item, int position) {
		LinearLayout row = viewHolder.getView(R.id.ll_probe_values);
		// A recycled row still holds the cells of an earlier item, so they are cleared first.
		row.removeAllViews();
		for (Probe probe : item.data) {
			// Inflated against row without attaching, so the cell gets row's layout params.
			// addView then attaches it.
			View cell = LayoutInflater.from(context).inflate(R.layout.ll_title, row, false);
			((TextView) cell.findViewById(R.id.tv_title)).setText(String.valueOf(probe.probe_temperature));
			row.addView(cell);
		}
	}
}
