/*
 * Binds each UDeviceDetail.probeDetail to an item_probe row that shows its name and temperature
 * text. The one-argument setData always replaces the rows and never appends a page.
 */
package com.melnovan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.UDeviceDetail;

import java.util.List;

/**
 * A row a probe: its name and temperature.
 */
public class ProbeListAdapter extends TableAdapter<UDeviceDetail.probeDetail> {

	public ProbeListAdapter(Context context) {
		super(context, R.layout.item_probe);
	}

	public void setData(List<UDeviceDetail.probeDetail> list) {
		setData(list, false);
	}

	@Override
	public void convert(ViewHolder viewHolder, UDeviceDetail.probeDetail item, int position) {
		((TextView) viewHolder.getView(R.id.tv_probe_name)).setText(item.probe_name);
		((TextView) viewHolder.getView(R.id.tv_probe_temperature)).setText(item.probe_temperature);
	}
}
