/*
 * Registers a new account with nickname, password, home name and rooms, and inherits loginByPwd
 * for the sign-in that follows.
 */
package com.veldefen.smart.heatpump.vm.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

/**
 * Registration with nickname, home and rooms, then sign-in.
 */
public class SetPersonalInfoViewModel extends PasswordLoginViewModel {
    private final MutableLiveData<Boolean> registerResultLiveData = new MutableLiveData<>();

    /** roomNames: JSONArray of room name strings, first room first. */
    public void registerBySms(String nickname, String account, String code, String encryptedPwd,
                              String homeName, JSONArray roomNames) {
        // A failure posts false and drops the Throwable, so the screen only learns that
        // registration did not succeed.
        call(HttpDataRepo.register(nickname, account, code, encryptedPwd, homeName, roomNames),
                env -> registerResultLiveData.postValue(true),
                e -> registerResultLiveData.postValue(false));
    }

    public LiveData<Boolean> getRegisterResultLiveData() {
        return registerResultLiveData;
    }
}
