/*
 * Declares an empty activity on the raw BaseVMActivity type, with no behavior of its own.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;

public class FingerVerifyActivity extends BaseVMActivity {
}
