/*
 * Chart screen; DeviceChartPresenter calls showChart only when the data list is non-empty.
 */
package com.melnovan.view;

import com.melnovan.bean.DeviceData;
import com.melnovan.bean.UDeviceDetailData;

import java.util.List;

public interface DeviceChartView extends BaseView{
	void showChart(UDeviceDetailData detail,List<DeviceData> data);
}
