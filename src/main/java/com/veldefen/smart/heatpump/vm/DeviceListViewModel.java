/*
 * Turns one room's devices into a sectioned list, and sends power, delete and plugin-list requests
 * for those devices. Each request goes through BaseViewModel.call, so its subscription is dropped
 * in onCleared. Results land in private MutableLiveData that the screen reads through read-only
 * LiveData getters. Most actions have a separate success stream and failure stream, but a failed
 * room list posts nothing. Values are sent with postValue, so they can come from any thread, and
 * observers may see only the latest of several quick posts.
 */
package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.bean.MapSectionEntity;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices of one room: list, power, delete, plugin list.
 */
public class DeviceListViewModel extends BaseViewModel {
    /**
     * Holds a flat list in which each header entry is followed by the devices of its product
     * group.
     */
    private final MutableLiveData<List<MapSectionEntity>> deviceListLiveData = new MutableLiveData<>();
    /** {deviceId, onOff} as Strings. */
    private final MutableLiveData<HashMap<String, String>> controlDevicePowerLiveData = new MutableLiveData<>();
    /**
     * Holds only the Throwable, with no deviceId, so the screen can't tell from this value alone
     * which device failed when several commands are pending.
     */
    private final MutableLiveData<Throwable> controlDevicePowerFailedLiveData = new MutableLiveData<>();
    /** {psId:int, deviceId:String}, the request arguments echoed back (success and failure alike). */
    private final MutableLiveData<HashMap<String, Object>> getPluginLatestVersionLiveData = new MutableLiveData<>();
    /**
     * Holds the same args map that the success path posts, so the screen still knows which plugin
     * and device were clicked even when the refresh fails.
     */
    private final MutableLiveData<HashMap<String, Object>> getPluginLatestVersionFailedLiveData = new MutableLiveData<>();
    /** The deleted device id. */
    private final MutableLiveData<String> deleteDeviceLiveData = new MutableLiveData<>();
    /**
     * Holds only the Throwable; the id of the device whose delete failed is not attached.
     */
    private final MutableLiveData<Throwable> deleteDeviceFailedLiveData = new MutableLiveData<>();

    /** One header per productName ({title}), followed by its devices. */
    public void getRoomDeviceList(long roomId) {
        // The callback may run off the main thread, which is why it posts with postValue rather
        // than setValue.
        call(HttpDataRepo.getDeviceList(roomId), env -> {
            JSONArray devices = env.getJSONArray("data");
            // LinkedHashMap keeps the groups in the order each productName first appears; for
            // devices from products A, B, A the sections come out as header A, A1, A2, header B,
            // B1.
            Map<String, List<HashMap<String, Object>>> groups = new LinkedHashMap<>();
            // When "data" is missing, the loop never runs and an empty list is posted, which
            // empties the screen.
            for (int i = 0; devices != null && i < devices.size(); i++) {
                JSONObject device = devices.getJSONObject(i);
                // Copies the device's top-level fields into a plain HashMap, since a JSONObject is
                // a Map.
                HashMap<String, Object> entity = new HashMap<>(device);
                JSONObject detail = device.getJSONObject("detail");
                // A plain HashMap copy; its "services" stays a fastjson JSONArray.
                entity.put("detail", detail == null ? new HashMap<String, Object>() : new HashMap<>(detail));
                // A device with no productName goes into the "" group, whose header title is also
                // "".
                String product = device.getString("productName") == null ? "" : device.getString("productName");
                // Creates the group's list the first time its product is seen; later devices of
                // that product are appended to it.
                List<HashMap<String, Object>> group = groups.get(product);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(product, group);
                }
                group.add(entity);
            }
            List<MapSectionEntity> sections = new ArrayList<>();
            for (Map.Entry<String, List<HashMap<String, Object>>> g : groups.entrySet()) {
                HashMap<String, Object> header = new HashMap<>();
                header.put("title", g.getKey());
                // true marks the entry as a section header; the device entries below are built
                // with false.
                sections.add(new MapSectionEntity(true, header));
                for (HashMap<String, Object> entity : g.getValue()) {
                    sections.add(new MapSectionEntity(false, entity));
                }
            }
            deviceListLiveData.postValue(sections);
        }, null);
    }

    /** Refreshes the cached plugin list, then hands the click back to the screen. */
    public void getPluginLatestVersion(int appPluginId, String deviceId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("psId", appPluginId);
        args.put("deviceId", deviceId);
        // The args map is built before the request so that both callbacks post the same
        // psId/deviceId pair.
        call(HttpDataRepo.getPluginList(), env -> {
            JSONArray plugins = env.getJSONArray("data");
            // Stores "[]" when "data" is absent, so the cache always gets a JSON array string.
            PluginCacheBean.getInstance().setPluginList(plugins == null ? "[]" : plugins.toJSONString());
            // Posted only after the cache is written, so the screen reads the refreshed plugin
            // list.
            getPluginLatestVersionLiveData.postValue(args);
        }, e -> getPluginLatestVersionFailedLiveData.postValue(args));
    }

    public void controlDevicePower(String deviceId, int onOff) {
        // onOff is echoed back as a String, so 1 becomes "1", matching the map's String values.
        call(HttpDataRepo.controlDevice(deviceId, onOff), env -> {
            HashMap<String, String> result = new HashMap<>();
            result.put("deviceId", deviceId);
            result.put("onOff", String.valueOf(onOff));
            controlDevicePowerLiveData.postValue(result);
        }, controlDevicePowerFailedLiveData::postValue);
    }

    public void deleteDevice(String deviceId) {
        // On success this posts the id the caller passed in, not a value read from the response.
        call(HttpDataRepo.deleteDevice(deviceId),
                env -> deleteDeviceLiveData.postValue(deviceId),
                deleteDeviceFailedLiveData::postValue);
    }

    public LiveData<List<MapSectionEntity>> getDeviceListLiveData() {
        return deviceListLiveData;
    }

    public LiveData<HashMap<String, String>> getControlDevicePowerLiveData() {
        return controlDevicePowerLiveData;
    }

    public LiveData<Throwable> getControlDevicePowerFailedLiveData() {
        return controlDevicePowerFailedLiveData;
    }

    public LiveData<HashMap<String, Object>> getGetPluginLatestVersionLiveData() {
        return getPluginLatestVersionLiveData;
    }

    public LiveData<HashMap<String, Object>> getGetPluginLatestVersionFailedLiveData() {
        return getPluginLatestVersionFailedLiveData;
    }

    public LiveData<String> getDeleteDeviceLiveData() {
        return deleteDeviceLiveData;
    }

    public LiveData<Throwable> getDeleteDeviceFailedLiveData() {
        return deleteDeviceFailedLiveData;
    }
}
