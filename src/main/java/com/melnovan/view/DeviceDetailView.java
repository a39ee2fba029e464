/*
 * Device detail screen with paging: show a page, show detail data with a flag, signal no more
 * data, and end a refresh.
 */
package com.melnovan.view;

import com.melnovan.bean.DeviceData;
import com.melnovan.bean.UDeviceDetailData;

import java.util.List;

public interface DeviceDetailView extends BaseView{
	void showPage(int index);
	void showNoMore(String msg);
	void showDetail(UDeviceDetailData detail,List<DeviceData> data,Boolean flag);
	void onRefreshEnd();
}
