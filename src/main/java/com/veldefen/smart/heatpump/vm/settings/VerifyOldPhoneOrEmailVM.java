package com.veldefen.smart.heatpump.vm.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.SmsCodeViewModel;

/**
 * Verifies the current phone or email (kind 4) or account (kind 2, password change) by code.
 */
public class VerifyOldPhoneOrEmailVM extends SmsCodeViewModel {
    private final MutableLiveData<Boolean> verifyRegisterCodeLiveData = new MutableLiveData<>();

    public void verifyCode(String phoneOrEmail, String code, int type) {
        call(HttpDataRepo.verifySmsCode(phoneOrEmail, code, type),
                env -> verifyRegisterCodeLiveData.postValue(true),
                e -> verifyRegisterCodeLiveData.postValue(false));
    }

    public LiveData<Boolean> getVerifyRegisterCodeLiveData() {
        return verifyRegisterCodeLiveData;
    }
}
