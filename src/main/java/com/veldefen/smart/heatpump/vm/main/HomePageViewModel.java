package com.veldefen.smart.heatpump.vm.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * Home page: the houses (with their rooms) and binding a scanned device to a room.
 */
public class HomePageViewModel extends BaseViewModel {
    /** [{id, name, rooms:[{id, name}]}] */
    private final MutableLiveData<JSONArray> houseListLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> houseListFailedLiveData = new MutableLiveData<>();
    /** deviceId of the device bound to the room. */
    private final MutableLiveData<String> bindDeviceLiveData = new MutableLiveData<>();
    private final MutableLiveData<Throwable> bindDeviceFailedLiveData = new MutableLiveData<>();

    public void getHouseList() {
        call(HttpDataRepo.getHouseList(), env -> {
            JSONArray houses = env.getJSONArray("data");
            // Null data is posted as an empty array, so observers never get null.
            houseListLiveData.postValue(houses == null ? new JSONArray() : houses);
        }, houseListFailedLiveData::postValue);
    }

    /** Looks the device up by the key its QR code holds, then moves it into roomId. */
    public void bindDeviceToRoom(String deviceKey, long roomId) {
        // The two requests are chained here rather than through call(), so every failure of either
        // step reaches bindDeviceFailedLiveData.
        disposables.add(HttpDataRepo.findDeviceByDeviceKey(deviceKey)
                .flatMap(env -> {
                    JSONObject device = env.getJSONObject("data");
                    String deviceId = device == null ? null : device.getString("deviceId");
                    // Throwing inside flatMap becomes onError, so a missing device or deviceId
                    // skips updateDeviceRoom and is posted as a failure.
                    if (deviceId == null) throw new IllegalStateException("device not found");
                    // The room update's response is replaced by deviceId, so success posts the id.
                    return HttpDataRepo.updateDeviceRoom(deviceId, roomId).map(r -> deviceId);
                })
                .subscribe(bindDeviceLiveData::postValue, bindDeviceFailedLiveData::postValue));
    }

    public LiveData<JSONArray> getHouseListLiveData() {
        return houseListLiveData;
    }

    public LiveData<Throwable> getHouseListFailedLiveData() {
        return houseListFailedLiveData;
    }

    public LiveData<String> getBindDeviceLiveData() {
        return bindDeviceLiveData;
    }

    public LiveData<Throwable> getBindDeviceFailedLiveData() {
        return bindDeviceFailedLiveData;
    }
}
