/*
 * Screen contract for the communication overview: presenters push the project name, monthly
 * consumption with its unit, weekly and per-device statistics, and devices, either appended with
 * addDevices or swapped in with replaceDevices.
 */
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
	void showSummary(String monthConsumption,String unit);
	void showWeekStatistics(List<CallInfoPanorama.WeekStatistics> ws);
	void showDeviceStatistics(List<CallInfoPanorama.Devicestatistic> ds);
	void addDevices(List<CallInfoPanorama.Device> devices);
	void replaceDevices(List<CallInfoPanorama.Device> devices);
}
