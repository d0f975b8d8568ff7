package com.veldefen.smart.heatpump.utils;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Locale;

/**
 * One-way hash of a password before it leaves the app.
 */
public class LoginEncryptUtils {

    /** Lower-case hex SHA-256 of account + password. */
    public static String encryptPassword(String account, String password) {
        // A null part counts as empty, so (null, "pw") hashes just "pw".
        String data = (account == null ? "" : account) + (password == null ? "" : password);
        // Lowered because the library returns upper-case hex.
        return EncryptUtils.encryptSHA256ToString(data).toLowerCase(Locale.ROOT);
    }
}
