/*
 * Shows the devices of one room in a two-column grid and drives every action on them through a
 * DeviceListViewModel whose LiveData results are observed in initObserver. Loading sends roomId to
 * the view model, and the returned list replaces the adapter's contents. Tapping a device runs a
 * plugin check; this fragment is the callback for its download and unzip stages, which drive a
 * progress dialog, and onPluginReady opens the React page. The power frame either toggles power or
 * deletes the device, depending on which icon the row shows, and long-press puts the adapter into
 * edit mode. The empty-list button checks Bluetooth or location permissions before opening the
 * scan screen.
 */
package com.veldefen.smart.heatpump.view.fragment.device;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.FragmentDeviceListBinding;
import com.veldefen.smart.heatpump.model.bean.MapSectionEntity;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.model.event.DeviceDeleteSuccessEvent;
import com.veldefen.smart.heatpump.react.DotReactActivity;
import com.veldefen.smart.heatpump.utils.MapUtils;
import com.veldefen.smart.heatpump.utils.PermissionUtils;
import com.veldefen.smart.heatpump.utils.PluginUpdateUtils;
import com.veldefen.smart.heatpump.view.activity.config.BleDeviceScanActivity;
import com.veldefen.smart.heatpump.view.adapter.DeviceListAdapterX;
import com.veldefen.smart.heatpump.view.fragment.base.BaseVMFragment;
import com.veldefen.smart.heatpump.view.widget.GridSpaceItemDecoration;
import com.veldefen.smart.heatpump.view.widget.dialog.PluginUpdateDialog;
import com.veldefen.smart.heatpump.vm.DeviceListViewModel;
import com.veldefen.smart.retrofit.download.DownloadEntity;
import com.veldefen.smart.retrofit.download.DownloadState;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

public class DeviceListFragment extends BaseVMFragment<DeviceListViewModel, FragmentDeviceListBinding> implements PluginUpdateUtils.PluginDownloadAndZipCallback {

    /**
     * Sent as-is by getRoomDeviceList; if setRoomId is never called, the request goes out with 0.
     */
    private long roomId;//房间id
    /**
     * Starts with no data and is filled only by the device-list observer; each item's entity is a
     * map holding "deviceId" and a "detail" map that the handlers below read.
     */
    private final DeviceListAdapterX deviceListAdapter = new DeviceListAdapterX(R.layout.item_device_header, R.layout.item_device, null);

    /**
     * Only stores the id and triggers no reload; call getRoomDeviceList afterwards to fetch the
     * new room's devices.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Two devices per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        viewBinding.recyclerView.setLayoutManager(layoutManager);

        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(ConvertUtils.dp2px(8), false);
        itemDecoration.setEndFromSize(0);
        viewBinding.recyclerView.addItemDecoration(itemDecoration);

        // Shown by the adapter whenever its data is empty, with texts taken from LangUtils rather
        // than string resources.
        View emptyView = getLayoutInflater().inflate(R.layout.item_device_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.tv_no_device_tips)).setText(LangUtils.getString("no_device"));
        ((Button) emptyView.findViewById(R.id.btn_add_device)).setText(LangUtils.getString("click_to_add_device"));
        // Adding a device always goes through the permission check first; the scan screen opens
        // only once permissions are granted.
        emptyView.findViewById(R.id.btn_add_device).setOnClickListener(v -> {
            checkBlePermission();
        });

        deviceListAdapter.setEmptyView(emptyView);
        viewBinding.recyclerView.setAdapter(deviceListAdapter);

        //禁止局部刷新时的动画
        ((SimpleItemAnimator) viewBinding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The same frame serves as power switch or delete button, so the visibility of the switch
        // icon picks the action.
        deviceListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.fl_power_switch) {
                ImageView switchImage = view.findViewById(R.id.iv_power_switch);
                if (switchImage.getVisibility() == View.VISIBLE) { //开关显示状态，使用开关状态
                    controlDevicePower(position);
                } else { //删除显示状态，使用删除设备
                    showDeleteDialog(position);
                }

            } else if (view.getId() == R.id.iv_power_switch) {
            }
        });

        deviceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Rows without a deviceId do nothing on tap.
                String deviceId = MapUtils.getString("deviceId", deviceListAdapter.getItem(position).entity);
                if (TextUtils.isEmpty(deviceId)) return;
                // Stays -1 when "detail" or "appPluginId" is missing; the exception is only logged
                // and the plugin check still runs with -1.
                int appPluginId = -1;
                try {
                    appPluginId = MapUtils.getInt("appPluginId", MapUtils.getMap("detail", deviceListAdapter.getItem(position).entity));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //没有缓存的insight前端插件列表
                if (TextUtils.isEmpty(PluginCacheBean.getInstance().getPluginList()) || "[]".equals(PluginCacheBean.getInstance().getPluginList())) {
                    // The plugin-version observers call checkPluginUpdate with the returned psId
                    // and deviceId, so both branches end in the same check once the cache question
                    // is settled.
                    showLoadingDialog();
                    viewModel.getPluginLatestVersion(appPluginId, deviceId);
                    return;
                }

                // Passing this fragment as the callback routes download progress, unzip results
                // and onPluginReady back to the methods below.
                PluginUpdateUtils.checkPluginUpdate(appPluginId, deviceId, DeviceListFragment.this);
            }
        });

        deviceListAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only onPause turns edit mode off again.
                deviceListAdapter.setEditMode(true);
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // Every async load re-requests the device list for the current roomId.
        getRoomDeviceList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves edit mode only when this fragment is the page the user is looking at.
        if (getUserVisibleHint() && deviceListAdapter != null) {
            deviceListAdapter.setEditMode(false);
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getDeviceListLiveData().observe(this, data -> {
            // Replaces the whole list, so any per-row changes made locally are overwritten by the
            // next reload.
            deviceListAdapter.setNewInstance(data);
        });

        // On a successful toggle, the matching row's "onoff" service value is updated in place
        // instead of reloading the list. For example, onOff "1" becomes the service's value "1"
        // and only that row is redrawn. An index of -1 means the device is no longer listed. Any
        // exception, such as a missing detail or services entry, leaves the row unchanged.
        viewModel.getControlDevicePowerLiveData().observe(this, data -> {
            dismissLoadingDialog();
            try {
                String deviceId = data.get("deviceId");
                String switchState = data.get("onOff");
                int index = deviceListAdapter.getPositionByDeviceId(deviceId);
                if (-1 != index) {
                    HashMap<String, Object> map = deviceListAdapter.getItem(index).entity;
                    HashMap<String, Object> detail = MapUtils.getMap("detail", map);
                    JSONArray services = (JSONArray) detail.get("services");
                    //切换状态
                    for (int i = 0; i < services.size(); i++) {
                        JSONObject jsonObject = services.getJSONObject(i);
                        if ("onoff".equals(jsonObject.getString("code"))) {
                            jsonObject.put("value", switchState);
                            map.put("detail", detail);
                            break;
                        }
                    }
                    deviceListAdapter.notifyItemChanged(index);
                }
            } catch (Exception ignore) {
            }
        });

        // The row keeps its old state because the switch value is changed only by the success
        // observer.
        viewModel.getControlDevicePowerFailedLiveData().observe(this, data -> {
            dismissLoadingDialog();
        });

        //获取前端插件最新版本（成功或失败都检查插件更新）
        viewModel.getGetPluginLatestVersionLiveData().observe(this, data -> {
            dismissLoadingDialog();
            // The plugin id comes back under "psId". Success and failure take the identical path,
            // so a failed version lookup still runs the update check.
            int appPlugId = MapUtils.getInt("psId", data);
            String deviceId = MapUtils.getString("deviceId", data);
            PluginUpdateUtils.checkPluginUpdate(appPlugId, deviceId, this);
        });
        viewModel.getGetPluginLatestVersionFailedLiveData().observe(this, data -> {
            dismissLoadingDialog();
            int appPlugId = MapUtils.getInt("psId", data);
            String deviceId = MapUtils.getString("deviceId", data);
            PluginUpdateUtils.checkPluginUpdate(appPlugId, deviceId, this);
        });

        //删除设备成功
        viewModel.getDeleteDeviceLiveData().observe(this, data -> {
            dismissLoadingDialog();
            // This fragment does not reload its own list here; the refresh is left to whoever
            // handles the posted event.
            RxBus.get().post(new DeviceDeleteSuccessEvent());
        });
        viewModel.getDeleteDeviceFailedLiveData().observe(this, data -> {
            dismissLoadingDialog();
        });

    }

    /**
     * 获取房间内设备列表
     */
    public void getRoomDeviceList() {
        // Does nothing when called before the view model exists.
        if (null != viewModel) {
            viewModel.getRoomDeviceList(roomId);
        }
    }

    @Override
    public void onPluginReady(String deviceId, int pluginId) {
        //跳到React页面, 传递 plugin_id 和 deviceId
        Intent reactIntent = new Intent(getActivity(), DotReactActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        reactIntent.putExtra("properties", bundle);
        reactIntent.putExtra("plugin_id", pluginId);

        // The stored value's prefix before the first "_" is the language code; for example,
        // "en_English_1.0.0" gives "en". An empty stored string splits to a single empty element,
        // which the check below replaces with "en".
        String languageType = SPStaticUtils.getString("current_language", "en_English_1.0.0");
        try {
            languageType = languageType.split("_")[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("lang", TextUtils.isEmpty(languageType) ? "en" : languageType);

        startActivity(reactIntent);
    }

    @Override
    public void onStart(@NonNull DownloadEntity downloadEntity) {
        // A new dialog is created for each download start, and the field holds only the latest
        // one.
        pluginUpdateDialog = new PluginUpdateDialog(getContext());
        pluginUpdateDialog.show();
    }

    @Override
    public void onProgress(@NonNull DownloadState downloadState, long currentSize, long totalSize, float progress) {
        // Progress arriving before onStart has no dialog to update and is ignored.
        if (null != pluginUpdateDialog) {
            pluginUpdateDialog.updateProgress(progress);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is closed on a download error so it does not stay stuck on screen; the toast
        // then shows the throwable's message.
        if (null != pluginUpdateDialog) {
            pluginUpdateDialog.dismiss();
        }
        ToastUtils.showShort("下载失败：" + e.getMessage());
    }

    @Override
    public void onSuccess(@NonNull DownloadEntity downloadEntity, @Nullable String localUrl) {

    }

    @Override
    public void onUnzipStart() {

    }

    @Override
    public void onUnzipping() {

    }

    @Override
    public void onUnzipSuccess() {
        // Only closes the dialog; opening the plugin page is left to onPluginReady.
        if (null != pluginUpdateDialog) {
            pluginUpdateDialog.dismiss();
        }
    }

    @Override
    public void onUnzipFailed(Throwable e) {
        if (null != pluginUpdateDialog) {
            pluginUpdateDialog.dismiss();
        }
        ToastUtils.showShort("解压失败：" + e.getMessage());
    }

    /**
     * Shared by the download and unzip callbacks above; it is null until the first onStart.
     */
    private PluginUpdateDialog pluginUpdateDialog;

    private void showDeleteDialog(int position) {
        // The device is read when the dialog opens, so a list reload before the user confirms
        // does not change which device is deleted.
        String deviceId = MapUtils.getString("deviceId", deviceListAdapter.getItem(position).entity);
        new RxDialogSureCancel(getActivity())
                .setTitle(getString(R.string.warning))
                .setContent(getString(R.string.delete_device_hint))
                .setSureListener((v, dialog) -> {
                    // The loading dialog stays until one of the delete observers dismisses it.
                    showLoadingDialog();
                    viewModel.deleteDevice(deviceId);
                })
                .show();
    }

    /**
     * 控制设备开关
     */
    private void controlDevicePower(int position) {
        // A device counts as online only when detail.online equals 1; for example, 0 shows the
        // offline toast and sends nothing. If detail is missing, the exception is logged and the
        // toggle still proceeds.
        try {
            //不在线时，不响应开关
            int online = MapUtils.getInt("online", MapUtils.getMap("detail", deviceListAdapter.getItem(position).entity));
            if (online != 1) {
                ToastUtils.showShort(getString(R.string.device_offline));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to "0", so a device with services but no "onoff" entry is sent 1 (turn on). The
        // loop does not break, so if "onoff" appears twice the last value wins. A missing services
        // array returns without any request.
        String curSwitchState = "0";
        try {
            HashMap<String, Object> detail = MapUtils.getMap("detail", deviceListAdapter.getItem(position).entity);
            JSONArray services = (JSONArray) detail.get("services");
            if (null == services) return;
            for (int i = 0; i < services.size(); i++) {
                JSONObject jsonObject = services.getJSONObject(i);
                if ("onoff".equals(jsonObject.getString("code"))) {
                    curSwitchState = jsonObject.getString("value");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String deviceId = MapUtils.getString("deviceId", deviceListAdapter.getItem(position).entity);
        showLoadingDialog();
        // The command inverts the current state: "1" sends 0, and any other value, including null,
        // sends 1.
        viewModel.controlDevicePower(deviceId, "1".equals(curSwitchState) ? 0 : 1);

    }

    /**
     * 检查蓝牙权限
     */
    public void checkBlePermission() {
        // On Android 12 (S) and later, scanning needs the three runtime Bluetooth permissions plus
        // fine location; older versions ask only for fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionUtils.requestPermissions(getActivity(), permissions, new PermissionUtils.PermissionCallback() {
                @Override
                public void call(boolean granted) {
                    if (granted) {
                        startActivity(BleDeviceScanActivity.class);
                    } else {
                        // When permissions are denied, a dialog offers to open this app's system
                        // settings page so the user can grant them by hand.
                        new RxDialogSureCancel(getActivity())
                                .setTitle(String.format(LangUtils.getString("enable_app_permission"), LangUtils.getString("permission_ble")))
                                .setSure(LangUtils.getString("to_set_permission"))
                                .setContent(LangUtils.getString("request_ble_permission"))
                                .setSureListener((view, dialog) -> {
                                    dialog.dismiss();
                                    // Opens the system details page for this package, where
                                    // permissions can be changed.
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                })
                                .show();
                    }
                }
            });
        } else {
            // Below Android 12, only fine location is requested, and the denial dialog names the
            // location permission instead of Bluetooth.
            PermissionUtils.requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.PermissionCallback() {
                @Override
                public void call(boolean granted) {
                    if (granted) {
                        startActivity(BleDeviceScanActivity.class);
                    } else {
                        // Same settings shortcut as the Bluetooth branch, but its title and text
                        // refer to location.
                        new RxDialogSureCancel(getActivity())
                                .setTitle(String.format(LangUtils.getString("enable_app_permission"), LangUtils.getString("permission_location")))
                                .setSure(LangUtils.getString("to_set_permission"))
                                .setContent(LangUtils.getString("request_location_permission"))
                                .setSureListener((view, dialog) -> {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                })
                                .show();
                    }
                }
            });
        }
    }


}
