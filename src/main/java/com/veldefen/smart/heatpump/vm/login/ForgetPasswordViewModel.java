/*
 * Requests a verification code, through the inherited getSMSCode, and checks the code the user
 * entered before the password reset.
 */
package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.SmsCodeViewModel;

/**
 * Forgotten password: code request and code check.
 */
public class ForgetPasswordViewModel extends SmsCodeViewModel {
    private final MutableLiveData<Boolean> verifyCodeLiveData = new MutableLiveData<>();

    /**
     * A failure posts false, and its Throwable is not passed on, so the screen only sees pass or
     * fail.
     */
    public void verifySMSCode(String account, String code, int type) {
        call(HttpDataRepo.verifySmsCode(account, code, type),
                env -> verifyCodeLiveData.postValue(true),
                e -> verifyCodeLiveData.postValue(false));
    }

    public LiveData<Boolean> getVerifyCodeLiveData() {
        return verifyCodeLiveData;
    }
}
