/*
 * Holds a list of messages plus a start and end time range; the list is read and replaced through
 * getLists and setLists.
 */
package com.melnovan.bean;

import java.util.List;

public class CallInfoMessage{
  public List<MessageBean> message_list;
  public MessageTime time;
	public List<MessageBean> getLists() {
		return message_list;
	}
	public MessageTime getTime() {
		return time;
	}
	public void setLists(List<MessageBean> lists) {
		message_list = lists;
	}
	/**
	 * Non-static inner class, so every MessageBean or MessageTime instance needs an enclosing
	 * CallInfoMessage.
	 */
	public class MessageBean {
    public String id;
    public String msg_title;
    public String msg_content;
    public String msg_icon;
    public String status;
    public String time;
	}
	public class MessageTime{
  public String start_time;
	public String end_time;	
	}
}
