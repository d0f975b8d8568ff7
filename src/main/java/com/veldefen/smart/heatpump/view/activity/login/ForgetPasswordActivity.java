/*
 * Lets a user who forgot a password prove they own an email address with a one-time code, then
 * passes them on to set a new password. initData reads the optional type and account extras.
 * initView fills and possibly locks the email field and wires the send and next buttons to the
 * view model. initObserver reacts to the two results: a send result of 2 starts a 60-second
 * countdown on the send button, and a positive verification opens SetPasswordActivity with type,
 * account and code. Edits in both fields go through textChange, and a RESULT_OK coming back closes
 * this screen as well.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityForgetPasswordBinding;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.ForgetPasswordViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseVMActivity<ForgetPasswordViewModel, ActivityForgetPasswordBinding>
        implements DotEditText.TextChangeNoticeCallback {
    // 账号
    private String account;
    /**
     * Flow mode forwarded to SetPasswordActivity; initView sets it to "forget_password" when no
     * extra was given, and "modify_password" changes the title.
     */
    private String type;

    /**
     * Set to 1 once a code send returns 2.
     */
    private int funType = -1;

    /**
     * Length of the resend countdown in seconds; it is also the number of ticks taken from the
     * interval.
     */
    private static final long INIT_TIME_COUNT = 60;
    /**
     * Handle to the running countdown, kept so onDestroy can stop it; it stays null until the
     * first successful send.
     */
    private Disposable verifyTimeDisposable = null;

    @Override
    protected void initData() {
        super.initData();

        // The account extra is read under the key "phone", the key LoginByPasswordActivity uses;
        // either extra may come back null.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            account = getIntent().getStringExtra("phone");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("forget_password"));
        setViewText();
        // The default is applied here, before any button can be pressed, so the type sent to
        // SetPasswordActivity is not empty.
        if (TextUtils.isEmpty(type)) {
            type = "forget_password";
        }

        if ("modify_password".equals(type)) {
            centerTitleView.setText(getString(R.string.set_new_password));
        }

        // A passed-in account is locked in the field, and the next-step handler then keeps the
        // passed value instead of rereading the field.
        if (!TextUtils.isEmpty(account)) {
            viewBinding.etPhoneNumber.setInput(account);
            viewBinding.etPhoneNumber.setEnabled(false);
        }

        //获取验证码
        viewBinding.etSmsInput.setRightBtnClickListener(v -> {
            if (TextUtils.isEmpty(viewBinding.etPhoneNumber.getText())) {
                ToastUtils.showShort(LangUtils.getString("get_sms_code_phone_empty"));
            } else {
                showLoadingDialog();
                // Passes 2 as the last argument, the same value verifySMSCode receives and the
                // send observer checks for.
                viewModel.getSMSCode(viewBinding.etPhoneNumber.getText(), 2);
            }
        });

        //邮箱/ 验证码 输入变化
        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(this);
        // Both fields share this activity's textChange, so an edit in either one re-evaluates the
        // next button.
        viewBinding.etSmsInput.setTextChangeNoticeCallback(this);

        //下一步
        viewBinding.btnNextStep.setOnClickListener(v -> {
            showLoadingDialog();
            // Read from the field unless an account was passed in (the field is locked then), so
            // a corrected address is the one verified.
            if (viewBinding.etPhoneNumber.isEnabled()) {
                account = viewBinding.etPhoneNumber.getText();
            }
            viewModel.verifySMSCode(account, viewBinding.etSmsInput.getText(), 2);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening SetPasswordActivity, so a successful
        // password change there closes this screen too.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no later tick tries to update views of a destroyed activity.
        if (verifyTimeDisposable != null) {
            verifyTimeDisposable.dispose();
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        //获取短信验证码的返回
        viewModel.getGetSmsResultLiveData().observe(this, integer -> {
            dismissLoadingDialog();
            // Only a result of 2 disables the send button and shows "60" right away; any other
            // value just closes the dialog and re-evaluates the next button.
            if (2 == integer) {
                viewBinding.etSmsInput.setRightBtnEnable(false);
                viewBinding.etSmsInput.setRightBtnText(String.valueOf(INIT_TIME_COUNT));
                scheduleVerifyCode();
                funType = 1;
            }
            refreshNextStepButton();
        });

        //校验验证码结果返回
        viewModel.getVerifyCodeLiveData().observe(this, result -> {
            dismissLoadingDialog();
            // Forwards the account and the entered code, and the outcome comes back through
            // onActivityResult with request code 1.
            if (result) {
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("account", account);
                intent.putExtra("sms", viewBinding.etSmsInput.getText());
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void textChange() {
        refreshNextStepButton();
    }

    /**
     * 验证码时间进行倒数
     */
    private void scheduleVerifyCode() {

        // Emits 0, 1, 2 and so on, once per second, and stops after INIT_TIME_COUNT items; updates
        // are moved to the main thread because they touch views.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(INIT_TIME_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        verifyTimeDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Counts down from 59. Tick 0 arrives after one second and shows 60 - 0 -
                        // 1 = 59, and tick 59 shows 0, after which onComplete restores the button.
                        viewBinding.etSmsInput.setRightBtnText(INIT_TIME_COUNT - aLong - 1 + "");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        //倒计时异常，重置可发送短信获取状态
                        viewBinding.etSmsInput.setRightBtnText(getString(R.string.get));
                        viewBinding.etSmsInput.setRightBtnEnable(true);
                        // Replaces the phone field's callback with one that also refreshes the
                        // send button, so editing the address afterwards enables or disables
                        // sending.
                        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(() -> {
                            refreshNextStepButton();
                            refreshVerifyCodeButton();
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Same reset as onError, reached after all 60 ticks.
                        viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
                        viewBinding.etSmsInput.setRightBtnEnable(true);
                        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(() -> {
                            refreshNextStepButton();
                            refreshVerifyCodeButton();
                        });
                    }
                });
    }

    //控制下一步按钮状态
    private void refreshNextStepButton() {
        // Requires an email address and more than 5 characters of code.
        if (RegexUtils.isEmail(viewBinding.etPhoneNumber.getText())
                && viewBinding.etSmsInput.getText().length() > 5) {
            // A six-character code such as 123456 is the shortest that enables the button.
            viewBinding.btnNextStep.setEnabled(true);
        } else {
            viewBinding.btnNextStep.setEnabled(false);
        }
    }

    //控制短信验证码按钮状态
    private void refreshVerifyCodeButton() {
        // Send button needs an email, the address the code is sent to.
        if (RegexUtils.isEmail(viewBinding.etPhoneNumber.getText())) {
            viewBinding.etSmsInput.setRightBtnEnable(true);
        } else {
            viewBinding.etSmsInput.setRightBtnEnable(false);
        }
    }

    /**
     * Texts are looked up by key through LangUtils, so they follow the language chosen on the
     * login screen.
     */
    private void setViewText() {
        viewBinding.etPhoneNumber.setInputHint(LangUtils.getString("email"));
        viewBinding.etSmsInput.setInputHint(LangUtils.getString("verification_code"));
        viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
        viewBinding.btnNextStep.setText(LangUtils.getString("next"));
    }

}
