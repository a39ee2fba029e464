/*
 * Screen for changing the password, acting as the view for PasswordPresenter. The save button
 * hands the work to the presenter, which can read the two entries through getNewPassword and
 * getConfirmPassword. showMessage raises the loading dialog, showError and onPasswordChanged
 * dismiss it, and clearInputs empties both fields. After a successful change, stored login state
 * is wiped and the user is sent back to LoginActivity.
 */
package com.melnovan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.freshqiao.melnovan.R;
import com.melnovan.config.PrefKeys;
import com.melnovan.config.SharedPrefs;
import com.melnovan.presenter.PasswordPresenter;
import com.melnovan.util.BitmapUtils;
import com.melnovan.util.ClickFilter;
import com.melnovan.util.ViewUtils;
import com.melnovan.view.PasswordView;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener, PasswordView {

    private TextView newPwdText;
    private TextView confirmPwdText;
    private Button saveButton;
    private PasswordPresenter presenter;
    private Context context;

    private void returnToLogin() {
        // Clears auto-login both in memory and in preferences, along with the saved password,
        // private key, uid and the bitmap cache, so the login screen has nothing to reuse; finish
        // then drops this screen.
        Intent intent = new Intent(context, LoginActivity.class);
        PrefKeys.autoLoginFlag = false;
        SharedPrefs.putBoolean(context, PrefKeys.autoLoginKey, false);
        SharedPrefs.putString(context, PrefKeys.passwordKey, "");
        BitmapUtils.clearCache();
        SharedPrefs.putString(context, PrefKeys.privateKeyKey, "");
        SharedPrefs.putString(context, PrefKeys.uidKey, "");
        startActivity(intent);
        finish();
    }

    void bindViews(View parentView) {
        ViewUtils.findView(parentView, R.id.back_btn).setOnClickListener(this);
        newPwdText = (TextView) ViewUtils.findView(parentView, R.id.et_new_pwd);
        confirmPwdText = (TextView) ViewUtils.findView(parentView, R.id.et_again_pwd);
        saveButton = (Button) ViewUtils.findView(parentView, R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void showMessage(String message) {
        showLoadingDialog(message);
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        // The presenter's text is appended directly after the fixed failure prefix.
        Toast.makeText(context, "修改失败" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getNewPassword() {
        // Both getters trim, so an entry of only spaces reaches the presenter as an empty string.
        return newPwdText.getText().toString().trim();
    }

    @Override
    public String getConfirmPassword() {
        return confirmPwdText.getText().toString().trim();
    }

    @Override
    public void onPasswordChanged() {
        dismissLoading();
        Toast.makeText(context, "修改成功，请重新登录！", Toast.LENGTH_SHORT).show();
        returnToLogin();
    }

    @Override
    public void clearInputs() {
        newPwdText.setText("");
        confirmPwdText.setText("");
        // Focus returns to the first field so the user can type again at once.
        newPwdText.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: {
                finish();
                break;
            }
            case R.id.btn_save: {
                // Repeated taps caught by ClickFilter do not start a second change.
                if (!ClickFilter.isDuplicate(R.id.btn_save)) {
                    presenter.changePassword(this);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parentView = View.inflate(this, R.layout.activity_modify_pwd, null);
        setContentView(parentView);

        // context is set before the presenter and views are created, because the toast and
        // LoginActivity callbacks use it.
        this.context = this;

        presenter = new PasswordPresenter(this);

        bindViews(parentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and consumes the key; every other key keeps its default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
