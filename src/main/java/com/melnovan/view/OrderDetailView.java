/*
 * Work order detail screen: presenters push the order, its body lines with an action count, status
 * text with an action, the available actions and the total price. confirmAction and showToast
 * interact with the user, and getOrderId supplies the order to load.
 */
package com.melnovan.view;

import com.melnovan.bean.UOrderDetails;

import java.util.List;

/**
 * 工单详情
 *
 */
public interface OrderDetailView extends BaseView {
	void showOrderDetail(UOrderDetails orderDetails);
	void showOrderBody(List<UOrderDetails.orderBody> listOrderBody,int actionCount);
	void showOrderStatus(String msg,String action);
	void showActions(List<UOrderDetails.ActionList> actions);
	void showTotalPrice(String totalPrice) ;
	void confirmAction(String action);
	void showToast(String msg);
	String getOrderId();
	void onRefresh();
}
