package com.veldefen.smart.heatpump.model.repository;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * One call per cloud path. Each POSTs a JSON body and emits the whole answer {code:200,msg,data}
 * on the main thread; any other code fails with ApiException after its msg was toasted.
 */
public class HttpDataRepo {

    /** A failure answer of the cloud: code != 200, message = the cloud's msg. */
    public static class ApiException extends RuntimeException {
        /**
         * Only envelope() creates these, so callers can tell cloud failures from other errors by
         * type.
         */
        ApiException(String msg) {
            super(msg);
        }
    }

    /**
     * No instances; every call is static.
     */
    private HttpDataRepo() {
    }

    // ---------- account and sign-in ----------

    /** data {registered:boolean}. */
    public static Observable<JSONObject> getSmsCode(String account, int type) {
        return post(HttpPathConstant.getSmsCodeUrl, body("account", account, "type", type));
    }

    public static Observable<JSONObject> verifySmsCode(String account, String code, int type) {
        return post(HttpPathConstant.verifySMSCodeUrl, body("account", account, "code", code, "type", type));
    }

    public static Observable<JSONObject> verifyRegisterCode(String account, String code) {
        return post(HttpPathConstant.verifyRegisterCodeUrl, body("account", account, "code", code));
    }

    /** By password (code null) or by code (password null); data {accessToken, refreshToken, profile}. */
    public static Observable<JSONObject> login(String account, String password, String code) {
        return post(HttpPathConstant.loginBySmsOrPwdUrl, body("account", account, "password", password, "code", code));
    }

    /** rooms: room names, first room first; data {userId}. */
    public static Observable<JSONObject> register(String nickname, String account, String code, String password,
                                                  String homeName, JSONArray rooms) {
        return post(HttpPathConstant.registerBySmsUrl, body("nickname", nickname, "account", account, "code", code,
                "password", password, "homeName", homeName, "rooms", rooms));
    }

    /** New password with a code of kind 2; no session needed. */
    public static Observable<JSONObject> resetPassword(String account, String code, String password) {
        return post(HttpPathConstant.updateUserProfileUrl, body("account", account, "code", code, "password", password));
    }

    /** data: profile {userId, account, phone, email, nickname, avatar}, cached before it is emitted. */
    public static Observable<JSONObject> getUserProfile() {
        return cachingProfile(post(HttpPathConstant.getUserProfileUrl, body()));
    }

    /** data: the updated profile, cached before it is emitted. */
    public static Observable<JSONObject> updateUserProfile(String nickname) {
        return cachingProfile(post(HttpPathConstant.updateUserProfileUrl, body("nickname", nickname)));
    }

    /**
     * Ends the session in the cloud. Never fails and shows nothing: every caller signs out locally
     * whatever the answer (SetPasswordActivity subscribes without an error handler).
     */
    public static Observable<JSONObject> logout() {
        // There is no toast here, and any error becomes one empty object, so the stream always
        // completes normally.
        return request(HttpPathConstant.logoutUrl, body(), false)
                .onErrorReturnItem(new JSONObject());
    }

    public static Observable<JSONObject> deleteAccount(String account, String code) {
        return post(HttpPathConstant.deleteAccountBySmsUrl, body("account", account, "code", code));
    }

    /** Checks the signed-in user's (hashed) password. */
    public static Observable<JSONObject> verifyUserPwd(String encryptedPwd) {
        return post(HttpPathConstant.verifyUserPwd, body("password", encryptedPwd));
    }

    /** type 1 phone, 2 email; code of kind 4 sent to value; data: the updated profile, cached before it is emitted. */
    public static Observable<JSONObject> changePhoneOrEmail(int type, String value, String code) {
        return cachingProfile(post(HttpPathConstant.changePhoneOrEmail, body("type", type, "value", value, "code", code)));
    }

    /** data {collectDeviceLog:int}. */
    public static Observable<JSONObject> getUserSetting() {
        return post(HttpPathConstant.getUserSetting, body());
    }

    public static Observable<JSONObject> updateUserSetting(int collectDeviceLog) {
        return post(HttpPathConstant.updateUserSetting, body("collectDeviceLog", collectDeviceLog));
    }

    public static Observable<JSONObject> submitSuggestion(String content) {
        return post(HttpPathConstant.submitSuggestionUrl, body("content", content));
    }

    /** data {token, account}. */
    public static Observable<JSONObject> engLogin(String account, String password) {
        return post(HttpPathConstant.engLogin, body("account", account, "password", password));
    }

    // ---------- languages, brand, versions ----------

    /** data [{key, val, andriodVersion}]. */
    public static Observable<JSONObject> getSupportLang() {
        return post(HttpPathConstant.getSupportLang, body());
    }

    /** data {textKey: text, ...}. */
    public static Observable<JSONObject> getLangText(String key, String version) {
        return post(HttpPathConstant.getLangText, body("key", key, "version", version));
    }

    /** data {logo, brand}. */
    public static Observable<JSONObject> getBrandDetail(String code) {
        return post(HttpPathConstant.getBrandDetail, body("code", code));
    }

    /** data [{psId, pkgName, version, downUrl}]. */
    public static Observable<JSONObject> getPluginList() {
        return post(HttpPathConstant.getPluginLatestVersionUrl, body());
    }

    /** data {versionIdentify, versionNo, versionContent, downUrl, isForce}, or null when none is published. */
    public static Observable<JSONObject> getAppLatestVersion() {
        return post(HttpPathConstant.getAppLatestVersionUrl, body());
    }

    // ---------- houses ----------

    /** data [{id, name, rooms:[{id, name}]}]. */
    public static Observable<JSONObject> getHouseList() {
        return post(HttpPathConstant.getHouseListUrl, body());
    }

    public static Observable<JSONObject> updateHouse(long houseId, String name) {
        return post(HttpPathConstant.updateHouseUrl, body("houseId", houseId, "name", name));
    }

    /** data [{userId, nickname, account, role}]. */
    public static Observable<JSONObject> getHouseMembers(long houseId) {
        return post(HttpPathConstant.houseMembersUrl, body("houseId", houseId));
    }

    /** Invites the owner of email into the house (a share message for that account). */
    public static Observable<JSONObject> shareHouse(long houseId, String houseName, String email) {
        return post(HttpPathConstant.shareHouseUrl, body("houseId", houseId, "houseName", houseName, "email", email));
    }

    // ---------- devices ----------

    /** data [{deviceId, name, productName, roomId, productKey, detail:{online, appPluginId, services}}]. */
    public static Observable<JSONObject> getDeviceList(long roomId) {
        return post(HttpPathConstant.deviceListUrl, body("roomId", roomId));
    }

    /** data {deviceId, onOff}. */
    public static Observable<JSONObject> controlDevice(String deviceId, int onOff) {
        return post(HttpPathConstant.controlDeviceUrl, body("deviceId", deviceId, "onOff", onOff));
    }

    public static Observable<JSONObject> deleteDevice(String deviceId) {
        return post(HttpPathConstant.deleteDeviceUrl, body("deviceId", deviceId));
    }

    /** data: the unbound device with that product key. */
    public static Observable<JSONObject> findDeviceByDeviceKey(String productKey) {
        return post(HttpPathConstant.findDeviceByDeviceKey, body("productKey", productKey));
    }

    /** Binds the device to a room. */
    public static Observable<JSONObject> updateDeviceRoom(String deviceId, long roomId) {
        return post(HttpPathConstant.updateDeviceRoomUrl, body("deviceId", deviceId, "roomId", roomId));
    }

    public static Observable<JSONObject> updateDeviceSpace(String deviceId, double latitude, double longitude) {
        return post(HttpPathConstant.updateDeviceSpaceUrl,
                body("deviceId", deviceId, "latitude", latitude, "longitude", longitude));
    }

    // ---------- messages ----------

    /** page is 1-based; data {records:[{id, title, content, createTime, status, extAttr}], total}. */
    public static Observable<JSONObject> getMessageList(int page, int size) {
        return post(HttpPathConstant.pushMessageListUrl, body("page", page, "size", size));
    }

    /** extAttr {type, id, houseId, houseName, status}; data {id, status}. */
    public static Observable<JSONObject> handleMessage(JSONObject extAttr) {
        // extAttr is sent as the body as it stands; null sends an empty object.
        return post(HttpPathConstant.handleMessageUrl, extAttr == null ? body() : extAttr);
    }

    public static Observable<JSONObject> clearMessages() {
        return post(HttpPathConstant.clearMessageUrl, body());
    }

    /** data: the message. */
    public static Observable<JSONObject> getMessageDetail(long id) {
        return post(HttpPathConstant.getPublishMessageDetailUrl, body("id", id));
    }

    // ---------- plumbing ----------

    private static Observable<JSONObject> post(String path, JSONObject body) {
        // Every public call except logout goes through here, so its failures are always toasted.
        return request(path, body, true);
    }

    /** POST, envelope check, io in / main out; toast shows the failure message on the main thread. */
    private static Observable<JSONObject> request(String path, JSONObject body, boolean toast) {
        // Order matters. subscribeOn runs the request and the envelope check on io. observeOn
        // delivers results and errors on the main thread, where the toast in doOnError then runs.
        Observable<JSONObject> call = RetrofitSDK.getInstance().post(path, body.toJSONString())
                .map(HttpDataRepo::envelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // With toast on, each failure is shown once here, so subscribers need not show it again.
        return toast ? call.doOnError(e -> ToastUtils.showShort(message(e))) : call;
    }

    /** Stores the profile an answer carries (data) in the user cache before the answer is emitted. */
    private static Observable<JSONObject> cachingProfile(Observable<JSONObject> call) {
        // doOnNext runs before the subscriber's onNext, on the main thread because it comes after
        // observeOn. An answer without data leaves the cache untouched.
        return call.doOnNext(env -> {
            JSONObject profile = env.getJSONObject("data");
            if (profile != null) {
                UserCacheBean.UserInfoBean.getInstance().setUserProfile(profile.toJSONString());
            }
        });
    }

    private static JSONObject envelope(String text) {
        // A blank answer parses to null and fails as "empty answer". Text that is not JSON throws
        // fastjson's own exception instead of ApiException.
        JSONObject env = JSON.parseObject(text);
        if (env == null) {
            throw new ApiException("empty answer");
        }
        // A missing code reads as 0 and so fails: {msg:"x"} fails with "x", and {} fails with
        // "error 0".
        int code = env.getIntValue("code");
        if (code != 200) {
            String msg = env.getString("msg");
            throw new ApiException(msg == null || msg.isEmpty() ? "error " + code : msg);
        }
        return env;
    }

    private static String message(Throwable e) {
        // Some exceptions carry no message; the class name keeps the toast from being empty.
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    /** JSON object from key, value pairs (null values are left out when sent). */
    private static JSONObject body(Object... keyValues) {
        // An ordered object, so keys are sent in the order given.
        JSONObject json = new JSONObject(true);
        // Arguments are key, value pairs. A trailing odd argument is ignored, e.g. body("a", 1,
        // "b") holds only a.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys must be Strings, or this cast throws ClassCastException.
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }
}
