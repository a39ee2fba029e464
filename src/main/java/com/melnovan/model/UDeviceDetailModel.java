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
public class UDeviceDetailModel implements ProbeListContainer {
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
        // Clearing empties the list that callers may still hold, and the field then aliases the
        // caller's list, so later addProbe calls change it.
        mProbeList.clear();
        mProbeList = probeList;
    }
}
