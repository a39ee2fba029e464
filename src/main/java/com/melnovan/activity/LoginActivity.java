/*
 * Login screen that acts as the view for LoginPresenter. It pre-fills account and password from
 * saved preferences and hands login-button clicks to the presenter. It answers the presenter's
 * loading and error callbacks through BaseActivity helpers. Outside debug mode it asks the
 * presenter for an automatic login as soon as it opens, and it registers itself with AppManager.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.freshqiao.melnovan.R;
import com.melnovan.AppManager;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.presenter.LoginPresenter;
import com.melnovan.util.ClickFilter;
import com.melnovan.view.LoginView;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {
    public static boolean finishRequested=false;

    private Context context;

    private EditText usernameEdit;//用于获取账号 密码
    private EditText passwordEdit;
    private LoginPresenter loginPresenter;

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void release() {

    }

    void initViews() {
        String account = "";
        String password = "";
        //获得账号 密码
        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.userpwd_edit);
        // Empty strings are the defaults when nothing has been saved, which leaves the fields
        // blank.
        account = SharedPrefs.getString(context, PrefKeys.accountKey, "");
        password = SharedPrefs.getString(context, PrefKeys.passwordKey, "");
        //将账号 密码 放入相对应的输入框中
        usernameEdit.setText(account);
        passwordEdit.setText(password);
        //获取需要的控件并设置监听器
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.tv_phon).setOnClickListener(this);
        findViewById(R.id.tv_web).setOnClickListener(this);
    }

    @Override
    public String getAccount() {
        // Both getters trim, so leading or trailing spaces are dropped and an entry of only spaces
        // becomes empty.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Taps within 1500 ms of the previous one are ignored, so a double tap starts only
                // one login.
                if (!ClickFilter.isDuplicateWithin(R.id.login_btn, 1500L))
                    loginPresenter.login(context);//登入
                break;
            case R.id.tv_phon:
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer first.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:4001234567"));
                startActivity(intent);
                break;
            case R.id.tv_web:
                // The web page address comes from preferences with a built-in fallback and opens
                // in WebViewActivity under a fixed title.
                String url = SharedPrefs.getString(context, "http://www.yuanyantech.com/", "http://www.company.example/");
                Intent intent1 = new Intent(context,
                        WebViewActivity.class);
                intent1.putExtra("Url", url);
                intent1.putExtra("title", "示例");
                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_login);
        // context must be set before initViews, whose preference reads use it.
        context = this;

        loginPresenter = new LoginPresenter(this);

        initViews();
        //自动登入
        if (PrefKeys.debugFlag!=true) {
            // When the debug flag is on, this step is skipped and the user logs in by hand.
            loginPresenter.autoLogin(context);
        }
        AppManager.getInstance().addActivity(this);//登入activity添加进入队列
    }

}
