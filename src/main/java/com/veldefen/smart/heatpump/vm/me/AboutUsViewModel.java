/*
 * Fetches the latest app version and tags the result with whether the user started the check. The
 * screen can then tell a manual check from an automatic one.
 */
package com.veldefen.smart.heatpump.vm.me;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * About page: latest app version.
 */
public class AboutUsViewModel extends BaseViewModel {
    /** {versionIdentify, versionNo, versionContent, downUrl, isForce, click}. */
    private final MutableLiveData<JSONObject> getAppLatestVersionLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> getAppLatestVersionFailedLiveData = new MutableLiveData<>();

    /** click: the user started the check (the screen then toasts "already latest"). */
    public void getAppLatestVersion(boolean click) {
        // Failures go to a separate stream as the raw Throwable.
        call(HttpDataRepo.getAppLatestVersion(), env -> {
            JSONObject data = env.getJSONObject("data");
            // With no "data", an empty object is posted that carries only the click flag.
            JSONObject result = data == null ? new JSONObject() : data;
            // Writes into the response's own data object when one is present, rather than into a
            // copy.
            result.put("click", click);
            getAppLatestVersionLiveData.postValue(result);
        }, getAppLatestVersionFailedLiveData::postValue);
    }

    public LiveData<JSONObject> getGetAppLatestVersionLiveData() {
        return getAppLatestVersionLiveData;
    }

    public LiveData<Throwable> getGetAppLatestVersionFailedLiveData() {
        return getAppLatestVersionFailedLiveData;
    }
}
