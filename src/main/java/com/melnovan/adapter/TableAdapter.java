package com.melnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of rows inflated from one layout; subclasses bind a row in convert. It keeps its
 * own copy of the rows: a load-more page is appended, anything else replaces them.
 */
public abstract class TableAdapter<T> extends BaseAdapter {
	protected Context context;
	private final int layoutId;
	private final List<T> data = new ArrayList<T>();

	public TableAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public abstract void convert(ViewHolder viewHolder, T item, int position);

	/**
	 * loadMore is a Boolean, so only TRUE appends and false or null replaces. A null list adds
	 * nothing, which leaves the rows empty when replacing.
	 */
	public void setData(List<T> list, Boolean loadMore) {
		if (!Boolean.TRUE.equals(loadMore)) {
			data.clear();
		}
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Empties the rows; notify redraws the list at once. */
	public void reset(boolean notify) {
		data.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, with one holder made per inflated view. convert must set every view
		// it touches, because the row may still show an earlier item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		convert((ViewHolder) convertView.getTag(), getItem(position), position);
		return convertView;
	}
}
