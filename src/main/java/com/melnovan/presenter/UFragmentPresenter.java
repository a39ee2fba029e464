/*
 * Switches the shown fragment for a position through a UFragmentModel built on the given
 * FragmentManager, then reports the resulting index to the IndexView.
 */
package com.melnovan.presenter;

import com.melnovan.model.UFragmentModel;
import com.melnovan.view.IndexView;
import com.melnovan.view.ItemSelectionView;

public class UFragmentPresenter {

    private IndexView view;
    private ItemSelectionView fragmentModel;

    public UFragmentPresenter(IndexView indexView, android.support.v4.app.FragmentManager manager) {
        this.view = indexView;
        fragmentModel = new UFragmentModel(manager);
    }

    public void selectItem(int position) {
        fragmentModel.showFragmentItem(position);
        // Read after the switch, so the view gets the updated index.
        view.onIndexChanged(fragmentModel.getItemIndex());
    }
}
