/*
 * Binds each CallInfoMessage.MessageBean to an item_message row. Title, content and time go
 * straight into text views. The status becomes a read or unread label with its own colour, and a
 * tap passes the message id to the listener.
 */
package com.melnovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.CallInfoMessage;

/**
 * A row a message: title, content, time, and read or unread by its status ("0" is read); a tap
 * hands on its id.
 */
public class MessageAdapter extends TableAdapter<CallInfoMessage.MessageBean> {
	private final OnMessageClickListener listener;

	public interface OnMessageClickListener {
		void onMessageClick(String id);
	}

	public MessageAdapter(Context context, OnMessageClickListener listener) {
		super(context, R.layout.item_message);
		this.listener = listener;
	}

	@Override
	public void convert(ViewHolder viewHolder, final CallInfoMessage.MessageBean item, int position) {
		((TextView) viewHolder.getView(R.id.tv_msg_title)).setText(item.msg_title);
		((TextView) viewHolder.getView(R.id.tv_msg_content)).setText(item.msg_content);
		((TextView) viewHolder.getView(R.id.tv_msg_time)).setText(item.time);
		// Only the exact string "0" counts as read, so null, "1" or any other value shows the red
		// unread label.
		boolean read = "0".equals(item.status);
		TextView status = viewHolder.getView(R.id.tv_msg_status);
		status.setText(read ? "已读" : "未读");
		status.setTextColor(read ? Color.GRAY : Color.RED);
		// The handler is set again on each bind, so a reused row reports the message it shows now.
		viewHolder.getView(R.id.ll_message_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMessageClick(item.id);
			}
		});
	}
}
