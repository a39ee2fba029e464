package com.melnovan.model;

import com.melnovan.bean.UDeviceDetail;
import com.melnovan.view.ProbeListContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态管理的model
 */
public class UDeviceDetailModel implements ProbeListContainer {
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
        // The old list is emptied, then replaced by the caller's list; a null argument makes later
        // add and get calls fail.
        mDeviceList.clear();
        mDeviceList = deviceList;
    }
}
