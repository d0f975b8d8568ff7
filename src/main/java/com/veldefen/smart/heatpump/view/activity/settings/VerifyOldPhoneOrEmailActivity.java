/*
 * Lets the user prove control of their current phone, email or account with a verification code
 * before changing it. The launching intent's "type" extra (1, 2 or 3) picks the title and which
 * cached user value is verified. The code button asks the view model for a code, and when its
 * result LiveData fires, a 60-second countdown locks the button. Next submits the code, and a true
 * result from the verify LiveData opens SetPasswordActivity for type 3 or SetPhoneOrEmailActivity
 * for the others. initView reads type, so initData must already have run.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.databinding.ActivityVerifyOldPhoneOrEmailBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.utils.TextFormatUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.login.SetPasswordActivity;
import com.veldefen.smart.heatpump.vm.settings.VerifyOldPhoneOrEmailVM;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 验证旧手机号或邮箱
 */
public class VerifyOldPhoneOrEmailActivity extends BaseVMActivity<VerifyOldPhoneOrEmailVM, ActivityVerifyOldPhoneOrEmailBinding> {

    /**
     * Countdown length in seconds. It is also the number of ticks taken from the interval in
     * scheduleVerifyCode, so the button shows 60, then 59 down to 0.
     */
    private static final long INIT_TIME_COUNT = 60;
    /**
     * Account being verified, chosen by type in initView. It stays null if type matches none of 1,
     * 2 or 3.
     */
    private String phoneOrEmail;
    // 修改号码  1 phone 邮箱 2 email 密码 3 password
    private int type = -1;
    /**
     * Subscription of the running countdown, kept so onDestroy can stop it. Each new countdown
     * overwrites it.
     */
    private Disposable verifyTimeDisposable = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops interval ticks that would otherwise keep writing to the view binding
        // after the activity is gone.
        if (verifyTimeDisposable != null) {
            verifyTimeDisposable.dispose();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent() != null) {
            // Defaults to -1 when the extra is absent, which leaves phoneOrEmail null in initView.
            type = getIntent().getIntExtra("type", -1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        viewBinding.btnNext.setText(LangUtils.getString("next"));
        viewBinding.etCodeInput.setInputHint(LangUtils.getString("verification_code"));
        viewBinding.etCodeInput.setRightBtnText(LangUtils.getString("get"));
        try {
            if (1 == type) {
                centerTitleView.setText(LangUtils.getString("change_phone_number"));
                phoneOrEmail = UserCacheBean.UserInfoBean.getInstance().getUserPhone();
            } else if (2 == type) {
                centerTitleView.setText(LangUtils.getString("change_email"));
                phoneOrEmail = UserCacheBean.UserInfoBean.getInstance().getUserEmail();
            } else if (3 == type) {
                centerTitleView.setText(LangUtils.getString("set_new_password"));
                phoneOrEmail = UserCacheBean.UserInfoBean.getInstance().getUserAccount();
            }
            // A value containing "@" is masked as an email, and anything else as a phone number.
            // If phoneOrEmail is null, contains throws, and the catch below skips the tip text
            // without ending the screen.
            viewBinding.tvTips.setText(String.format(LangUtils.getString("enter_verification"), phoneOrEmail.contains("@") ? TextFormatUtils.maskEmail(phoneOrEmail) : TextFormatUtils.maskPhoneNumber(phoneOrEmail)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewBinding.etCodeInput.setRightBtnClickListener(view -> {
            showLoadingDialog();
            // Type 3 sends 2 as the second argument and the other types send 4. The same pairing
            // is used for verifyCode below.
            viewModel.getSMSCode(phoneOrEmail, 3 == type ? 2 : 4);
        });
        viewBinding.btnNext.setOnClickListener(view -> {
            // Checks run in order: first a missing account, then an empty code. Each failed check
            // shows a toast and sends nothing.
            if (TextUtils.isEmpty(phoneOrEmail)) {
                ToastUtils.showShort(LangUtils.getString("account_empty"));
                return;
            }
            if (TextUtils.isEmpty(viewBinding.etCodeInput.getText())) {
                ToastUtils.showShort(LangUtils.getString("enter_verification_code"));
                return;
            }
            showLoadingDialog();
            if (type == 3) {
                viewModel.verifyCode(phoneOrEmail, viewBinding.etCodeInput.getText(),2);
            } else {
                viewModel.verifyCode(phoneOrEmail, viewBinding.etCodeInput.getText(),4);
            }
        });
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // Fires on a code-request result. The button is disabled and labelled 60 before the first
        // tick arrives one second later.
        viewModel.getGetSmsResultLiveData().observe(this, integer -> {
            dismissLoadingDialog();
            viewBinding.etCodeInput.setRightBtnEnable(false);
            viewBinding.etCodeInput.setRightBtnText("" + INIT_TIME_COUNT);
            scheduleVerifyCode();
        });
        viewModel.getVerifyRegisterCodeLiveData().observe(this, aBoolean -> {
            dismissLoadingDialog();
            // A false result only closes the loading dialog, leaving the user on this screen to
            // retry.
            if (aBoolean) {
                if (type == 3) {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra("type", "modify_password");
                    intent.putExtra("account", phoneOrEmail);
                    intent.putExtra("sms", viewBinding.etCodeInput.getText());
                    // The entered code is passed along as "sms". Unlike the other branch, this
                    // screen is not finished.
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, SetPhoneOrEmailActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void scheduleVerifyCode() {
        // interval emits 0, 1, 2, … once a second, and take stops it after 60 values. observeOn
        // delivers ticks on the main thread so they can update views.
        Observable.interval(1, TimeUnit.SECONDS).take(INIT_TIME_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        verifyTimeDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Shows the remaining seconds: tick 0 shows 59 and tick 59 shows 0, after
                        // which onComplete restores the button.
                        viewBinding.etCodeInput.setRightBtnText("" + (INIT_TIME_COUNT - 1 - aLong));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On error or on completion, the button returns to its "get" label and is
                        // enabled again so a new code can be requested.
                        viewBinding.etCodeInput.setRightBtnText(LangUtils.getString("get"));
                        viewBinding.etCodeInput.setRightBtnEnable(true);
                    }

                    @Override
                    public void onComplete() {
                        viewBinding.etCodeInput.setRightBtnText(LangUtils.getString("get"));
                        viewBinding.etCodeInput.setRightBtnEnable(true);
                    }
                });
    }
}
