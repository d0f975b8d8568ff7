/*
 * Shows a single device inside the main screen, backed by DevicePluginViewModel and its generated
 * layout binding. The map given to the constructor is kept in deviceData and handed to
 * refreshDeviceStatus once initView has run the base setup.
 */
package com.veldefen.smart.heatpump.view.fragment.main;

import android.view.View;

import com.veldefen.smart.heatpump.databinding.FragmentDevicePluginBinding;
import com.veldefen.smart.heatpump.view.fragment.base.BaseVMFragment;
import com.veldefen.smart.heatpump.vm.DevicePluginViewModel;

import java.util.HashMap;

public class DevicePluginFragment extends BaseVMFragment<DevicePluginViewModel, FragmentDevicePluginBinding> {
    private HashMap<String, Object> deviceData;

    /**
     * Used by the system when it re-creates this fragment; it then has no device map.
     */
    public DevicePluginFragment() {
    }

    public DevicePluginFragment(HashMap<String, Object> deviceData) {
        this.deviceData = deviceData;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        // Runs after the base initView. deviceData is null when the no-argument constructor was
        // used.
        refreshDeviceStatus(deviceData);
    }

    @Override
    protected void initObserver() {
        super.initObserver();


    }

    private void refreshDeviceStatus(HashMap<String, Object> nodeInfo) {

    }
}
