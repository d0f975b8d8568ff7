/*
 * Exercises the main screen against the cloud object. Each test signs in an account with house
 * Villa and rooms Kitchen and Attic, and seeds devices, plugins or scan keys in cloud. open then
 * starts VeldefenMainActivity with from=login and waits until a given text appears anywhere in its
 * window. Views are found by their exact visible text with a depth-first search, and a device row
 * is the grandparent of its name label. Request counters read before an action show which HTTP
 * calls the action made or avoided. close tears down the controller after each test unless a test
 * already did so and set it to null.
 */
package com.veldefen.smart.heatpump.view.activity.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.react.DotReactActivity;
import com.veldefen.smart.heatpump.service.WebSocketService;
import com.veldefen.smart.heatpump.view.activity.config.BleDeviceScanActivity;
import com.veldefen.smart.heatpump.view.activity.config.VeldefenBrandActivity;
import com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivity;
import com.veldefen.smart.heatpump.view.fragment.main.VeldefenHomePageFragment;
import com.veldefen.smart.heatpump.view.widget.dialog.MoreOperationDialog;
import com.veldefen.smart.heatpump.view.widget.dialog.PluginUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VeldefenMainActivityTest extends AppTest {
    private String account;
    private long kitchen;
    private ActivityController<VeldefenMainActivity> controller;
    private VeldefenMainActivity main;
    private View root;

    @Before
    public void signIn() {
        account = signedIn("Villa", "Kitchen", "Attic");
        // Devices are added to this room id, so it is looked up once per test.
        kitchen = cloud.roomId(account, "Kitchen");
    }

    @After
    public void close() {
        // A test that destroys the activity itself clears controller, so the teardown is not
        // repeated.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(String from, String waitText) {
        // Only open sets controller, main and root. waitText must be text that appears only once
        // the screen's data has loaded.
        controller = Robolectric.buildActivity(VeldefenMainActivity.class, new Intent().putExtra("from", from)).setup();
        main = controller.get();
        root = main.getWindow().getDecorView();
        waitFor(() -> find(root, waitText) != null);
    }

    private String device(String name, boolean online, int plugin) {
        // Every device is of type HeatPro with key name + "-key". plugin 0 is used where no plugin
        // is involved, and the id cloud returns is handed back.
        return cloud.addDevice(kitchen, name, "HeatPro", name + "-key", online, plugin);
    }

    /**
     * Pre-order search: the first TextView whose whole text equals text wins, with children
     * visited in index order. Returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private View item(String name) {
        // Assumes the name label sits two levels below the row; a name that is not shown makes
        // find return null and this throws.
        return (View) find(root, name).getParent().getParent();
    }

    private void tapPower(String name) {
        click(item(name).findViewById(R.id.fl_power_switch));
    }

    private String power(String deviceId) {
        // The value of the first service in the device's detail, "1" after switching on and "0"
        // after switching off.
        return cloud.getDevice(deviceId).getJSONObject("detail").getJSONArray("services").getJSONObject(0).getString("value");
    }

    private int powerIcon(String name) {
        // Compares the resource id the icon's drawable was created from, not the drawable itself.
        return shadowOf(((ImageView) item(name).findViewById(R.id.iv_power_switch)).getDrawable()).getCreatedFromResId();
    }

    private static int count(String path) {
        return cloud.requestCount(path);
    }

    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the zip stream, writing its central directory before
        // toByteArray. The result holds one entry with the bytes "bundle".
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("bundle".getBytes());
        }
        return bytes.toByteArray();
    }

    private Dialog shownDialog() {
        // Fails the test unless the latest dialog is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private String dialogText() {
        return texts(shownDialog().getWindow().getDecorView());
    }

    private void menu(String label) {
        click(main.findViewById(R.id.iv_add));
        // Opens the add menu and clicks the parent of the label matching label.
        click((View) find(shownDialog().getWindow().getDecorView(), label).getParent());
    }

    @Test
    public void mainScreenHasTwoTabsAndFetchesProfile() {
        // Read before opening, so the increase shows the activity itself requested the profile.
        int profiles = count(HttpPathConstant.getUserProfileUrl);
        open("login", "Villa");
        assertEquals("首页\n我的\n", texts(main.findViewById(R.id.main_page_tab)));
        assertTrue(count(HttpPathConstant.getUserProfileUrl) > profiles);
    }

    @Test
    public void intentActionsSelectRoomOrSignOut() {
        open("login", "Attic");
        // Fragment 0 is the home page, whose current room is checked.
        VeldefenHomePageFragment home = (VeldefenHomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        long attic = cloud.roomId(account, "Attic");
        // intent_action 3 with select_room_id selects that room once the looper idles.
        controller.newIntent(new Intent().putExtra("intent_action", 3).putExtra("select_room_id", attic));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(attic, home.getCurrentRoomId());
        // An unknown room id, and an intent with no action, both leave Attic selected and the
        // screen open.
        controller.newIntent(new Intent().putExtra("intent_action", 3).putExtra("select_room_id", 999999L));
        controller.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(attic, home.getCurrentRoomId());
        assertFalse(main.isFinishing());

        // intent_action 1 starts the SMS login screen and finishes main.
        controller.newIntent(new Intent().putExtra("intent_action", 1));
        assertNotNull(started(LoginBySmsActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homePageShowsHouseRoomsDevicesAndRefreshes() {
        device("Boiler", true, 0);
        open("login", "Boiler");
        assertEquals("Villa", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // Room tabs follow creation order. Attic has no devices, so its empty-state text is also
        // in the view tree.
        assertEquals("Kitchen\nAttic\n", texts(main.findViewById(R.id.smart_tab_layout)));
        assertTrue(texts(root).contains("HeatPro\nBoiler\nOnline\n"));
        assertTrue(texts(root).contains("No devices in this room yet\nAdd a device\n"));

        device("Heater", false, 0);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // Each poll advances the main looper by 500 ms so the refresh's posted work can run before
        // Heater is looked for.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return find(root, "Heater") != null;
        });
        assertTrue(texts(root).contains("Heater\nOffline\n"));

        click(main.findViewById(R.id.iv_message));
        assertNotNull(started(MessageCenterActivity.class));
        click(main.findViewById(R.id.iv_add));
        assertTrue(shownDialog() instanceof MoreOperationDialog);
        assertEquals("Add device\nScan\n", dialogText());
        // The more-operations dialog is anchored to the top right.
        assertEquals(Gravity.TOP | Gravity.RIGHT, shownDialog().getWindow().getAttributes().gravity);
    }

    @Test
    public void powerSwitchesOnlineDeviceOnly() {
        String boiler = device("Boiler", true, 0);
        device("Cellar", false, 0);
        open("login", "Cellar");
        assertEquals(R.drawable.ic_power_off, powerIcon("Boiler"));
        tapPower("Boiler");
        // The wait covers both the cloud value and the icon, so the switch is confirmed end to
        // end.
        waitFor(() -> "1".equals(power(boiler)) && powerIcon("Boiler") == R.drawable.ic_power_on);

        // Read after the first switch, so only the two later taps are counted.
        int sent = count(HttpPathConstant.controlDeviceUrl);
        tapPower("Cellar");
        // A tap on the offline device shows the offline toast and sends nothing.
        assertEquals("The device is offline\n", latestToast());
        tapPower("Boiler");
        waitFor(() -> "0".equals(power(boiler)) && powerIcon("Boiler") == R.drawable.ic_power_off);
        // Only the later tap on the online device reached the cloud.
        assertEquals(sent + 1, count(HttpPathConstant.controlDeviceUrl));
    }

    @Test
    public void longPressEntersEditModeAndDeleteGoesThroughCloud() {
        String aga = device("Aga", true, 0);
        String boiler = device("Boiler", true, 0);
        String cooler = device("Cooler", true, 0);
        open("login", "Cooler");
        // Read before the long press, to prove later that it fetched no plugin.
        int plugins = count(HttpPathConstant.getPluginLatestVersionUrl);
        View item = item("Boiler");
        // Reset so any dialog recorded after this point comes from the gesture.
        ShadowDialog.reset();
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share down time t and are 1000 ms apart, with the looper advanced one second
        // between them, which forms a long press rather than a tap.
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // An item click would show the loading dialog at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, item("Boiler").findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, item("Boiler").findViewById(R.id.iv_power_switch).getVisibility());

        int sent = count(HttpPathConstant.controlDeviceUrl);
        // In edit mode the power area acts as delete: it asks for confirmation and sends no
        // control request.
        tapPower("Boiler");
        Dialog confirm = shownDialog();
        assertTrue(dialogText().startsWith("Warning\nDelete this device?\n"));
        // Aga is removed on another phone and a push reloads the list before the user confirms.
        HttpDataRepo.deleteDevice(aga).subscribe();
        waitFor(() -> cloud.getDevice(aga).getLongValue("roomId") == 0);
        ((VeldefenHomePageFragment) main.getSupportFragmentManager().getFragments().get(0)).reloadDeviceLists();
        waitFor(() -> find(root, "Aga") == null);
        // Confirming after the reload must delete Boiler itself: Boiler's roomId becomes 0 and
        // Cooler stays in Kitchen.
        click(confirm.findViewById(R.id.tv_sure));
        waitFor(() -> find(root, "Boiler") == null);
        assertEquals(0L, cloud.getDevice(boiler).getLongValue("roomId"));
        assertEquals(kitchen, cloud.getDevice(cooler).getLongValue("roomId"));
        assertEquals(sent, count(HttpPathConstant.controlDeviceUrl));
        // After the delete's round trip: the long-press fetched no plugin and opened nothing.
        assertEquals(plugins, count(HttpPathConstant.getPluginLatestVersionUrl));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void openingDeviceDownloadsPluginOnceAndReportsDownloadError() throws Exception {
        // Plugin 4841 serves a zip holding index.android.bundle, while 4842 has no data and must
        // end in an HTTP 404 download error.
        cloud.addPlugin(4841, "heatpro", 1, zip("index.android.bundle"));
        cloud.addPlugin(4842, "fan", 1, null);
        String boiler = device("Boiler", true, 4841);
        device("Fan", true, 4842);
        open("login", "Fan");
        click(item("Boiler"));
        DotReactActivity react = waitStarted(DotReactActivity.class);
        // The loading dialog is dismissed by the time the React screen starts, and the download's
        // progress dialog reached 100%.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PluginUpdateDialog).findFirst().get();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_plugin_percent)).getText().toString());
        assertEquals(4841, react.getIntent().getIntExtra("plugin_id", 0));
        // The description must name component heatpro, a bundle under a 4841 directory, and props
        // carrying the device id and lang=en.
        assertTrue(react.getReactRootView().getDescription().matches(
                "component heatpro, bundle /.*/4841/index.android.bundle, props \\{deviceId=" + boiler + ", lang=en}"));

        ShadowDialog.reset();
        // A second open shows no dialog at all, so the plugin is not downloaded again.
        click(item("Boiler"));
        assertNotNull(started(DotReactActivity.class));
        assertNull(ShadowDialog.getLatestDialog());

        click(item("Fan"));
        waitFor(() -> String.valueOf(latestToast()).startsWith("下载失败：HTTP 404"));
        // On a download error the loading dialog is dismissed and no React screen starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(DotReactActivity.class));
    }

    @Test
    public void pluginVersionCheckAndUnzipErrors() throws Exception {
        cloud.addPlugin(4843, "p43", 1, zip("a.bundle"));
        byte[] broken = zip("a.bundle");
        broken[38] = (byte) 0xFF; // an invalid deflate block right after the entry's header
        cloud.addPlugin(4844, "p44", 1, broken);
        device("Boiler", true, 4843);
        device("Fan", true, 4844);
        // Plugin 4899 is never added to cloud.
        device("Lamp", true, 4899);
        open("login", "Lamp");
        click(item("Boiler"));
        assertTrue(waitStarted(DotReactActivity.class).getReactRootView().getDescription().contains("/4843/a.bundle"));

        // Version 2 replaces a.bundle with b.bundle. The cached plugin list is emptied, and the
        // next open must load b.bundle.
        cloud.addPlugin(4843, "p43", 2, zip("b.bundle"));
        PluginCacheBean.getInstance().setPluginList("[]");
        click(item("Boiler"));
        String description = waitStarted(DotReactActivity.class).getReactRootView().getDescription();
        assertTrue(description, description.contains("/4843/b.bundle"));

        click(item("Fan"));
        // The corrupted deflate data must surface as an unzip-failure toast carrying the
        // inflater's message.
        waitFor(() -> "解压失败：invalid block type\n".equals(latestToast()));
        click(item("Lamp"));
        // The unknown plugin fails with a toast checked without waiting, and nothing is started.
        assertEquals("下载失败：plugin not found\n", latestToast());
        assertNull(started(DotReactActivity.class));
    }

    @Test
    public void addDeviceAsksPermissionsThenListsBleDevices() {
        open("login", "Add a device");
        click(find(root, "Add a device"));
        // The first tap starts a permission request hosted by UtilsTransActivity, which is built
        // from that intent.
        Intent request = shadowOf(app()).getNextStartedActivity();
        Activity permission = Robolectric.buildActivity(UtilsTransActivity.class, request).setup().get();
        // Empty permission and result arrays grant nothing. The explanation dialog appears, and
        // its sure button opens the app details settings.
        permission.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(dialogText().startsWith("Please allow the Bluetooth permission"));
        click(shownDialog().findViewById(R.id.tv_sure));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        // All four permissions are granted, the adapter is enabled and one named device is queued
        // as a scan result. Add device then opens the scan screen listing its name and address.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice pump = bluetooth.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(pump).setName("Pump one");
        shadowOf(bluetooth.getBluetoothLeScanner()).addScanResult(new ScanResult(pump, null, -50, 0));
        menu("Add device");
        BleDeviceScanActivity scan = started(BleDeviceScanActivity.class);
        assertTrue(texts(scan.getWindow().getDecorView()).endsWith("Scanning for devices…\nPump one\nAA:BB:CC:DD:EE:01\n"));
    }

    @Test
    public void scanBindsDeviceFoundByQrKeyToCurrentRoom() {
        // nanoTime keeps the key unique per run.
        String key = "qr-" + System.nanoTime();
        // Room id 0 leaves Spare unbound until the scan binds it.
        String spare = cloud.addDevice(0, "Spare", "HeatPro", key, true, 0);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        open("login", "Add a device");
        // The first pass scans an unknown key and the second scans Spare's key; both run before
        // anything is awaited.
        for (String code : new String[]{"no-such-key", key}) {
            menu("Scan");
            VeldefenBrandActivity scan = started(VeldefenBrandActivity.class);
            ((EditText) scan.findViewById(R.id.et_scan_content)).setText(code);
            click(scan.findViewById(R.id.btn_scan));
        }
        // Waits for both outcomes: the failure toast from the first scan and Spare appearing in
        // the list.
        waitFor(() -> find(root, "Spare") != null && "device does not exist\n".equals(latestToast()));
        assertEquals(kitchen, cloud.getDevice(spare).getLongValue("roomId"));
        // A service must have been started with Spare's deviceId.
        assertTrue(shadowOf(app()).getAllStartedServices().stream().anyMatch(i -> spare.equals(i.getStringExtra("deviceId"))));
    }

    @Test
    public void pushReloadsDeviceListsAndReconnectsAfterDrop() {
        open("login", "Add a device");
        long userId = UserCacheBean.UserInfoBean.getInstance().getUserId();
        // Opening main starts WebSocketService with the user id. The test runs the service itself
        // from that very intent.
        Intent start = shadowOf(app()).getNextStartedService();
        assertEquals(userId, start.getLongExtra("userId", 0));
        ServiceController<WebSocketService> service = Robolectric.buildService(WebSocketService.class, start).create().startCommand(0, 1);
        // finally destroys the service so its socket closes even when an assertion fails.
        try {
            waitFor(() -> cloud.socketCount(userId) == 1);
            device("Heater", true, 0);
            // push returns how many sockets it reached, exactly one here.
            assertEquals(1, cloud.push(userId, "{\"type\":\"device\"}"));
            waitFor(() -> find(root, "Heater") != null);

            cloud.dropSockets();
            // Each poll advances 10 s of looper time so the service can reconnect after the drop.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                return cloud.socketCount(userId) == 1;
            });
            device("Fan", true, 0);
            // A push payload that is not JSON also triggers the reload.
            cloud.push(userId, "changed");
            waitFor(() -> find(root, "Fan") != null);

            // Leaving the home page (log out) stops the service, which closes this user's socket.
            controller.pause().stop().destroy();
            // Cleared so close() does not tear down a second time.
            controller = null;
            assertEquals(WebSocketService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        } finally {
            service.destroy();
        }
        // After the service is destroyed, cloud must show no open socket for this user.
        waitFor(() -> cloud.socketCount(userId) == 0);
    }
}
