package com.veldefen.smart.heatpump.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;

public class UpdateDeviceSpaceServiceTest extends AppTest {
    private static final String PATH = HttpPathConstant.updateDeviceSpaceUrl;

    private static ShadowService start(String deviceId) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.37);
        here.setLongitude(4.89);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return shadowOf(Robolectric.buildService(UpdateDeviceSpaceService.class,
                new Intent().putExtra("deviceId", deviceId)).create().startCommand(0, 1).get());
    }

    /** The location reaches the cloud once, then the service stops. */
    @Test
    public void sendsTheLocation() {
        String account = signedIn("Home", "Cellar");
        String deviceId = cloud.addDevice(cloud.roomId(account, "Cellar"), "Pump", "HP", "pk1", true, 1);
        int before = cloud.requestCount(PATH);
        ShadowService service = start(deviceId);
        waitFor(service::isStoppedBySelf);
        JSONObject space = cloud.getDevice(deviceId).getJSONObject("space");
        assertEquals(52.37, space.getDoubleValue("latitude"), 1e-9);
        assertEquals(4.89, space.getDoubleValue("longitude"), 1e-9);
        assertEquals(before + 1, cloud.requestCount(PATH));
    }

    /** A refused update is retried up to retryMax (5) times, then it stops. */
    @Test
    public void retriesFiveTimesThenStops() {
        signedIn("Home");
        int before = cloud.requestCount(PATH);
        ShadowService service = start("unknown");
        waitFor(() -> cloud.requestCount(PATH) == before + 1);
        assertFalse(service.isStoppedBySelf());
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return service.isStoppedBySelf();
        });
        assertEquals(before + 6, cloud.requestCount(PATH));
        assertTrue(latestToast().contains("does not exist"));
    }
}
