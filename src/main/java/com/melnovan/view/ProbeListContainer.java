/*
 * Holds a device's probe list, which can be replaced as a whole, read back, or extended by one
 * probe.
 */
package com.melnovan.view;

import com.melnovan.bean.UDeviceDetail;

import java.util.List;

/**
 * 探针列表
 * 
 */
public interface ProbeListContainer {
	void addProbe(UDeviceDetail.probeDetail probe);
	List<UDeviceDetail.probeDetail> getProbeList();
	void setProbeList(List<UDeviceDetail.probeDetail> probeList);
}
