/*
 * Message screen; showMessages takes a status code, whether the batch is a load-more page, the
 * messages and their time information.
 */
package com.melnovan.view;

import com.melnovan.bean.CallInfoMessage;

import java.util.List;

/**
 * 通信解析
 *
 */
public interface CallInfoView extends BaseView {
	void onRefresh();
	void showMessages(int tvStatus,boolean isLoadMore,List<CallInfoMessage.MessageBean> messages,CallInfoMessage.MessageTime messagetime);
	void showNoMore(String msg);
}
