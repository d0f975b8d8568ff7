/*
 * Changes the account's phone number or email in two steps. First, requestCode validates the new
 * address and asks HttpDataRepo to send a code of kind 4 to it. Then submit sends the type, the
 * address and the code to changePhoneOrEmail. The "type" extra read in initData picks phone or
 * email for every label, check and request. After a code is sent, the get button is disabled and
 * counts down through verifyTimeDisposable, which is held apart from the inherited disposables and
 * so is disposed in onDestroy.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.databinding.ActivitySetPhoneOrEmailBinding;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * New phone (type 1) or email (type 2): a code (kind 4) sent to the new address, then
 * changePhoneOrEmail, the cached profile refreshed, finish.
 */
public class SetPhoneOrEmailActivity extends AppBaseActivity {

    /**
     * Seconds the get button stays disabled after a code is sent.
     */
    private static final long INIT_TIME_COUNT = 60;
    private ActivitySetPhoneOrEmailBinding binding;
    private Disposable verifyTimeDisposable;
    // 1 phone, 2 email
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySetPhoneOrEmailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onDestroy() {
        if (verifyTimeDisposable != null) {
            verifyTimeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra falls back to 2, which means email.
        type = getIntent().getIntExtra("type", 2);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString(1 == type ? "change_phone_number" : "change_email"));
        binding.etNewPhoneOrEmail.setInputHint(LangUtils.getString(1 == type ? "new_phone_number" : "new_email"));
        binding.etNewPhoneOrEmail.setRightBtnText(LangUtils.getString("get"));
        binding.etCodeInput.setInputHint(LangUtils.getString("verification_code"));
        binding.btnOk.setText(LangUtils.getString("ok"));
        binding.etNewPhoneOrEmail.setRightBtnClickListener(v -> requestCode());
        binding.btnOk.setOnClickListener(v -> submit());
    }

    /** Checks the new address; on failure toasts and returns null. */
    private String checkedValue() {
        String value = binding.etNewPhoneOrEmail.getText();
        // A null field becomes "" and so fails either check below.
        value = value == null ? "" : value.trim();
        // Phones must pass RegexUtils.isMobileExact and emails RegexUtils.isEmail; otherwise the
        // matching invalid-address toast is shown.
        boolean valid = 1 == type ? RegexUtils.isMobileExact(value) : RegexUtils.isEmail(value);
        if (!valid) {
            ToastUtils.showShort(LangUtils.getString(1 == type ? "invalid_phone_number" : "invalid_email"));
            return null;
        }
        return value;
    }

    private void requestCode() {
        String value = checkedValue();
        if (value == null) {
            return;
        }
        showLoadingDialog();
        // The countdown starts only after the server accepts the request; on failure the button
        // stays enabled for another try.
        disposables.add(HttpDataRepo.getSmsCode(value, 4).subscribe(result -> {
            dismissLoadingDialog();
            startCountdown();
        }, throwable -> dismissLoadingDialog()));
    }

    /** 60 → 0 on the get button, like VerifyOldPhoneOrEmailActivity; then Get again. */
    private void startCountdown() {
        binding.etNewPhoneOrEmail.setRightBtnEnable(false);
        binding.etNewPhoneOrEmail.setRightBtnText("" + INIT_TIME_COUNT);
        // A running countdown is disposed first, so two timers never write the button text.
        if (verifyTimeDisposable != null) {
            verifyTimeDisposable.dispose();
        }
        // Worked example: the button reads 60 at once; interval emits ticks 0 to 59 one second
        // apart, shown as 59 down to 0, and take(60) then completes, which calls resetGetButton.
        // An error on the timer also resets the button.
        verifyTimeDisposable = Observable.interval(1, TimeUnit.SECONDS).take(INIT_TIME_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> binding.etNewPhoneOrEmail.setRightBtnText("" + (INIT_TIME_COUNT - 1 - tick)),
                        throwable -> resetGetButton(), this::resetGetButton);
    }

    private void resetGetButton() {
        binding.etNewPhoneOrEmail.setRightBtnText(LangUtils.getString("get"));
        binding.etNewPhoneOrEmail.setRightBtnEnable(true);
    }

    private void submit() {
        // The address is checked again here, and the value in the field now is the one sent, even
        // if it was changed after the code was requested.
        String value = checkedValue();
        if (value == null) {
            return;
        }
        String code = binding.etCodeInput.getText();
        // Only emptiness of the code is checked; its format is left to the server.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(LangUtils.getString("enter_verification_code"));
            return;
        }
        showLoadingDialog();
        // Success toasts and finishes; failure only closes the loading dialog and keeps the input
        // for a retry.
        disposables.add(HttpDataRepo.changePhoneOrEmail(type, value, code).subscribe(result -> {
            dismissLoadingDialog();
            ToastUtils.showShort(LangUtils.getString("done"));
            finish();
        }, throwable -> dismissLoadingDialog()));
    }
}
