/*
 * Lists the preference keys the app stores values under, from tokens and consent flags to Wi-Fi,
 * language, brand and developer settings.
 */
package com.veldefen.smart.heatpump.model.constant;

public interface SPConstant {

    String REFRESH_TOKEN = "refreshToken";
    String ACCESS_TOKEN = "accessToken";

    String FIRST_INSTALL = "first_install";
    String IF_AGREE_PRIVACY = "if_agree_privacy";

    String DEVICE_UUID = "device_uuid";

    String IF_AGREE_PRIVACY_SMS = "if_agree_privacy_sms";
    String IF_AGREE_PRIVACY_PWD = "if_agree_privacy_pwd";
    String USER_PROFILE = "user_profile";
    String LAST_LOGIN_USER = "last_login_user";

    // WIFI的SSID
    String HOME_WIFI_SSID = "home_wifi_ssid";
    // WIFI的密码
    String HOME_WIFI_PWD = "home_wifi_pwd";

    /**
     * Format template, not a literal key: fill the %d with a user id, e.g.
     * String.format(CURRENT_HOUSE_ID, 42) gives userid_42_houseid, so each user keeps a separate
     * value; the two security keys below work the same way.
     */
    String CURRENT_HOUSE_ID = "userid_%d_houseid";

    String CURRENT_USER_SECURITY_MODE = "current_user_%d_security_mode";
    String CURRENT_USER_GESTURE_PATTERN = "current_user_%d_gesture_pattern";
    String CURRENT_LANG = "current_language";
    String UPLOAD_LOG_TO_SERVER = "upload_log_to_server";
    String RN_SERVER_URL = "rn_server_url";
    String RN_SERVER_DEBUG_SWITCH = "rn_server_debug_switch";

    // UI品牌(logo、name)
    String BRAND_LOGO = "brand_logo";
    String BRAND_NAME = "brand_name";
    //预置品牌(选择更换品牌)
    String SELECT_BRAND ="select_brand";
    //开发者模式
    String DEVELOPER_MODE="developer_mode";
}
