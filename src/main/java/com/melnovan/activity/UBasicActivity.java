/*
 * Main screen with a four-tab bottom bar, and the view that FragmentPresenter reports to. A tap on
 * any tab layout is mapped to a FragmentModel index and passed to the presenter to show.
 * onIndexChanged hands an index to TabSelector, which was built with each tab's icon, text and
 * normal and selected images. On start it opens the homepage tab, or the message tab when the
 * intent's jump extra is 1. It also hides the soft keyboard when a touch lands outside the focused
 * EditText.
 */
package com.melnovan.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.AppManager;
import com.melnovan.model.FragmentModel;
import com.melnovan.presenter.FragmentPresenter;
import com.melnovan.util.TabSelector;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.IndexView;
import com.melnovan.widget.CTripLinearLayoutScale;

import java.util.ArrayList;
import java.util.List;

public class UBasicActivity extends BaseActivity implements View.OnClickListener, IndexView {

    private ImageView quanjing_icon, device_icon, message_icon, mine_icon;
    private TextView quanjing_text, device_text, message_text, mine_text;
    private TabSelector tabSelector;
    private FragmentPresenter fragmentPresenter;

    /**
     * Skips the call when there is no token. HIDE_NOT_ALWAYS keeps a keyboard that was shown
     * forced.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void bindViews(View parentView) {
        CTripLinearLayoutScale mTlspanorama;
        CTripLinearLayoutScale mTlsDevices;
        CTripLinearLayoutScale mTlsMessage;
        CTripLinearLayoutScale mTlsMine;
        mTlspanorama = (CTripLinearLayoutScale) ViewUtils.findView(parentView, R.id.panorama_layout);
        // Every tab layout sends its clicks to onClick, which tells them apart by id.
        mTlspanorama.setOnItemClickListener(this);
        quanjing_icon = (ImageView) ViewUtils.findView(parentView, R.id.panorama_image);
        quanjing_text = (TextView) ViewUtils.findView(parentView, R.id.panorama_text);
        mTlsDevices = (CTripLinearLayoutScale) ViewUtils.findView(parentView, R.id.devices_layout);
        mTlsDevices.setOnItemClickListener(this);
        device_icon = (ImageView) ViewUtils.findView(parentView, R.id.devices_image);
        device_text = (TextView) ViewUtils.findView(parentView, R.id.devices_text);
        mTlsMessage = (CTripLinearLayoutScale) ViewUtils.findView(parentView, R.id.message_layout);
        mTlsMessage.setOnItemClickListener(this);
        message_icon = (ImageView) ViewUtils.findView(parentView, R.id.message_image);
        message_text = (TextView) ViewUtils.findView(parentView, R.id.message_text);
        mTlsMine = (CTripLinearLayoutScale) ViewUtils.findView(parentView, R.id.myself_layout);
        mTlsMine.setOnItemClickListener(this);
        mine_icon = (ImageView) ViewUtils.findView(parentView, R.id.myself_image);
        mine_text = (TextView) ViewUtils.findView(parentView, R.id.myself_text);
    }

    /**
     * Returns true only for a focused EditText touched outside its bounds in the window; null or
     * any other view gives false, so the caller's use of v never sees null. Example: an EditText
     * at (100, 200) sized 300x50 spans x 100..400 and y 200..250, so a touch at (150, 300) is
     * outside. The comparisons are strict, so a touch exactly on the border counts as outside.
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Indexed like iconViews: panorama, devices, message, mine. selectedIcons follows the same
     * order.
     */
    private Integer[] normalIcons = {
            R.drawable.quanjing_moren,
            R.drawable.shebei_moren,
            R.drawable.xiaoxi_moren,
            R.drawable.wode_moren
    };

    private Integer[] selectedIcons = {
            R.drawable.quanjing_dianji,
            R.drawable.shebei_dianji,
            R.drawable.xiaoci_dianji,
            R.drawable.wode_dianji
    };

    private List<ImageView> iconViews;
    private List<TextView> textViews;

    /**
     * The lists are filled in the same order as normalIcons and selectedIcons.
     */
    private void initIconLists() {
        iconViews = new ArrayList<>();
        iconViews.add(quanjing_icon);
        iconViews.add(device_icon);
        iconViews.add(message_icon);
        iconViews.add(mine_icon);

        textViews = new ArrayList<>();
        textViews.add(quanjing_text);
        textViews.add(device_text);
        textViews.add(message_text);
        textViews.add(mine_text);
    }

    /**
     * Returns the index unchanged. Every tab switch in this class goes through it except the jump
     * case in onCreate.
     */
    public int resolveTabIndex(int rawIndex) {
        return rawIndex;
    }

    @Override
    public void onIndexChanged(int newIndex) {
        tabSelector.select(newIndex);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, and the event is always passed on, so the touched
        // view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Any id not listed, including the panorama layout, falls back to the homepage index.
        int tabId = FragmentModel.HOMEPAGE_INDEX;
        switch (view.getId()) {
            case R.id.devices_layout:
                tabId = FragmentModel.DEVICES_INDEX;
                break;

            case R.id.message_layout:
                tabId = FragmentModel.MESSAGE_INDEX;
                break;

            case R.id.myself_layout:
                tabId = FragmentModel.MYSELF_INDEX;
                break;

            default:
                break;
        }

        fragmentPresenter.showFragment(resolveTabIndex(tabId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parentView = View.inflate(this, R.layout.activity_ubasic, null);
        setContentView(parentView);
        baseContext = this;
        AppManager.getInstance().addActivity(UBasicActivity.this);
        fragmentPresenter = new FragmentPresenter(this, getSupportFragmentManager());
        bindViews(parentView);
        initIconLists();
        // Built after bindViews and initIconLists, since it takes the filled view lists.
        tabSelector = new TabSelector(iconViews, normalIcons, selectedIcons, textViews);
        // With jump equal to 1, the message tab is shown and highlighted directly. Otherwise the
        // homepage is requested with no explicit highlight call here.
        if (getIntent().hasExtra("jump") && getIntent().getIntExtra("jump", 0) == 1) {//jump为1时直接显示第三个页签
            fragmentPresenter.showFragment(FragmentModel.MESSAGE_INDEX);
            onIndexChanged(FragmentModel.MESSAGE_INDEX);
        } else {
            fragmentPresenter.showFragment(resolveTabIndex(FragmentModel.HOMEPAGE_INDEX));
        }
    }
}
