package com.melnovan.view;

import com.melnovan.bean.CallInfoPanorama;

import java.util.List;

/**
 * 通信解析全景
 *
 */
public interface CallInfoPanoramaView extends BaseView {
	void onRefresh();
	boolean isLoading();
	void showProjectName(String projectName) ;
	void showSummary(String unsolved,String vip);
	void showWeekStatistics(List<CallInfoPanorama.WeekStatistics> ws);
	void showDeviceStatistics(List<CallInfoPanorama.Devicestatistic> ds);
	void showOnlineDevices(List<CallInfoPanorama.Device> devices);
	void showOfflineDevices(List<CallInfoPanorama.Device> devices);
}
