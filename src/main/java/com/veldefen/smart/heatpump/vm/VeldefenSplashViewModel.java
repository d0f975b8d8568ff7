package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

/**
 * Splash: brand lookup by the scanned QR code.
 */
public class VeldefenSplashViewModel extends BaseViewModel {
    /** Observed by the splash; no request of this app triggers an auto-login (the stored token is reused). */
    private final MutableLiveData<Boolean> autoLoginLiveData = new MutableLiveData<>();
    /** JSON object string {logo, brand}; "{}" when the brand is unknown or the request failed. */
    public final MutableLiveData<String> brandDetailLiveData = new MutableLiveData<>();

    public void getBrandDetail(String qrContent) {
        call(HttpDataRepo.getBrandDetail(qrContent), env -> {
            JSONObject data = env.getJSONObject("data");
            // An unknown brand and a failed request both post "{}", so the observer always parses
            // an object but cannot tell the two apart.
            brandDetailLiveData.postValue(data == null ? "{}" : data.toJSONString());
        }, e -> brandDetailLiveData.postValue("{}"));
    }

    /**
     * Read-only view; this class never posts to it.
     */
    public LiveData<Boolean> getAutoLoginLiveData() {
        return autoLoginLiveData;
    }
}
