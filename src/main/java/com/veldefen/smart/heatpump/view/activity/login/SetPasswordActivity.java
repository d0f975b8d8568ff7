/*
 * Sets or resets the password of an account verified by SMS code, in a mode read from the type
 * extra. For modify_password and forget_password, confirm encrypts the password with the account
 * and asks the view model to reset it. The reset result finishes the screen, and for
 * modify_password it first logs out and reopens the main screen. For register_set_password, the
 * plain password travels on with account and code to SetPersonalInfoActivity. A registration
 * result leads to a password login, whose result opens the main screen or the password login
 * screen.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivitySetRegisterPasswordBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.SetPasswordViewModel;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;

public class SetPasswordActivity extends BaseVMActivity<SetPasswordViewModel, ActivitySetRegisterPasswordBinding> implements DotEditText.TextChangeNoticeCallback {

    private String account;
    private String verifyCode;
    private String type; //register_set_password      modify_password            forget_password

    @Override
    protected void initData() {
        super.initData();
        // All three values come from the launching screen's extras: account, sms and type.
        this.account = getIntent().getStringExtra("account");
        this.verifyCode = getIntent().getStringExtra("sms");
        this.type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getString(R.string.set_new_password);
        // Any other type, including modify_password, keeps the set-new-password title.
        if ("register_set_password".equals(type)){
            title = getString(R.string.set_password);
        }else if ("forget_password".equals(type)){
            title = getString(R.string.forget_password);
        }
        centerTitleView.setText(title);
        // Unlike the checks above, this calls equals on type itself, so the type extra must be
        // present.
        viewBinding.btnConfirm.setText(type.equals("register_set_password") ? getString(R.string.next) : getString(R.string.ok));
        viewBinding.etPassword.setTextChangeNoticeCallback(this);

        viewBinding.btnConfirm.setOnClickListener(v -> {
            // Only these two types reset here. Every other type, register included, goes on to the
            // personal info step with the plain password, which that screen encrypts before
            // sending.
            if ("modify_password".equals(type) || "forget_password".equals(type)){
                showLoadingDialog();
                String encrypt = LoginEncryptUtils.encryptPassword(account, viewBinding.etPassword.getText());
                viewModel.resetPwdBySms(account, verifyCode, encrypt);
            }else {
                Intent intent = new Intent(this, SetPersonalInfoActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("sms", verifyCode);
                intent.putExtra("password", viewBinding.etPassword.getText());
                startActivity(intent);
            }
        });
    }

    @Override
    public void textChange() {
        // Confirm is enabled from six characters up; five keeps it disabled.
        viewBinding.btnConfirm.setEnabled(viewBinding.etPassword.getText().length() >= 6);
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        viewModel.getRegisterResultLiveData().observe(this, success -> {
            if (!success){
                dismissLoadingDialog();
                return;
            }
            dismissLoadingDialog();
            // Logs in with the same account and password, encrypted the same way as for the reset.
            String encryptPassword = LoginEncryptUtils.encryptPassword(account, viewBinding.etPassword.getText());
            viewModel.loginByPwd(account, encryptPassword);
        });

        viewModel.getLoginResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            if (success){
                Intent intent = new Intent(this, VeldefenMainActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                startActivity(LoginByPasswordActivity.class);
            }
            // The screen is finished either way, so after a login attempt the user never returns
            // to this form.
            finish();
        });

        viewModel.getResetPwdResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            if (success){
                ToastUtils.showShort(getString(R.string.login_with_new_password));
                setResult(RESULT_OK);
                // After a password change the session is ended and the main screen is reopened
                // with intent_action 1. For forget_password the screen just returns RESULT_OK.
                if (Objects.equals(type, "modify_password")){
                    doLogoutAction();
                    Intent intent = new Intent(this, VeldefenMainActivity.class);
                    intent.putExtra("intent_action", 1);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    private void doLogoutAction(){
        // The server logout runs on an io thread and is not waited for. The local cache and
        // authorization header are cleared straight away.
        HttpDataRepo.logout()
                .subscribeOn(Schedulers.io())
                .subscribe();
        UserCacheBean.getInstance().clearAllCache();
        RetrofitSDK.getInstance().setAuthorization("");
    }

}
