/*
 * Shows the account and security menu with two rows. The set-new-password row opens
 * VerifyOldPhoneOrEmailActivity with type 3, and the cancellation row opens
 * AccountLogicDeleteActivity. Labels are written into each row's tv_label view. The view model's
 * password-verification results are observed: success closes the loading dialog and switches the
 * security mode to none, and failure only closes the dialog. No verification request is started
 * anywhere in this class.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityAccountSecurityBinding;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.vm.SecurityViewModel;

//账户与安全
public class AccountSecurityActivity extends BaseVMActivity<SecurityViewModel, ActivityAccountSecurityBinding> {
    @Override
    protected void setActionBar() {
        super.setActionBar();
        centerTitleView.setText(LangUtils.getString("security_setting"));
    }

    @Override
    protected void initView() {
        super.initView();

        // Both rows are included layouts that share the tv_label child id, so each row's label is
        // looked up inside that row.
        View itemAccountCancellation = findViewById(R.id.item_account_cancellation);
        View itemSetPwd = findViewById(R.id.item_set_new_pwd);

        itemSetPwd.setOnClickListener(v -> {
            Intent intent = new Intent(AccountSecurityActivity.this, VerifyOldPhoneOrEmailActivity.class);
            // Type 3 is passed under the same "type" key that AppSettingActivity fills with 1 for
            // phone and 2 for email.
            intent.putExtra("type", 3);
            startActivity(intent);
        });
        ((TextView) itemSetPwd.findViewById(R.id.tv_label)).setText(LangUtils.getString("set_new_password"));

        itemAccountCancellation.setOnClickListener(v -> startActivity(AccountLogicDeleteActivity.class));
        ((TextView) itemAccountCancellation.findViewById(R.id.tv_label)).setText(LangUtils.getString("account_cancellation"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getVerifyUserPasswordLiveData().observe(this, data -> {
            dismissLoadingDialog();
            // A verified password turns the security mode off by setting it to SECURITY_MODE_NONE.
            SecuritySettingUtils.setSecurityMode(SecurityMode.SECURITY_MODE_NONE);
        });

        viewModel.getVerifyUserPasswordFailedLiveData().observe(this, data -> {
            dismissLoadingDialog();
        });
    }
}
