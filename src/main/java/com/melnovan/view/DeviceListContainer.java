/*
 * Holds a device list that can be replaced as a whole, read back, or extended by one device.
 */
package com.melnovan.view;

import com.melnovan.bean.UDeviceBean;

import java.util.List;

/**
 * 设备列表
 * 
 */
public interface DeviceListContainer {
	void addDevice(UDeviceBean.Device device);
	List<UDeviceBean.Device> getDeviceList();
	void setDeviceList(List<UDeviceBean.Device> deviceList);
}
