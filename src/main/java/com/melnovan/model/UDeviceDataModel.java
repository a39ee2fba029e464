/*
 * Keeps a list of probe details, adding one at a time or replacing the whole list.
 */
package com.melnovan.model;

import com.melnovan.bean.UDeviceDetail;
import com.melnovan.view.ProbeListContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备状态管理的model
 */
public class UDeviceDataModel implements ProbeListContainer {
    private List<UDeviceDetail.probeDetail> mProbeList = new ArrayList<>();

    @Override
    public void addProbe(UDeviceDetail.probeDetail probe) {
        mProbeList.add(probe);
    }

    @Override
    public List<UDeviceDetail.probeDetail> getProbeList() {
        return mProbeList;
    }

    @Override
    public void setProbeList(List<UDeviceDetail.probeDetail> probeList) {
        // The old list is emptied in place, so a list obtained earlier from getProbeList turns
        // empty; passing that same list empties it, and passing null leaves the field null.
        mProbeList.clear();
        mProbeList = probeList;
    }
}
