package com.veldefen.smart.heatpump.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.PermissionUtils;
import com.veldefen.smart.heatpump.utils.LogUtils;

public class UpdateDeviceSpaceService extends Service {

    private String deviceId;

    final int retryMax = 5;
    private Handler retryHandler;
    private volatile int retryCount = 0;

    public UpdateDeviceSpaceService() {
        retryHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("UpdateDeviceSpaceService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("UpdateDeviceSpaceService onStartCommand");
        try {
            deviceId = intent.getStringExtra("deviceId");
        } catch (Exception e) {
            //nothing to do
        }
        retryHandler.removeCallbacksAndMessages(null);
        updateDeviceSpace();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateDeviceSpace() {
        LogUtils.d("updateDeviceSpace called and retryCount=" + retryCount);
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
