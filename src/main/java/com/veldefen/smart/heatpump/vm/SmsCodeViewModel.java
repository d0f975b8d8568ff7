package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

/**
 * Base of the screens that request a verification code.
 */
public abstract class SmsCodeViewModel extends BaseViewModel {
    /** Result of getSMSCode: type 0 gives 0 (registered) or 1 (must register); other types echo the type; -1 on failure. */
    private final MutableLiveData<Integer> getSmsResultLiveData = new MutableLiveData<>();

    public void getSMSCode(String account, int type) {
        call(HttpDataRepo.getSmsCode(account, type), env -> {
            JSONObject data = env.getJSONObject("data");
            // Other types echo the type itself, so type 2 posts 2.
            int result = type;
            if (type == 0) {
                // Example: registered true gives 0. Registered false, a missing flag or no data
                // gives 1, because getBooleanValue reads absent as false.
                result = data != null && data.getBooleanValue("registered") ? 0 : 1;
            }
            getSmsResultLiveData.postValue(result);
        }, e -> getSmsResultLiveData.postValue(-1)); // lets the screen close its loading dialog
    }

    public LiveData<Integer> getGetSmsResultLiveData() {
        return getSmsResultLiveData;
    }
}
