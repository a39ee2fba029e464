/*
 * Holds the communication message list and the message time table; the setters replace a whole
 * list, while addMessage appends a single message.
 */
package com.melnovan.view;

import com.melnovan.bean.CallInfoMessage;
import com.melnovan.bean.CallInfoTable;

import java.util.List;

/**
 * 通信报文列表、报文时间表
 *
 */
public interface CallInfoListHolder {
	void addMessage(CallInfoMessage.MessageBean message);
	List<CallInfoMessage.MessageBean> getMessageList();
	void setMessageList(List<CallInfoMessage.MessageBean> messageList);

	List<CallInfoTable.Tablist> getTableList();
	void setTableList(List<CallInfoTable.Tablist> tableList);
}
