/*
 * Shares password sign-in with subclasses through one result stream. The session is saved by
 * LoginResultHandler before true is posted.
 */
package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * Sign-in by password, shared by the screens that end in it.
 */
public abstract class PasswordLoginViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> loginResultLiveData = new MutableLiveData<>();

    /**
     * A null code selects password sign-in. Every failure, including one thrown while the session
     * is stored, posts false.
     */
    public void loginByPwd(String account, String encryptedPwd) {
        call(LoginResultHandler.login(account, encryptedPwd, null),
                env -> loginResultLiveData.postValue(true),
                e -> loginResultLiveData.postValue(false));
    }

    public LiveData<Boolean> getLoginResultLiveData() {
        return loginResultLiveData;
    }
}
