/*
 * Loads the user's profile for the Me page and sends a house invitation by email. Requests go
 * through BaseViewModel.call, so they are dropped in onCleared. The profile has no failure stream,
 * while the invitation has separate success and failure streams.
 */
package com.veldefen.smart.heatpump.vm.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

import java.util.HashMap;

/**
 * Me page: profile and house invitation.
 */
public class VeldefenMePageViewModel extends BaseViewModel {
    /** The profile; the cache is updated before it is posted. */
    private final MutableLiveData<JSONObject> userProfileLiveData = new MutableLiveData<>();
    /** Observed by the page; no request of the page fills them. */
    private final MutableLiveData<HashMap<String, Object>> getPluginLatestVersionLiveData = new MutableLiveData<>();
    /**
     * Exposed through a getter like its success stream, but nothing in this class posts to it.
     */
    private final MutableLiveData<HashMap<String, Object>> getPluginLatestVersionFailedLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shareHouseLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> shareHouseFailedLiveData = new MutableLiveData<>();

    public void getUserProfile() {
        // A failed profile request posts nothing, so the page keeps whatever profile it showed
        // before.
        call(HttpDataRepo.getUserProfile(), env -> {
            JSONObject profile = env.getJSONObject("data");
            // A response with no "data" is skipped, so observers never receive null.
            if (profile != null) {
                userProfileLiveData.postValue(profile);
            }
        }, null);
    }

    /** Invites inviteeEmail to the house. */
    public void shareHouseName(long houseId, String houseName, String inviteeEmail) {
        // Success posts only true; houseId, houseName and inviteeEmail are not echoed back.
        call(HttpDataRepo.shareHouse(houseId, houseName, inviteeEmail),
                env -> shareHouseLiveData.postValue(true),
                shareHouseFailedLiveData::postValue);
    }

    public LiveData<JSONObject> getUserProfileLiveData() {
        return userProfileLiveData;
    }

    public LiveData<HashMap<String, Object>> getGetPluginLatestVersionLiveData() {
        return getPluginLatestVersionLiveData;
    }

    public LiveData<HashMap<String, Object>> getGetPluginLatestVersionFailedLiveData() {
        return getPluginLatestVersionFailedLiveData;
    }

    public LiveData<Boolean> getShareHouseLiveData() {
        return shareHouseLiveData;
    }

    public LiveData<Throwable> getShareHouseFailedLiveData() {
        return shareHouseFailedLiveData;
    }
}
