/*
 * Sends the phone's last known location to the server as the space of one device, retrying when
 * there is no location fix or the request fails. onStartCommand stores the deviceId extra and
 * starts an attempt. Each attempt asks for fine location permission, reads the GPS and then the
 * network last-known location, and calls HttpDataRepo.updateDeviceSpace. Success or a denied
 * permission stops the service; a missing location or a failed request goes through retryOrStop.
 */
package com.veldefen.smart.heatpump.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.blankj.utilcode.util.PermissionUtils;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.utils.LogUtils;

public class UpdateDeviceSpaceService extends Service {

    private String deviceId;

    /**
     * Retries allowed per instance: with 5, a failure that persists gives one attempt plus five
     * retries, three seconds apart, before the service stops.
     */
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
            // A null intent throws here and is swallowed, leaving deviceId at its earlier value.
            deviceId = intent.getStringExtra("deviceId");
        } catch (Exception e) {
            //nothing to do
        }
        // Cancels any retry queued by an earlier start so only one attempt chain runs; retryCount
        // is not reset, so retries used earlier still count.
        retryHandler.removeCallbacksAndMessages(null);
        updateDeviceSpace();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateDeviceSpace() {
        LogUtils.d("updateDeviceSpace called and retryCount=" + retryCount);
        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    @SuppressWarnings("MissingPermission")
                    public void onGranted() {
                        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        // GPS is preferred; the network provider's cached fix is the fallback.
                        if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location == null) {
                            retryOrStop();
                            return;
                        }
                        HttpDataRepo.updateDeviceSpace(deviceId, location.getLatitude(), location.getLongitude())
                                .subscribe(data -> stopSelf(), e -> retryOrStop());
                    }

                    @Override
                    public void onDenied() {
                        stopSelf();
                    }
                }).request();
    }

    private void retryOrStop() {
        if (retryCount < retryMax) {
            retryCount++;
            retryHandler.postDelayed(this::updateDeviceSpace, 3000);
        } else {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
