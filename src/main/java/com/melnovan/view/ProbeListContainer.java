package com.melnovan.view;

import com.melnovan.bean.UDeviceDetail;

import java.util.List;

/**
 * 探针列表
 * 
 */
public interface ProbeListContainer {
	void addDevice(UDeviceDetail.probeDetail l);
	List<UDeviceDetail.probeDetail> getDeviceList();
	void setDeviceList(List<UDeviceDetail.probeDetail> l);
}
