package com.veldefen.smart.heatpump.vm.main;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.vm.BaseViewModel;

/**
 * Main screen: refreshes the cached profile.
 */
public class VeldefenMainViewModel extends BaseViewModel {

    public void getUserProfile() {
        call(HttpDataRepo.getUserProfile(), env -> {
            JSONObject profile = env.getJSONObject("data");
            if (profile != null) {
                UserCacheBean.UserInfoBean.getInstance().setUserProfile(profile.toJSONString());
            }
        }, null);
    }
}
