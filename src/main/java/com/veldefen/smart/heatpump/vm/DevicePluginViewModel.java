package com.veldefen.smart.heatpump.vm;

import androidx.lifecycle.ViewModel;

/**
 * View model of DevicePluginFragment, which uses none of its members.
 */
public class DevicePluginViewModel extends ViewModel {
}
