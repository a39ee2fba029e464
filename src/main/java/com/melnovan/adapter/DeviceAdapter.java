/*
 * Binds each UDeviceBean.Device to an item_device row that shows its name and status, and passes a
 * row tap to the listener with that device's id and log_device_id.
 */
package com.melnovan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.UDeviceBean;

/**
 * A row a device: its name and status; a tap hands on its id and log_device_id.
 */
public class DeviceAdapter extends TableAdapter<UDeviceBean.Device> {
	/**
	 * Must be non-null, because every tap calls it without a check.
	 */
	private final OnDeviceClickListener listener;

	public interface OnDeviceClickListener {
		void onDeviceClick(String deviceId, String logDeviceId);
	}

	public DeviceAdapter(Context context, OnDeviceClickListener listener) {
		super(context, R.layout.item_device);
		this.listener = listener;
	}

	@Override
	public void convert(ViewHolder viewHolder, final UDeviceBean.Device item, int position) {
		((TextView) viewHolder.getView(R.id.tv_device_name)).setText(item.name);
		((TextView) viewHolder.getView(R.id.tv_device_status)).setText(item.status);
		// The click handler is set again on every bind, so a reused row reports the device it
		// shows now, not the one it was first inflated for.
		viewHolder.getView(R.id.ll_device_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeviceClick(item.id, item.log_device_id);
			}
		});
	}
}
