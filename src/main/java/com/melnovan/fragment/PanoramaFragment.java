/*
 * Fills a summary screen with a total-energy figure, six statistic cards tinted by status, a
 * rotating carousel of devices, a project name and a weekly area chart. PanoramaPresenter pushes
 * data in through the CallInfoPanoramaView callbacks. The fragment asks for data in three places:
 * onCreateView, pull-to-refresh and taps on a carousel device. The context saved in onAttach is
 * shared by the drawable lookups, the inflating and the presenter calls, so it must be set before
 * onCreateView runs. onResume and onDestroyView resume and stop the carousel's rotation.
 */
package com.melnovan.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.activity.BaseActivity;
import com.melnovan.bean.CallInfoPanorama;
import com.melnovan.presenter.PanoramaPresenter;
import com.melnovan.view.CallInfoPanoramaView;
import com.melnovan.util.DateUtil;
import com.melnovan.util.DensityUtil;
import com.melnovan.widget.PullToRefreshLayout;
import com.melnovan.widget.carrousel.CarrouselLayout;
import com.melnovan.widget.chart.areachart.AreaView;
import com.melnovan.widget.pullrefresh.RefreshScrollView;

import java.util.List;

/**
 * 全景界面
 */
public class PanoramaFragment extends Fragment implements CallInfoPanoramaView {

    /**
     * Set in onAttach to the host activity; hideLoading and showLoading cast it to BaseActivity,
     * so a host of any other type throws ClassCastException.
     */
    private Context context;

    private PullToRefreshLayout refreshLayout;
    private RefreshScrollView scrollView;

    private TextView totalEnergyText;// 总的能量
    private TextView dateText;// 日期

    private LinearLayout grandTotalEnergyLayout;// 当日能量
    private LinearLayout instantaneousFlowLayout;// 瞬时流量
    private LinearLayout inletTemperatureLayout;// 输入温度
    private LinearLayout returnWaterTemperatureLayout;// 回水温度
    private LinearLayout roomTemperatureLayout;// 室内温度
    private LinearLayout outdoorTemperatureLayout;// 户外温度
    private TextView grandTotalEnergyText;// 当日能量
    private TextView instantaneousFlowText;// 瞬时流量
    private TextView inletTemperatureText;// 输入温度
    private TextView returnWaterTemperatureText;// 回水温度
    private TextView roomTemperatureText;// 室内温度
    private TextView outdoorTemperatureText;// 户外温度

    private CarrouselLayout carrousel;
    private TextView projectNameText;
    private TextView inletTemperatureLabel;
    private TextView returnWaterTemperatureLabel;
    private TextView roomTemperatureLabel;
    private TextView outdoorTemperatureLabel;

    private AreaView areaView;
    /**
     * Created in onCreateView after initViews, so every view field is bound before any presenter
     * callback writes to it.
     */
    private PanoramaPresenter presenter;

    /**
     * Binds every view field from the inflated root, enables pull-to-refresh only, and shows the
     * current date. It must run before any CallInfoPanoramaView callback, because those callbacks
     * write into these fields.
     */
    private void initViews(View root) {
        refreshLayout = (PullToRefreshLayout) root.findViewById(R.id.homeRefresh_pl);
        scrollView = (RefreshScrollView) root.findViewById(R.id.home_sv);
        totalEnergyText = (TextView) root.findViewById(R.id.totalEnergy_tv);
        dateText = (TextView) root.findViewById(R.id.date_tv);
        carrousel = (CarrouselLayout) root.findViewById(R.id.carrousel);
        projectNameText = (TextView) root.findViewById(R.id.projectName_tv);

        grandTotalEnergyText = (TextView) root.findViewById(R.id.grandTotalEnergy_tv);
        instantaneousFlowText = (TextView) root.findViewById(R.id.instantaneous_flow_tv);
        grandTotalEnergyLayout = (LinearLayout) root.findViewById(R.id.grandTotalEnergy_ll);
        instantaneousFlowLayout = (LinearLayout) root.findViewById(R.id.instantaneous_flow_ll);

        inletTemperatureText = (TextView) root.findViewById(R.id.inlet_temperature_tv);
        returnWaterTemperatureText = (TextView) root.findViewById(R.id.return_water_temperature_tv);
        roomTemperatureText = (TextView) root.findViewById(R.id.room_temperature_tv);
        outdoorTemperatureText = (TextView) root.findViewById(R.id.outdoor_temperature_tv);
        // 背景
        inletTemperatureLayout = (LinearLayout) root.findViewById(R.id.inlet_temperature_ll);
        returnWaterTemperatureLayout = (LinearLayout) root.findViewById(R.id.return_water_temperature_ll);
        roomTemperatureLayout = (LinearLayout) root.findViewById(R.id.room_temperature_ll);
        outdoorTemperatureLayout = (LinearLayout) root.findViewById(R.id.outdoor_temperature_ll);
        // 设置图标的背景
        inletTemperatureLabel = (TextView) root.findViewById(R.id.inlet_temperature_txt_tv);
        returnWaterTemperatureLabel = (TextView) root.findViewById(R.id.return_water_temperature_txt_tv);
        roomTemperatureLabel = (TextView) root.findViewById(R.id.room_temperature_txt_tv);
        outdoorTemperatureLabel = (TextView) root.findViewById(R.id.outdoor_temperature_txt_tv);
        areaView = (AreaView) root.findViewById(R.id.areaView);


        // 是否支持下拉刷新
        scrollView.setCanRefresh(true);
        // 是否支持上拉加载
        scrollView.setCanLoadMore(false);
        // 刷新加载事件
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull reloads with a null device id, the same request as the first load, rather
                // than the id of the device last tapped in the carousel.
                presenter.loadPanorama(context, null);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        // 日期
        dateText.setText(DateUtil.getCurrentDate());
    }

    /**
     * Status 0, 1 and 2 choose the normal, yellow and red card shapes; any other value leaves the
     * card's current background in place instead of clearing it.
     */
    private void setTemperatureBackground(LinearLayout linearLayout, int status) {
        Drawable drawable = null;
        switch (status) {
            case 0:
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_home_rv_temperature);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_home_rv_temperature_yellow);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(context, R.drawable.shape_home_rv_temperature_red);
                break;
            default:
                break;
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            linearLayout.setBackground(drawable);
        }
    }

    /**
     * Status 1 and 2 show the warning and error icon; status 0 and unknown values clear it.
     */
    private void setTemperatureIcon(TextView textView, int status) {
        Drawable drawable = null;
        switch (status) {
            case 0:
                break;
            case 1:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_temperature_warning);
                break;
            case 2:
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_temperature_error);
                break;
            default:
                break;
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without this step the
        // icon would have zero size and not appear.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
        // The padding is given in pixels, not dp.
        textView.setCompoundDrawablePadding(3);
    }

    // 配置设备名称及图标
    private void addDeviceView(final CarrouselLayout layout, final CallInfoPanorama.Device device) {
        // 全方位转盘子的layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_rotate_child, layout, false);
        // These are final because the click listener below reads them after this method has
        // returned.
        final TextView nameView = (TextView) view.findViewById(R.id.device_name_tv);
        final ImageView bgView = (ImageView) view.findViewById(R.id.device_bg_iv);
        // 设置设备名称
        nameView.setText(device.name);
        // 添加点击事件
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the background of every carousel child to the default image before
                // marking the tapped one. The cast assumes each child was inflated by this method
                // and holds a device_bg_iv ImageView.
                for (int i = 0; i < layout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) layout.getChildAt(i).findViewById(R.id.device_bg_iv);
                    imageView.setImageResource(R.drawable.ic_device_default);
                }
                bgView.setImageResource(R.drawable.ic_device_selected);
                // Reloads the screen for the tapped device's id, so a tap both changes the
                // selection and refreshes every other panel.
                presenter.loadPanorama(context, device.id);
            }
        });
        // The item is inflated with attachToRoot false and added here, so the carousel owns its
        // layout params.
        layout.addView(view);
    }

    @Override
    public void release() {
        // Ends the pull-to-refresh animation without touching the loading dialog; hideLoading does
        // both.
        refreshLayout.refreshFinish(0);
    }

    @Override
    public void onRefresh() {
        // widthPixels is an int, so the division truncates before the value is widened to float;
        // for example 1000 / 3 gives 333, not 333.33.
        float width = DensityUtil.getDisplayMetrics(context).widthPixels / 3;// 设置转盘子的大小
        // Sets the carousel's tilt, radius, item width and automatic rotation every 4500 ms, then
        // calls setInit(true) last, after all the settings above.
        carrousel.setTiltX(-10)
                .setTiltZ(-40)
                .setRadius(260.0F)
                .setItemWidth(width)
                .setAutoRotate(true)
                .setAutoRotateDelay(4500L)
                .setInit(true);// 初始化
    }

    @Override
    public boolean isLoading() {
        // Reports loading for as long as the carousel is animating, not while a network request is
        // running.
        return carrousel.isAnimating();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_panorama, container, false);
        initViews(root);
        presenter = new PanoramaPresenter(this);
        // The first load passes a null device id, the same call that pull-to-refresh makes.
        presenter.loadPanorama(context, null);
        return root;
    }

    @Override
    public void hideLoading() {
        // Stops the refresh animation and closes the activity's loading dialog, covering both ways
        // a load can start.
        refreshLayout.refreshFinish(0);
        ((BaseActivity) context).dismissLoading();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saves the activity as the context; every method that inflates, looks up drawables or
        // calls the presenter depends on it.
        this.context = activity;
    }

    @Override
    public void showSummary(String currentEnergy, String unit) {
        // For example "1234" + "kWh" gives "1234kWh", and the span covers characters 4 to 7, so
        // only the unit is drawn at 12 dp, converted to pixels.
        String content = currentEnergy + unit;
        SpannableString spanText = new SpannableString(content);
        spanText.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(context, 12.0F)), currentEnergy.length(), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        totalEnergyText.setText(spanText);
    }

    @Override
    public void showDeviceStatistics(List<CallInfoPanorama.Devicestatistic> devicestatisticList) {
        // 设置当日能量、瞬时流量背景
        setTemperatureBackground(grandTotalEnergyLayout, devicestatisticList.get(0).status);
        // Fixed positions are assumed: 0 is the day's energy and 1 is the instantaneous flow; with
        // fewer than six entries a get call throws IndexOutOfBoundsException.
        setTemperatureBackground(instantaneousFlowLayout, devicestatisticList.get(1).status);

        grandTotalEnergyText.setText(devicestatisticList.get(0).statistic_val);
        instantaneousFlowText.setText(devicestatisticList.get(1).statistic_val);

        // Positions 2 to 5 are the inlet, return-water, room and outdoor temperatures, in that
        // order.
        inletTemperatureText.setText(devicestatisticList.get(2).statistic_val);
        returnWaterTemperatureText.setText(devicestatisticList.get(3).statistic_val);
        roomTemperatureText.setText(devicestatisticList.get(4).statistic_val);
        outdoorTemperatureText.setText(devicestatisticList.get(5).statistic_val);
        // 设置温度参数背景
        setTemperatureBackground(inletTemperatureLayout, devicestatisticList.get(2).status);
        setTemperatureBackground(returnWaterTemperatureLayout, devicestatisticList.get(3).status);
        setTemperatureBackground(roomTemperatureLayout, devicestatisticList.get(4).status);
        setTemperatureBackground(outdoorTemperatureLayout, devicestatisticList.get(5).status);
        // 设置参数文字右边的图片
        setTemperatureIcon(inletTemperatureLabel, devicestatisticList.get(2).status);
        // Only the four temperature labels get status icons; the energy and flow cards change only
        // their background.
        setTemperatureIcon(returnWaterTemperatureLabel, devicestatisticList.get(3).status);
        setTemperatureIcon(roomTemperatureLabel, devicestatisticList.get(4).status);
        setTemperatureIcon(outdoorTemperatureLabel, devicestatisticList.get(5).status);
    }

    @Override
    public void showLoading(String msg) {
        ((BaseActivity) context).showLoadingDialog(msg);
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void addDevices(List<CallInfoPanorama.Device> deviceList) {
        // Appends to the carousel children already present, without removing them or restarting
        // rotation; replaceDevices does both.
        for (CallInfoPanorama.Device device : deviceList) {
            addDeviceView(carrousel, device);
        }
    }

    @Override
    public void showProjectName(String msg) {
        projectNameText.setText(msg);
    }

    @Override
    public void showWeekStatistics(List<CallInfoPanorama.WeekStatistics> weekStatisticsList) {
        // The chart keeps the list reference, and refresh redraws it.
        areaView.setData(weekStatisticsList);
        areaView.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops rotation when the view is torn down; onResume only resumes it and does not restart
        // it.
        carrousel.stopRotation();
    }

    @Override
    public void replaceDevices(List<CallInfoPanorama.Device> devices) {
        // Clears the old device views first, so selection highlights and click listeners from the
        // previous list are dropped.
        carrousel.removeAllViews();
        for (CallInfoPanorama.Device device : devices) {
            addDeviceView(carrousel, device);
        }
        // The carousel is told about its new children before rotation starts, so it spins over the
        // new set.
        carrousel.refreshChildren();
        carrousel.startRotation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues the rotation on each resume.
        carrousel.resumeRotation();
    }

}
