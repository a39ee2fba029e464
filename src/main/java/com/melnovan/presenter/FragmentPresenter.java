/*
 * Switches the visible fragment through a FragmentModel bound to the given FragmentManager, then
 * passes the index view the value the model reports, not the requested one.
 */
package com.melnovan.presenter;

import android.support.v4.app.FragmentManager;

import com.melnovan.model.FragmentModel;
import com.melnovan.view.FragmentItemView;
import com.melnovan.view.IndexView;

public class FragmentPresenter {
	IndexView view;
	FragmentItemView model;
	public FragmentPresenter(IndexView v,FragmentManager host){
		view = v;
		model = new FragmentModel(host);
	}
	public void showFragment(int index){
		model.showFragmentItem(index);
		view.onIndexChanged(model.getItemIndex());
	}
		
}
