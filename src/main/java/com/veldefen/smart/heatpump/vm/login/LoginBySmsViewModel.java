/*
 * Signs in with an emailed code, or checks the code of a new account. Code sign-in goes through
 * LoginResultHandler, which stores the session before this model posts true.
 */
package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.SmsCodeViewModel;

/**
 * Sign-in by emailed code, or verification of the code of a new account.
 */
public class LoginBySmsViewModel extends SmsCodeViewModel {
    private final MutableLiveData<Boolean> loginResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> verifyRegisterCodeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> verifyRegisterCodeFailedLiveData = new MutableLiveData<>();

    /**
     * A null password selects sign-in by code. A failed request, or an exception thrown while the
     * session is stored, posts false.
     */
    public void loginBySms(String account, String code) {
        call(LoginResultHandler.login(account, null, code),
                env -> loginResultLiveData.postValue(true),
                e -> loginResultLiveData.postValue(false));
    }

    /**
     * Unlike sign-in, a failure here posts the Throwable itself to a separate stream.
     */
    public void verifyRegisterCode(String account, String code) {
        call(HttpDataRepo.verifyRegisterCode(account, code),
                env -> verifyRegisterCodeLiveData.postValue(true),
                verifyRegisterCodeFailedLiveData::postValue);
    }

    public LiveData<Boolean> getLoginResultLiveData() {
        return loginResultLiveData;
    }

    public LiveData<Boolean> getVerifyRegisterCodeLiveData() {
        return verifyRegisterCodeLiveData;
    }

    public LiveData<Throwable> getVerifyRegisterCodeFailedLiveData() {
        return verifyRegisterCodeFailedLiveData;
    }
}
