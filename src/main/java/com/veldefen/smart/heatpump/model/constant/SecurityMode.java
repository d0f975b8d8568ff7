package com.veldefen.smart.heatpump.model.constant;

/**
 * App-lock modes, stored per user by SecuritySettingUtils.
 */
public interface SecurityMode {
    /**
     * These are stored values, so renumbering them would misread modes already saved for existing
     * users.
     */
    int SECURITY_MODE_NONE = 0;
    int SECURITY_MODE_GESTURE = 1;
}
