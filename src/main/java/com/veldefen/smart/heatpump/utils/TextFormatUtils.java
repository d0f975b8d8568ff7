package com.veldefen.smart.heatpump.utils;

/**
 * Masks addresses shown on screen.
 */
public class TextFormatUtils {

    /** "abcdef@x.com" -> "ab***@x.com"; input without a local part is returned as it is. */
    public static String maskEmail(String email) {
        if (email == null) return null;
        int at = email.indexOf('@');
        // at is 0 when there is no local part and -1 when there is no '@'; both return the input
        // unchanged.
        if (at < 1) return email;
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    /** Keeps the first 3 and last 4 digits: "13812345678" -> "138****5678"; short input as it is. */
    public static String maskPhoneNumber(String phone) {
        // Input under 8 characters comes back unmasked. Exactly 8 gives one star: "12345678" ->
        // "123*5678".
        if (phone == null || phone.length() < 8) return phone;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) sb.append('*');
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }
}
