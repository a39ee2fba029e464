/*
 * Switches four device-detail pages in one container by index, using the same pattern as the home
 * tab model. Each page is created on first selection, added to fragment_content and then only
 * hidden or shown again. The instances live in typed fields, and mItemIndex records the last
 * requested index.
 */
package com.melnovan.model;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.freshqiao.melnovan.R;
import com.melnovan.activity.DeviceDetailChartFragment;
import com.melnovan.activity.DeviceDetailCountFragment;
import com.melnovan.activity.DeviceDetailDataFragment;
import com.melnovan.activity.DeviceDetailFragment;
import com.melnovan.view.ItemSelectionView;

/**
 * Fragment的状态管理的model
 */
public class UFragmentModel implements ItemSelectionView {
    // 定义每个fragment对应的index
    public final static int DETAIL_INDEX = 0;
    public final static int DATA_INDEX = 1;
    public final static int CHART_INDEX = 2;
    public final static int COUNT_INDEX = 3;

    /**
     * Set to 0 before any page has been added, so it names a page even before the first switch.
     */
    private int mItemIndex = DETAIL_INDEX; // 默认显示detail fragment
    private FragmentManager mManager;

    private DeviceDetailFragment mDetailFragment;// 详情
    private DeviceDetailDataFragment mDataFragment;// 数据
    private DeviceDetailChartFragment mChartFragment;// 图表
    private DeviceDetailCountFragment mCountFragment;// 统计

    public UFragmentModel(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getItemIndex() {
        return mItemIndex;
    }

    @Override
    public void showFragmentItem(int index) {
        // 显示对应的fragment，并且隐藏其它的fragment
        FragmentTransaction transaction = mManager.beginTransaction();
        // 先隐藏所有的fragment
        if (mDetailFragment != null)
            transaction.hide(mDetailFragment);
        if (mDataFragment != null)
            transaction.hide(mDataFragment);
        if (mChartFragment != null)
            transaction.hide(mChartFragment);
        if (mCountFragment != null)
            transaction.hide(mCountFragment);
        // 没有则添加，已有则显示
        switch (index) {
            case DETAIL_INDEX: {
                if (mDetailFragment == null) {
                    mDetailFragment = new DeviceDetailFragment();
                    // 添加
                    transaction.add(R.id.fragment_content, mDetailFragment);
                } else {
                    transaction.show(mDetailFragment);
                }
            }
            break;
            case DATA_INDEX: {
                if (mDataFragment == null) {
                    mDataFragment = new DeviceDetailDataFragment();
                    transaction.add(R.id.fragment_content, mDataFragment);
                } else {
                    transaction.show(mDataFragment);
                }
            }
            break;
            case CHART_INDEX: {
                if (mChartFragment == null) {
                    mChartFragment = new DeviceDetailChartFragment();
                    transaction.add(R.id.fragment_content, mChartFragment);
                } else {
                    transaction.show(mChartFragment);
                }
            }
            break;
            case COUNT_INDEX: {
                if (mCountFragment == null) {
                    mCountFragment = new DeviceDetailCountFragment();
                    transaction.add(R.id.fragment_content, mCountFragment);
                } else {
                    transaction.show(mCountFragment);
                }
            }
            break;
        }
        mItemIndex = index;
        // Committed asynchronously; the page's views are created later by the FragmentManager.
        transaction.commit();
    }

    public void showHidFragment() {
    }
}
