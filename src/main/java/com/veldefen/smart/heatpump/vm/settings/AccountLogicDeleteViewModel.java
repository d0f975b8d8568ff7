package com.veldefen.smart.heatpump.vm.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.SmsCodeViewModel;

/**
 * Account deletion by code (kind 3).
 */
public class AccountLogicDeleteViewModel extends SmsCodeViewModel {
    private final MutableLiveData<Boolean> deleteAccountResultLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> deleteAccountResultFailedLiveData = new MutableLiveData<>();

    /** On success the local session is cleared before posting. */
    public void deleteAccount(String account, String code) {
        call(HttpDataRepo.deleteAccount(account, code), env -> {
            UserCacheBean.getInstance().clearAllCache();
            deleteAccountResultLiveData.postValue(true);
        }, deleteAccountResultFailedLiveData::postValue);
    }

    public LiveData<Boolean> getDeleteAccountResultLiveData() {
        return deleteAccountResultLiveData;
    }

    public LiveData<Throwable> getDeleteAccountResultFailedLiveData() {
        return deleteAccountResultFailedLiveData;
    }
}
