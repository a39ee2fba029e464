package com.melnovan.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Keeps the views of one list row, found once by id.
 */
public class ViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		View view = views.get(id);
		// A null result is stored but never counts as found, so a missing id is searched for again
		// on each call.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
