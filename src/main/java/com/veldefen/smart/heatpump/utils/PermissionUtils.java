package com.veldefen.smart.heatpump.utils;

import android.app.Activity;

/**
 * Runtime permission requests with a single granted/denied callback (on top of utilcode's
 * PermissionUtils).
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void call(boolean granted);
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, callback);
    }

    /** Calls back true at once when all are already granted, otherwise after the system request. */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // The system request is skipped when everything is already granted, so the callback then
        // runs before this method returns.
        if (com.blankj.utilcode.util.PermissionUtils.isGranted(permissions)) {
            callback.call(true);
            return;
        }
        com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        callback.call(true);
                    }

                    @Override
                    public void onDenied() {
                        // False when any of the permissions is refused, even if others were
                        // granted.
                        callback.call(false);
                    }
                })
                .request();
    }
}
