/*
 * Device list screen: shows a batch of devices with a flag, refreshes, and reports that no more
 * data exists.
 */
package com.melnovan.view;

import com.melnovan.bean.UDeviceBean;

import java.util.List;

/**
 * 设备列表
 * 
 */
public interface DeviceListView extends BaseView {
	void showDevices(boolean flag,List<UDeviceBean.Device> list);
	void onRefresh();
	void showNoMore(String msg);
}
