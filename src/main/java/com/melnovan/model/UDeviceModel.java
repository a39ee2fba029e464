/*
 * Holds a list of devices, adding one at a time or replacing the whole list.
 */
package com.melnovan.model;

import com.melnovan.bean.UDeviceBean;
import com.melnovan.view.DeviceListContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态管理的model
 */
public class UDeviceModel implements DeviceListContainer {
    private List<UDeviceBean.Device> mDeviceList = new ArrayList<>();

    @Override
    public void addDevice(UDeviceBean.Device device) {
        mDeviceList.add(device);
    }

    @Override
    public List<UDeviceBean.Device> getDeviceList() {
        return mDeviceList;
    }

    @Override
    public void setDeviceList(List<UDeviceBean.Device> deviceList) {
        // Clearing empties the list returned earlier by getDeviceList, and the passed list itself
        // becomes the stored one; null makes addDevice throw.
        mDeviceList.clear();
        mDeviceList = deviceList;
    }
}
