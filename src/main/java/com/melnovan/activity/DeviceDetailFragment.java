/*
 * Shows one device's details above a pageable list of its probes, inside a pull-to-refresh layout.
 * A DeviceDetailPresenter, built with this fragment as its ProbeDetailView, is asked for probes 20
 * at a time. showDetail fills the header texts, showProbes fills the list, and hideLoading and
 * showNoMore end the refresh and load-more states. getDeviceId reads the device id from the
 * hosting activity's intent. pageIndex is reset by a pull refresh or a non-load-more result and
 * raised by each load-more result, giving the next load-more offset.
 */
package com.melnovan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.freshqiao.melnovan.R;
import com.melnovan.adapter.ProbeListAdapter;
import com.melnovan.bean.UDeviceDetail;
import com.melnovan.presenter.DeviceDetailPresenter;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.ProbeDetailView;
import com.melnovan.widget.PullToRefreshLayout;
import com.melnovan.widget.PullableListView;

import java.text.SimpleDateFormat;
import java.util.List;

public class DeviceDetailFragment extends Fragment implements View.OnClickListener, ProbeDetailView{
    private TextView nameText, typeText,addressText,creatorText,dataTimeText,probeCountText;
    private ImageView statusImage;
    private PullableListView probeListView;
    private ProbeListAdapter probeAdapter;
    private PullToRefreshLayout refreshLayout;
    private DeviceDetailPresenter presenter;
    private Context context;

    /**
     * The number of 20-probe pages currently listed.
     */
    private int pageIndex = 1;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    private void initViews(View rootView){
        nameText = (TextView) ViewUtils.findView(rootView, R.id.tv_name);
        statusImage = (ImageView) ViewUtils.findView(rootView, R.id.tv_status);
        typeText = (TextView) ViewUtils.findView(rootView, R.id.tv_device_type);
        addressText = (TextView) ViewUtils.findView(rootView, R.id.tv_device_adds);
        creatorText = (TextView) ViewUtils.findView(rootView, R.id.tv_creator);
        dataTimeText = (TextView) ViewUtils.findView(rootView, R.id.tv_data_time);
        probeCountText = (TextView) ViewUtils.findView(rootView, R.id.tv_num);
        refreshLayout = (PullToRefreshLayout) ViewUtils.findView(rootView, R.id.refresh_view);
        // Refresh resets to page 1. Load more asks for the next 20 probes at offset pageIndex * 20,
        // pageIndex counting the pages shown.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				pageIndex = 1;
				// Both loads pass empty strings as their last two arguments. A pull refresh passes
				// true where the first load and the visibility reload pass false.
				presenter.loadDetailWithProgress(20, true, context, "", "");
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				int offset = pageIndex * 20;
				presenter.loadDetail(20, offset, context, "", "");
			}
		});
        probeListView = (PullableListView) ViewUtils.findView(rootView, R.id.hlv_bodylist);
        probeAdapter = new ProbeListAdapter(context);
        probeListView.setAdapter(probeAdapter);
    }
    
    @Override
    public void release() {
    }
    
    /**
     * Reads the "DeviceId" extra from the host activity's intent; Intent.getStringExtra returns
     * null when that extra is absent.
     */
    @Override
    public String getDeviceId() {
    	return ((Activity) context).getIntent().getStringExtra("DeviceId");
    }

    /**
     * Hides the whole refresh layout; showProbes makes it visible again.
     */
    @Override
	public void onRefresh() {
    	refreshLayout.setVisibility(View.GONE);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_device_detail, container, false);
    	context = getActivity();
		presenter = new DeviceDetailPresenter(this);
        initViews(rootView);
        pageIndex = 1;
        presenter.loadDetailWithProgress(20,false,context,"","");
        return rootView;
    }

	@SuppressWarnings("deprecation")
	@Override
	public void hideLoading() {
		// Both the refresh and the load-more states are ended on every call, whichever one was
		// running. The host must be a BaseActivity for the cast that follows.
		this.refreshLayout.refreshFinish(0);
        this.refreshLayout.loadmoreFinish(0);
		((BaseActivity) context).dismissLoading();
	}

	@Override
	public void showDetail(UDeviceDetail deviceDetail) {
		nameText.setText("设备名称："+deviceDetail.equipment_name);
		// status_str must not be null, since equals is called on it. Only the exact string 离线
		// selects R.drawable.lixian; any other value selects R.drawable.zaixian.
		if(deviceDetail.status_str.equals("离线")){
			statusImage.setBackgroundResource(R.drawable.lixian);
		}else{
			statusImage.setBackgroundResource(R.drawable.zaixian);
		}
		typeText.setText("设备类型："+deviceDetail.equipment_type);
		addressText.setText("设备位置："+deviceDetail.equipment_adds);
		creatorText.setText("    创建者："+deviceDetail.creator);
		dataTimeText.setText("数据时间："+deviceDetail.data_time);
		probeCountText.setText("探头个数 ("+deviceDetail.probe_num+")");
	}

	@Override
	public void showProbes(boolean isLoadMore, List<UDeviceDetail.probeDetail> listProbes) {
		refreshLayout.setVisibility(View.VISIBLE);
    	// The received list goes to the adapter as given, for load-more and fresh results alike.
    	probeAdapter.setData(listProbes);
    	Log.i("rrcc", "isLoadMore--"+isLoadMore);
        // On load more, one more page is counted and the list is moved by one item so the newly
        // added rows come into view. A fresh load resets the page counter.
        if(isLoadMore){
        	pageIndex++;
        	probeListView.smoothScrollByOffset(1);
        }else{
        	 pageIndex = 1;
        }
	}

	@Override
	public void showLoading(String title) {
		// Any Exception from the cast or the dialog is caught and dropped here, unlike in
		// hideLoading.
		try{
		 ((BaseActivity) context).showLoadingDialog(title);
		}catch (Exception e) {
		}
	}

	@Override
	public void showError(String msg) {
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The detail is reloaded when the fragment stops being visible, once its view exists.
		if(!isVisibleToUser && presenter != null){
			presenter.loadDetailWithProgress(20, false, context, "", "");
		}
	}

	@Override
	public void showNoMore(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// Also ends the load-more state, as hideLoading does.
		refreshLayout.loadmoreFinish(0);
	}
	
	@Override
	public void onClick(View v) {
	}
	
}
