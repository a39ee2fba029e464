/*
 * Switches a shared container among four lazily created tab fragments by index. showFragmentItem
 * builds one transaction: it hides every fragment created so far, then adds the chosen one on
 * first use or shows it again later. Fragments are kept in fields and never removed, so each tab
 * keeps its state between switches. getItemIndex reports the index last requested.
 */
package com.melnovan.model;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.freshqiao.melnovan.R;
import com.melnovan.activity.UMyselfFragment;
import com.melnovan.view.FragmentItemView;
import com.melnovan.fragment.DevicesFragment;
import com.melnovan.fragment.MessageFragment;
import com.melnovan.fragment.PanoramaFragment;

/**
 * Fragment的状态管理的model
 */
public class FragmentModel implements FragmentItemView {
    // 定义每个fragment对应的index
    public final static int HOMEPAGE_INDEX = 0;
    public final static int DEVICES_INDEX = 1;
    public final static int MESSAGE_INDEX = 2;
    public final static int MYSELF_INDEX = 3;

    /**
     * Stays 0 until the first showFragmentItem call, even though nothing is shown until then.
     */
    private int mItemIndex = HOMEPAGE_INDEX; // 默认显示homepage fragment
    private FragmentManager mManager;

    private Fragment mPanoramaFragment;// 首页全景
    private Fragment mDevicesFragment;// 设备列表
    private Fragment mMessageFragment;// 信息列表
    private Fragment mMySelfFragment;// 我

    public FragmentModel(FragmentManager manager) {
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
        if (mPanoramaFragment != null)
            transaction.hide(mPanoramaFragment);
        if (mDevicesFragment != null)
            transaction.hide(mDevicesFragment);
        if (mMessageFragment != null)
            transaction.hide(mMessageFragment);
        if (mMySelfFragment != null)
            transaction.hide(mMySelfFragment);
        // 没有则添加，已有则显示
        switch (index) {
            case HOMEPAGE_INDEX: {
                if (mPanoramaFragment == null) {
                    mPanoramaFragment = new PanoramaFragment();
                    // 添加
                    transaction.add(R.id.fragment_content, mPanoramaFragment);
                } else {
                    transaction.show(mPanoramaFragment);
                }
            }
            break;
            case DEVICES_INDEX: {
                if (mDevicesFragment == null) {
                    mDevicesFragment = new DevicesFragment();
                    transaction.add(R.id.fragment_content, mDevicesFragment);
                } else {
                    transaction.show(mDevicesFragment);
                }
            }
            break;
            case MESSAGE_INDEX: {
                if (mMessageFragment == null) {
                    mMessageFragment = new MessageFragment();
                    transaction.add(R.id.fragment_content, mMessageFragment);
                } else {
                    transaction.show(mMessageFragment);
                }
            }
            break;
            case MYSELF_INDEX: {
                if (mMySelfFragment == null) {
                    mMySelfFragment = new UMyselfFragment();
                    transaction.add(R.id.fragment_content, mMySelfFragment);
                } else {
                    transaction.show(mMySelfFragment);
                }
            }
            break;
        }
        mItemIndex = index;
        // commit schedules the transaction rather than running it at once, so fragment views may
        // not exist yet when this returns.
        transaction.commit();
    }

    public void showHidFragment() {
    }
}
