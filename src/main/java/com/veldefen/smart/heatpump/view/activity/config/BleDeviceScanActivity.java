/*
 * Lists nearby BLE devices as they are found, one row per hardware address. The scan starts in
 * loadDataAsync and stops in onDestroy. Because AppBaseActivity runs initView before
 * loadDataAsync, tvStatus and the list exist before any scan callback can arrive. Every result
 * goes through addDevice, which drops repeats using the addresses set and picks a display name. A
 * scan failure and missing Bluetooth both show the same status text.
 */
package com.veldefen.smart.heatpump.view.activity.config;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Scans for BLE devices and lists each one (name and address) once. The caller has asked for the
 * Bluetooth and location permissions before starting this screen.
 */
@SuppressLint("MissingPermission")
public class BleDeviceScanActivity extends AppBaseActivity {

    /**
     * Addresses already listed; add returning false marks a repeat, so a device that advertises
     * many times keeps its first row and its first name.
     */
    private final Set<String> addresses = new HashSet<>();
    // Items are {name, address}.
    private final BaseQuickAdapter<String[], BaseViewHolder> deviceAdapter =
            new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.item_ble_device) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, String[] item) {
                    holder.setText(R.id.tv_ble_name, item[0]);
                    holder.setText(R.id.tv_ble_address, item[1]);
                }
            };
    private TextView tvStatus;
    private BluetoothLeScanner scanner;

    /**
     * Held in a field because stopScan must be given the same callback object that startScan was
     * given.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            addDevice(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            tvStatus.setText(LangUtils.getString("bluetooth_unavailable"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_device_scan);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("add_device"));
        tvStatus = findViewById(R.id.tv_scan_status);
        RecyclerView recyclerView = findViewById(R.id.rv_ble_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter.setNewInstance(new ArrayList<>());
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter, and the adapter may give no scanner, so both
        // cases end at the unavailable text with scanner left null.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            tvStatus.setText(LangUtils.getString("bluetooth_unavailable"));
            return;
        }
        try {
            scanner.startScan(scanCallback);
            tvStatus.setText(LangUtils.getString("scanning"));
        } catch (RuntimeException e) {
            // SecurityException without the scan permission, IllegalStateException when Bluetooth is off.
            scanner = null;
            tvStatus.setText(LangUtils.getString("bluetooth_unavailable"));
        }
    }

    /**
     * Example: a device seen at AA:BB with getName null and an advertised name "HP-1" is added as
     * {"HP-1", "AA:BB"}. A later result for AA:BB stops at the address check. With neither name,
     * the row shows the unknown_device text.
     */
    private void addDevice(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        String address = result.getDevice().getAddress();
        if (address == null || !addresses.add(address)) {
            return;
        }
        String name = null;
        try {
            name = result.getDevice().getName();
        } catch (SecurityException ignored) {
            // No BLUETOOTH_CONNECT: fall back to the advertised name.
        }
        if (TextUtils.isEmpty(name) && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        deviceAdapter.addData(new String[]{TextUtils.isEmpty(name) ? LangUtils.getString("unknown_device") : name, address});
    }

    @Override
    protected void onDestroy() {
        // scanner is null when no scan was started, including after the catch in loadDataAsync, so
        // stopScan is only tried for a scan that began.
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException ignored) {
                // Bluetooth turned off meanwhile.
            }
        }
        super.onDestroy();
    }
}
