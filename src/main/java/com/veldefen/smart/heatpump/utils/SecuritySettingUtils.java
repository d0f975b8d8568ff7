package com.veldefen.smart.heatpump.utils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.constant.SPConstant;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;

import java.util.Locale;

/**
 * App-lock settings of the signed-in user, stored per user id.
 */
public class SecuritySettingUtils {

    /**
     * Every key embeds the current user id, so settings written for one user are not seen by
     * another.
     */
    private static String userKey(String format) {
        return String.format(format, UserCacheBean.UserInfoBean.getInstance().getUserId());
    }

    /** One of the SecurityMode constants; SECURITY_MODE_NONE when never set. */
    public static int getCurrentSecurityMode() {
        return SPStaticUtils.getInt(userKey(SPConstant.CURRENT_USER_SECURITY_MODE), SecurityMode.SECURITY_MODE_NONE);
    }

    public static void setSecurityMode(int mode) {
        SPStaticUtils.put(userKey(SPConstant.CURRENT_USER_SECURITY_MODE), mode);
    }

    /** One-way encoding of a pattern string (lower-case hex SHA-256). */
    public static String encodePatternCode(String pattern) {
        // null encodes like the empty string, so the result is never null. Lower-casing keeps
        // stored and freshly encoded values comparable as plain strings.
        return EncryptUtils.encryptSHA256ToString(pattern == null ? "" : pattern).toLowerCase(Locale.ROOT);
    }

    /**
     * Expects the output of encodePatternCode, not the raw pattern.
     */
    public static void setGesturePattern(String encodedPattern) {
        SPStaticUtils.put(userKey(SPConstant.CURRENT_USER_GESTURE_PATTERN), encodedPattern);
    }

    /** The stored encoded pattern, "" when none. */
    public static String getGesturePattern() {
        return SPStaticUtils.getString(userKey(SPConstant.CURRENT_USER_GESTURE_PATTERN), "");
    }
}
