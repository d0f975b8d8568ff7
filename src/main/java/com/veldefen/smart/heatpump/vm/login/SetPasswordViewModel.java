package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * New password by code (reset or change), and sign-in with it.
 */
public class SetPasswordViewModel extends BaseViewModel {
    /** Observed by the screen; no request of this screen registers (registration is on the next screen). */
    private final MutableLiveData<Boolean> registerResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loginResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resetPwdResultLiveData = new MutableLiveData<>();

    public void resetPwdBySms(String account, String code, String encryptedPwd) {
        call(HttpDataRepo.resetPassword(account, code, encryptedPwd),
                env -> resetPwdResultLiveData.postValue(true),
                e -> resetPwdResultLiveData.postValue(false));
    }

    public void loginByPwd(String account, String encryptedPwd) {
        call(LoginResultHandler.login(account, encryptedPwd, null),
                env -> loginResultLiveData.postValue(true),
                e -> loginResultLiveData.postValue(false));
    }

    public LiveData<Boolean> getRegisterResultLiveData() {
        return registerResultLiveData;
    }

    public LiveData<Boolean> getLoginResultLiveData() {
        return loginResultLiveData;
    }

    public LiveData<Boolean> getResetPwdResultLiveData() {
        return resetPwdResultLiveData;
    }
}
