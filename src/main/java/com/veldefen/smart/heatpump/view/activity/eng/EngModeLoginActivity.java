/*
 * Signs in to engineering mode: login checks the typed fields, calls HttpDataRepo.engLogin and
 * writes the account and token from the response's data object into tvResult.
 */
package com.veldefen.smart.heatpump.view.activity.eng;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Engineering-mode sign-in: account and password, engLogin, the returned token and account shown.
 */
public class EngModeLoginActivity extends AppBaseActivity {

    private EditText etAccount;
    private EditText etPassword;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eng_mode_login);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("engineering"));
        etAccount = findViewById(R.id.et_eng_account);
        etPassword = findViewById(R.id.et_eng_password);
        tvResult = findViewById(R.id.tv_eng_result);
        etAccount.setHint(LangUtils.getString("account_label"));
        etPassword.setHint(LangUtils.getString("password"));
        Button btnLogin = findViewById(R.id.btn_eng_login);
        btnLogin.setText(LangUtils.getString("login"));
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        // The account is trimmed but the password is taken as typed, so leading or trailing spaces
        // stay part of it.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        // The account is checked first, so with both fields empty only the account_empty toast
        // shows.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShort(LangUtils.getString("account_empty"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(LangUtils.getString("password_empty"));
            return;
        }
        showLoadingDialog();
        // Added to disposables so the request is disposed in onDestroy and neither callback
        // touches the views after the screen is gone.
        disposables.add(HttpDataRepo.engLogin(account, password).subscribe(result -> {
            dismissLoadingDialog();
            JSONObject data = result.getJSONObject("data");
            // A response without data leaves tvResult as it was; a failed request only hides the
            // loading dialog.
            if (data != null) {
                // getString gives null for a missing key, which the string concatenation prints as
                // "null".
                tvResult.setText("account: " + data.getString("account") + "\ntoken: " + data.getString("token"));
            }
        }, throwable -> dismissLoadingDialog()));
    }
}
