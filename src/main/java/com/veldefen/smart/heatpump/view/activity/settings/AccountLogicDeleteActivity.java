/*
 * Runs the account-cancellation screen. The user requests a verification code for the cached
 * account, types it in, confirms a warning dialog, and the view model is then asked to delete the
 * account. A code-request result from the view model starts a 60-second countdown on the input's
 * button and sets funType. funType and the input length together decide whether the confirm button
 * is enabled. A delete result clears the cached user data and starts the main activity with
 * intent_action 1, while a delete failure only closes the loading dialog.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.content.Intent;
import android.view.View;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityLogicDeleteAccountBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.utils.TextFormatUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.settings.AccountLogicDeleteViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

//账户注销
public class AccountLogicDeleteActivity extends BaseVMActivity<AccountLogicDeleteViewModel, ActivityLogicDeleteAccountBinding> implements DotEditText.TextChangeNoticeCallback {

    /**
     * Holds the running countdown subscription; onDestroy disposes it.
     */
    private Disposable verifyTimeDisposable = null;
    /**
     * Countdown length in seconds, and also the number of interval ticks taken, so the button
     * shows 60 first and then counts down to 0.
     */
    private static final long INIT_TIME_COUNT = 60;

    /**
     * Stays -1 until a code-request result of 3 arrives, and refreshConfirmButton keeps confirm
     * disabled while it is -1.
     */
    private int funType = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the interval, so its observer no longer writes to the views once the
        // activity is destroyed.
        if (verifyTimeDisposable != null) {
            verifyTimeDisposable.dispose();
        }
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        centerTitleView.setText(LangUtils.getString("account_cancellation"));
    }

    @Override
    protected void initView() {
        super.initView();
        viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
        viewBinding.etSmsInput.setInputHint(LangUtils.getString("verification_code"));
        viewBinding.etSmsInput.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoadingDialog();
                // The second argument 3 is the same value the result observer in initObserver
                // checks before it starts the countdown; that observer also closes the loading
                // dialog.
                viewModel.getSMSCode(UserCacheBean.UserInfoBean.getInstance().getUserAccount(), 3);
            }
        });

        // Each text change calls textChange, which re-checks whether confirm may be enabled.
        viewBinding.etSmsInput.setTextChangeNoticeCallback(this);

        viewBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent only from the dialog's sure listener, not directly
                // from the button.
                new RxDialogSureCancel(AccountLogicDeleteActivity.this)
                        .setTitle(LangUtils.getString("warning"))
                        .setTitleColor(getResources().getColor(R.color.colorWarning))
                        .setContent(LangUtils.getString("account_cancellation_warn"))
                        .setSureListener((sureView, dialog) -> {

                            showLoadingDialog();
                            // Sends the raw input text; confirm can only have been tapped when
                            // that text had more than 5 characters and a code had been requested.
                            viewModel.deleteAccount(UserCacheBean.UserInfoBean.getInstance().getUserAccount(), viewBinding.etSmsInput.getText());
                        }).show();
            }
        });


        String phoneOrEmail = UserCacheBean.UserInfoBean.getInstance().getUserAccount();
        // An account containing "@" is masked as an email, and any other account is masked as a
        // phone number; the masked value fills the enter_verification format string.
        viewBinding.tvPhoneNumber.setText(String.format(LangUtils.getString("enter_verification"), phoneOrEmail.contains("@") ? TextFormatUtils.maskEmail(phoneOrEmail) : TextFormatUtils.maskPhoneNumber(phoneOrEmail)));
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getGetSmsResultLiveData().observe(this, integer -> {
            dismissLoadingDialog();
            // Only a result of 3 starts the countdown; any other value just closes the loading
            // dialog.
            if (3 == integer) {
                viewBinding.etSmsInput.setRightBtnEnable(false);
                // Shows 60 at once, because the first interval tick only arrives one second later.
                viewBinding.etSmsInput.setRightBtnText(INIT_TIME_COUNT + "");
                scheduleVerifyCode();
                // Setting funType does not re-check the confirm button itself; that happens on the
                // next text change.
                funType = 3;
            }
        });

        viewModel.getDeleteAccountResultLiveData().observe(this, s -> {
            dismissLoadingDialog();

            // The cache is cleared before the main activity is started, so that screen starts
            // without the deleted account's data.
            UserCacheBean.getInstance().clearAllCache();
            Intent intent = new Intent(AccountLogicDeleteActivity.this, VeldefenMainActivity.class);
            intent.putExtra("intent_action", 1);
            startActivity(intent);
        });

        // A failed delete leaves the entered code and any running countdown untouched.
        viewModel.getDeleteAccountResultFailedLiveData().observe(this, integer -> {
            dismissLoadingDialog();
        });
    }

    private void scheduleVerifyCode() {
        // interval emits 0, 1, 2 and so on once per second, take(60) completes after 60 ticks, and
        // observeOn moves each callback to the main thread so the views can be updated.
        Observable.interval(1, TimeUnit.SECONDS).take(INIT_TIME_COUNT).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                // The handle is kept so onDestroy can stop the countdown.
                verifyTimeDisposable = d;
            }

            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull Long aLong) {
                // Tick 0 shows 59 and tick 59 shows 0, which continues the 60 shown when the
                // countdown started.
                viewBinding.etSmsInput.setRightBtnText(INIT_TIME_COUNT - aLong - 1 + "");
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                // An error restores the button the same way completion does, so the user can
                // request a new code.
                viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
                viewBinding.etSmsInput.setRightBtnEnable(true);
            }

            @Override
            public void onComplete() {
                viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
                viewBinding.etSmsInput.setRightBtnEnable(true);
            }
        });
    }

    @Override
    public void textChange() {
        refreshConfirmButton();
    }


    private void refreshConfirmButton() {
        // More than 5 characters means at least 6 must be typed, and a code must have been
        // requested (funType not -1).
        if (viewBinding.etSmsInput.getText().length() > 5 && funType != -1) {
            viewBinding.btnConfirm.setEnabled(true);
        } else {
            viewBinding.btnConfirm.setEnabled(false);
        }
    }
}
