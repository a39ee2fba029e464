package com.melnovan.model;

import com.melnovan.bean.UDeviceDetail;
import com.melnovan.view.ProbeListContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态管理的model
 */
public class UDeviceDataModel implements ProbeListContainer {
    private List<UDeviceDetail.probeDetail> mDeviceList = new ArrayList<>();

    @Override
    public void addDevice(UDeviceDetail.probeDetail device) {
        mDeviceList.add(device);
    }

    @Override
    public List<UDeviceDetail.probeDetail> getDeviceList() {
        return mDeviceList;
    }

    @Override
    public void setDeviceList(List<UDeviceDetail.probeDetail> deviceList) {
        // Clearing empties the old list, which affects anyone still holding it, before the field
        // is pointed at the caller's list.
        mDeviceList.clear();
        mDeviceList = deviceList;
    }
}
