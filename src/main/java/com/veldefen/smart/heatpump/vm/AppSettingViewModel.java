package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.model.bean.MultiJsonItemEntity;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.adapter.AppSettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list, the log-collection setting and logout.
 */
public class AppSettingViewModel extends BaseViewModel {
    public final MutableLiveData<List<MultiJsonItemEntity>> appSettingLiveData = new MutableLiveData<>();
    /** {collectDeviceLog: 0|1} */
    public final MutableLiveData<JSONObject> userSettingLiveData = new MutableLiveData<>();
    /** true when saved, false when the save failed. */
    public final MutableLiveData<Boolean> collectDeviceLogLiveData = new MutableLiveData<>();
    /** Posted after the logout request, whatever its result (the screen then signs out locally). */
    public final MutableLiveData<Boolean> logoutResultLiveData = new MutableLiveData<>();

    /** Rows by position (AppSettingActivity acts on the position): 0 security, 1 email, 2 log switch, 3 debug (developer mode only). */
    public void getAppSettingData() {
        // Row "type" numbers 0 to 3 must match the positions AppSettingActivity acts on, so a new
        // row goes after the existing ones.
        List<MultiJsonItemEntity> rows = new ArrayList<>();
        rows.add(row(AppSettingAdapter.TYPE_ARROW, 0, "security_setting", ""));
        String email = UserCacheBean.UserInfoBean.getInstance().getUserEmail();
        // A missing email shows as an empty value, not as "null".
        rows.add(row(AppSettingAdapter.TYPE_ARROW, 1, "email", email == null ? "" : email));
        MultiJsonItemEntity logRow = row(AppSettingAdapter.TYPE_SWITCH, 2, "collect_device_log", "");
        // The switch always starts off. The stored state arrives separately through getUserSetting
        // and userSettingLiveData.
        logRow.item.put("checked", false);
        rows.add(logRow);
        // An absent developer_mode preference reads as false, so the debug row is then left out.
        if (SPStaticUtils.getBoolean("developer_mode")) {
            rows.add(row(AppSettingAdapter.TYPE_ARROW, 3, "debug_settings", ""));
        }
        appSettingLiveData.postValue(rows);
    }

    private static MultiJsonItemEntity row(int itemType, int type, String titleKey, String value) {
        JSONObject item = new JSONObject();
        item.put("title", titleKey); // LangUtils key, resolved by the adapter
        item.put("value", value);
        item.put("type", type);
        return new MultiJsonItemEntity(itemType, item);
    }

    public void getUserSetting() {
        call(HttpDataRepo.getUserSetting(), env -> {
            JSONObject data = env.getJSONObject("data");
            // Missing data posts an empty object, so observers never get null; collectDeviceLog is
            // then simply absent.
            userSettingLiveData.postValue(data == null ? new JSONObject() : data);
        }, null);
    }

    /** Saves the switch (1 on, 0 off), then reloads the setting so the row shows the stored state. */
    public void updateCollectDeviceLogState(int on) {
        call(HttpDataRepo.updateUserSetting(on), env -> {
            collectDeviceLogLiveData.postValue(true);
            // The setting is reloaded after success and after failure alike, so a failed save puts
            // the switch back to the stored state.
            getUserSetting();
        }, e -> {
            collectDeviceLogLiveData.postValue(false);
            getUserSetting();
        });
    }

    /** Logs out in the cloud; the screen then clears the local session (logout() never fails). */
    public void logout() {
        call(HttpDataRepo.logout(), env -> logoutResultLiveData.postValue(true), null);
    }
}
