package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Account security screen: it only observes the password check results (no request is made there).
 */
public class SecurityViewModel extends BaseViewModel {
    private final MutableLiveData<Boolean> verifyUserPasswordLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> verifyUserPasswordFailedLiveData = new MutableLiveData<>();

    /**
     * Nothing outside this class can post to these fields; the getters hand out read-only
     * LiveData.
     */
    public LiveData<Boolean> getVerifyUserPasswordLiveData() {
        return verifyUserPasswordLiveData;
    }

    public LiveData<Throwable> getVerifyUserPasswordFailedLiveData() {
        return verifyUserPasswordFailedLiveData;
    }
}
