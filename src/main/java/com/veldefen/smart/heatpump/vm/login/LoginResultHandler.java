package com.veldefen.smart.heatpump.vm.login;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import io.reactivex.rxjava3.core.Observable;

/**
 * Signs in (by password or by code) and stores the session on success.
 */
public final class LoginResultHandler {
    private LoginResultHandler() {
    }

    /** Login request whose success stores tokens, profile and the last account before emitting. */
    public static Observable<JSONObject> login(String account, String password, String code) {
        return HttpDataRepo.login(account, password, code)
                .doOnNext(env -> onLogin(account, env.getJSONObject("data")));
    }

    /** Stores the session of a successful login: data = {accessToken, refreshToken, profile}. */
    public static void onLogin(String account, JSONObject data) {
        // Null data is treated as empty: both tokens read as null and the profile as "{}".
        if (data == null) {
            data = new JSONObject();
        }
        String token = data.getString("accessToken");
        JSONObject profile = data.getJSONObject("profile");
        String profileJson = profile == null ? "{}" : profile.toJSONString();
        // The tokens and the last account are kept in SharedPreferences through SPStaticUtils.
        SPStaticUtils.put("accessToken", token);
        SPStaticUtils.put("refreshToken", data.getString("refreshToken"));
        SPStaticUtils.put("last_login_user", account);
        RetrofitSDK.getInstance().setAuthorization(token);
        UserCacheBean.UserInfoBean.getInstance().setUserProfile(profileJson);
    }
}
