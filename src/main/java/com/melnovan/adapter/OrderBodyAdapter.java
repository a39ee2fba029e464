/*
 * Lists an order's product lines. When the order has at least one action, each line's real_num can
 * be stepped with - and +. The new number is written into the bean itself, the list is redrawn and
 * the listener is told, so the owning screen can compute the total again from the same beans.
 */
package com.melnovan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.bean.UOrderDetails;

import java.util.List;

/**
 * A row a product: name, price and quantity. Where the order has actions the quantity (real_num)
 * can be changed on the row with - and +, and the listener is told so the total is computed again.
 */
public class OrderBodyAdapter extends TableAdapter<UOrderDetails.orderBody> {
	private final ActionListener listener;
	private boolean editable;

	public interface ActionListener {
		void onItemChanged();
	}

	public OrderBodyAdapter(Context context, ActionListener listener) {
		super(context, R.layout.item_order_body);
		this.listener = listener;
	}

	/**
	 * An actionCount of 0 or less makes the rows read-only; 1 or more shows the buttons. The rows
	 * are always replaced, never appended.
	 */
	public void setData(List<UOrderDetails.orderBody> list, int actionCount) {
		editable = actionCount > 0;
		setData(list, false);
	}

	@Override
	public void convert(ViewHolder viewHolder, final UOrderDetails.orderBody item, int position) {
		((TextView) viewHolder.getView(R.id.tv_product_name)).setText(item.getProduct_name());
		((TextView) viewHolder.getView(R.id.tv_product_price)).setText("¥ " + item.getReal_price());
		((TextView) viewHolder.getView(R.id.tv_real_num)).setText(String.valueOf(item.getReal_num()));
		View minus = viewHolder.getView(R.id.btn_num_minus);
		View plus = viewHolder.getView(R.id.btn_num_plus);
		minus.setVisibility(editable ? View.VISIBLE : View.GONE);
		plus.setVisibility(editable ? View.VISIBLE : View.GONE);
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at 0, so a line at 0 ignores further - taps; + has no upper limit.
				if (item.getReal_num() > 0) {
					changeNum(item, item.getReal_num() - 1);
				}
			}
		});
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeNum(item, item.getReal_num() + 1);
			}
		});
	}

	/**
	 * The bean is changed first, so both the redraw and the listener see the new number.
	 */
	private void changeNum(UOrderDetails.orderBody item, int num) {
		item.setReal_num(num);
		notifyDataSetChanged();
		listener.onItemChanged();
	}
}
