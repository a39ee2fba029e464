/*
 * Probe detail screen: it supplies the device id and shows the device detail and its probe list,
 * with refresh and no-more-data signals.
 */
package com.melnovan.view;

import com.melnovan.bean.UDeviceDetail;

import java.util.List;

/**
 * 设备详情(Probe)
 *
 */
public interface ProbeDetailView extends BaseView {
	String getDeviceId();
	void onRefresh();
	void showNoMore(String msg) ;
	void showDetail(UDeviceDetail detail);
	void showProbes(boolean isFlag,List<UDeviceDetail.probeDetail> list);
}
