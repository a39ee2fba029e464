/*
 * Account panel that shows the saved account name, with buttons to log out, change the password
 * and open a help page. One listener class serves all three buttons and dispatches by view id.
 * Logout is confirmed in a dialog, then clears stored login data, opens LoginActivity and closes
 * the host activity. The other two buttons open ModifyPwdActivity or WebViewActivity and ignore
 * repeat taps within 1500 ms.
 */
package com.melnovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freshqiao.melnovan.R;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.util.BitmapUtils;
import com.melnovan.util.ClickFilter;
import com.melnovan.util.ConfirmDialog;
import com.melnovan.util.ViewUtils;

public class UMyselfFragment extends Fragment {
    private Context context;
    private TextView usernameText;


    /**
     * 注销
     */
    private void logout() {
        // Clears the same login state as the password-change screen, plus the priseIdKey entry,
        // before starting LoginActivity.
        Intent intent = new Intent(context, LoginActivity.class);
        PrefKeys.autoLoginFlag = false;
        SharedPrefs.putBoolean(context, PrefKeys.autoLoginKey, false);
        SharedPrefs.putString(context, PrefKeys.passwordKey, "");
        BitmapUtils.clearCache();
        SharedPrefs.putString(context, PrefKeys.privateKeyKey, "");
        SharedPrefs.putString(context, PrefKeys.uidKey, "");
        SharedPrefs.putString(context, PrefKeys.priseIdKey, "");
        startActivity(intent);
        // Finishing the host activity keeps the back key from returning to the logged-out screen.
        getActivity().finish();
    }


    private void bindViews(View parentView) {
        usernameText = (TextView) ViewUtils.findView(parentView, R.id.username_text);
        ViewUtils.findView(parentView, R.id.btn_cancel).setOnClickListener(new SettingsClickListener());
        ViewUtils.findView(parentView, R.id.ll_mima).setOnClickListener(new SettingsClickListener());
        ViewUtils.findView(parentView, R.id.ll_problem).setOnClickListener(new SettingsClickListener());
        // Shows the saved account, or an empty string if none was stored; the read depends on
        // context from onAttach.
        usernameText.setText(SharedPrefs.getString(context, PrefKeys.accountKey, ""));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied
        // and the container supplies its own.
        View parentView = inflater.inflate(R.layout.fragment_umyself, null);
        bindViews(parentView);
        return parentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so context is ready when bindViews reads preferences.
        context = getActivity();
    }

    private class SettingsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel: {
                    //退出
                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    // Logout runs only from the positive button; the negative button's handler
                    // does nothing here.
                    confirmDialog.create().setTitle("提示").setMessage("是否退出登录？？？")
                            .setPositiveButton("是", new View.OnClickListener() {// 确定
                                        @Override
                                        public void onClick(View v) {//执行注销操作
                                            logout();
                                        }
                                    }
                            ).setNegativeButton("否",
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                }
                            }).show();
                    break;
                }
                case R.id.ll_mima: {
                    //修改密码
                    if (!ClickFilter.isDuplicateWithin(R.id.ll_mima, 1500L)) {
                        Intent intent = new Intent(context, ModifyPwdActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ll_problem: {
                    //常见问题
                    if (!ClickFilter.isDuplicateWithin(R.id.ll_problem, 1500L)) {
                        // The help address comes from preferences with a fallback and is shown
                        // under a fixed title.
                        String url = SharedPrefs.getString(context, PrefKeys.problemUrlKey, "https://www.baidu.com/");
                        Intent intent1 = new Intent(context,
                                WebViewActivity.class);
                        intent1.putExtra("Url", url);
                        intent1.putExtra("title", "常见问题");
                        context.startActivity(intent1);
                    }
                    break;
                }
            }
        }

    }
}
