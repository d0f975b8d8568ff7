package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

/**
 * New password by code (reset or change), and sign-in with it.
 */
public class SetPasswordViewModel extends PasswordLoginViewModel {
    /** Observed by the screen; no request of this screen registers (registration is on the next screen). */
    private final MutableLiveData<Boolean> registerResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> resetPwdResultLiveData = new MutableLiveData<>();

    public void resetPwdBySms(String account, String code, String encryptedPwd) {
        // Only resets the password; signing in afterwards is the inherited loginByPwd. Any failure
        // posts false.
        call(HttpDataRepo.resetPassword(account, code, encryptedPwd),
                env -> resetPwdResultLiveData.postValue(true),
                e -> resetPwdResultLiveData.postValue(false));
    }

    public LiveData<Boolean> getRegisterResultLiveData() {
        return registerResultLiveData;
    }

    public LiveData<Boolean> getResetPwdResultLiveData() {
        return resetPwdResultLiveData;
    }
}
