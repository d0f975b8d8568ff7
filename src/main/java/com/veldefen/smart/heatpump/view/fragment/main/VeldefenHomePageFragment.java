/*
 * Home page fragment that shows the current house and one tab per room, each tab a
 * DeviceListFragment. loadDataAsync and pull-to-refresh ask HomePageViewModel for the houses.
 * onHouseList caches them in UserCacheBean and rebuilds the pages only when the room list differs;
 * otherwise it reloads each live page's devices. RoomPagerAdapter records the live pages in the
 * pages array, and reloadDeviceLists runs on WebSocket pushes, RxBus delete events and successful
 * binds. The add menu either starts a BLE add through the selected page or scans a QR code that
 * binds a device to the selected room.
 */
package com.veldefen.smart.heatpump.view.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogSureCancel;
import com.veldefen.smart.heatpump.databinding.FragmentHomePageVeldefenBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.event.DeviceDeleteSuccessEvent;
import com.veldefen.smart.heatpump.model.event.SwitchRoomEvent;
import com.veldefen.smart.heatpump.service.UpdateDeviceSpaceService;
import com.veldefen.smart.heatpump.service.WebSocketService;
import com.veldefen.smart.heatpump.view.activity.config.VeldefenBrandActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivity;
import com.veldefen.smart.heatpump.view.fragment.base.BaseVMFragment;
import com.veldefen.smart.heatpump.view.fragment.device.DeviceListFragment;
import com.veldefen.smart.heatpump.view.widget.dialog.MoreOperationDialog;
import com.veldefen.smart.heatpump.vm.main.HomePageViewModel;

import java.util.ArrayList;
import java.util.List;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

/**
 * Home page: the current house's name, one tab per room (each a DeviceListFragment), pull to
 * refresh, the message centre and the add menu (add device / scan a device's QR code).
 */
public class VeldefenHomePageFragment extends BaseVMFragment<HomePageViewModel, FragmentHomePageVeldefenBinding> {

    /** Rooms of the current house, one page each: {id, name}. */
    private final List<JSONObject> rooms = new ArrayList<>();
    /** Pages that exist now, by position. */
    private final SparseArray<DeviceListFragment> pages = new SparseArray<>();
    /**
     * Built in initView; its pages read the rooms list.
     */
    private RoomPagerAdapter roomPagerAdapter;
    /**
     * Kept in a field so that onDestroy removes the same listener instance that onCreate added.
     */
    private final WebSocketService.WebSocketMessageListener webSocketListener = message -> reloadDeviceLists();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not only its view's, which is why the event
        // handlers check the binding before using it.
        RxBus.get().register(this);
        // Device pushes reload the lists; the listener is added first so the service keeps reconnecting.
        WebSocketService.addWebSocketMessageListener(webSocketListener);
        WebSocketService.startService(requireContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        WebSocketService.removeWebSocketMessageListener(webSocketListener);
        // The service's onDestroy closes this account's socket; the next sign-in starts a fresh one.
        requireContext().stopService(new Intent(requireContext(), WebSocketService.class));
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        ImmersionBar.with(this)
                .titleBar(viewBinding.llTitle)
                .statusBarDarkFont(true)
                .init();

        // Uses the child fragment manager, since the room pages are nested inside this fragment.
        roomPagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        viewBinding.viewPager.setAdapter(roomPagerAdapter);
        // Links the tabs to the pager; this is called again whenever the rooms change.
        viewBinding.smartTabLayout.setViewPager(viewBinding.viewPager);

        viewBinding.smartRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        // The list has no paging, so only pull-down refresh is enabled.
        viewBinding.smartRefreshLayout.setEnableLoadMore(false);
        // Reloads the houses; unchanged rooms then reload their device lists.
        viewBinding.smartRefreshLayout.setOnRefreshListener(refreshLayout -> viewModel.getHouseList());

        viewBinding.ivMessage.setOnClickListener(v -> startActivity(MessageCenterActivity.class));
        viewBinding.ivAdd.setOnClickListener(v -> showMoreOperationDialog());
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // Observers use the view lifecycle, so they are removed when the view goes and are not
        // added twice if the view is recreated.
        viewModel.getHouseListLiveData().observe(getViewLifecycleOwner(), this::onHouseList);
        viewModel.getHouseListFailedLiveData().observe(getViewLifecycleOwner(),
                e -> viewBinding.smartRefreshLayout.finishRefresh());
        viewModel.getBindDeviceLiveData().observe(getViewLifecycleOwner(), deviceId -> {
            dismissLoadingDialog();
            // After a bind succeeds, UpdateDeviceSpaceService is started with the new device's id,
            // and then the lists are reloaded.
            Intent intent = new Intent(requireContext(), UpdateDeviceSpaceService.class);
            intent.putExtra("deviceId", deviceId);
            requireContext().startService(intent);
            reloadDeviceLists();
        });
        // Both outcomes close the loading dialog opened in scanDevice.
        viewModel.getBindDeviceFailedLiveData().observe(getViewLifecycleOwner(), e -> dismissLoadingDialog());
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // First load; its result arrives through onHouseList.
        viewModel.getHouseList();
    }

    /** Caches the houses and shows the current one (the stored id, else the first) with its rooms. */
    private void onHouseList(JSONArray houses) {
        // Ends the pull-refresh animation that may have started this load.
        viewBinding.smartRefreshLayout.finishRefresh();
        UserCacheBean.HouseListBean houseBean = UserCacheBean.HouseListBean.getInstance();
        // The name and rooms below are read back from the cache after this call, so it must come
        // first.
        houseBean.setHouseList(houses);
        viewBinding.tvTitle.setText(houseBean.getCurrentHouseName());
        JSONArray currentRooms = houseBean.getCurrentRooms();

        List<JSONObject> newRooms = new ArrayList<>();
        for (int i = 0; i < currentRooms.size(); i++) {
            newRooms.add(currentRooms.getJSONObject(i));
        }
        // Unchanged ids and names, in the same order, keep the existing pages and only refresh
        // their devices; for example, renaming a single room changes the signature and rebuilds
        // every page.
        if (signature(newRooms).equals(signature(rooms))) {
            reloadDeviceLists();
            return;
        }
        // Other rooms: rebuild the pages (new pages load their devices) and the tabs.
        rooms.clear();
        rooms.addAll(newRooms);
        // Because getItemPosition returns POSITION_NONE, this drops every page and builds new ones
        // for the new rooms.
        roomPagerAdapter.notifyDataSetChanged();
        viewBinding.smartTabLayout.setViewPager(viewBinding.viewPager);
    }

    /**
     * Example: rooms {id 3, name Kitchen} then {id 5, name Hall} give "3:Kitchen;5:Hall;". A
     * missing id counts as 0, and a missing name appends "null".
     */
    private static String signature(List<JSONObject> list) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject room : list) {
            sb.append(room.getLongValue("id")).append(':').append(room.getString("name")).append(';');
        }
        return sb.toString();
    }

    /** Reloads the device list of every page that exists. */
    public void reloadDeviceLists() {
        // Only pages present in the pages array are reached; other pages load when they are
        // created.
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).getRoomDeviceList();
        }
    }

    /** Room of the selected tab, 0 when the house has none. */
    public long getCurrentRoomId() {
        // viewBinding is null until the view is built.
        if (viewBinding == null || rooms.isEmpty()) return 0;
        // Clamped so that a selection left past the end after the rooms shrink still maps to the
        // last room; for example, item 2 with two rooms gives index 1.
        int position = Math.min(viewBinding.viewPager.getCurrentItem(), rooms.size() - 1);
        return rooms.get(position).getLongValue("id");
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onSwitchRoomEvent(SwitchRoomEvent event) {
        // Positions outside the current rooms are ignored.
        if (viewBinding != null && event.position >= 0 && event.position < rooms.size()) {
            viewBinding.viewPager.setCurrentItem(event.position);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onDeviceDeleteSuccessEvent(DeviceDeleteSuccessEvent event) {
        reloadDeviceLists();
    }

    /** The add menu below the title bar: 0 add device, 1 scan. */
    private void showMoreOperationDialog() {
        MoreOperationDialog dialog = new MoreOperationDialog(requireContext());
        dialog.setOnOperateItemClickedListener((operateItemData, position) -> {
            if (position == 0) {
                checkBlePermission();
            } else if (position == 1) {
                scanDevice();
            }
        });
        // Shown anchored to the title bar.
        dialog.show(viewBinding.llTitle);
    }

    /** The selected room's page runs its own Bluetooth/location check, then the BLE scan. */
    private void checkBlePermission() {
        // Nothing happens when the selected page has not been created yet.
        DeviceListFragment page = pages.get(viewBinding.viewPager.getCurrentItem());
        if (page != null) page.checkBlePermission();
    }

    /** Scans a device's QR code and binds the device it names to the selected room. */
    private void scanDevice() {
        // Hides the scanner's skip button, which is why onBtnSkipClicked below stays empty.
        QrManager.getInstance().setShowSkip(requireActivity(), false);
        QrManager.getInstance().startScan(requireActivity(), VeldefenBrandActivity.class, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                showLoadingDialog();
                // The scanned text is passed as the device to bind; with no rooms, the room id is
                // 0.
                viewModel.bindDeviceToRoom(result.getContent(), getCurrentRoomId());
            }

            @Override
            public void onPermissionDenied() {
                showCameraSettingsDialog();
            }

            @Override
            public void onBtnSkipClicked() {
            }
        });
    }

    /** Offers the app's system settings page after a refused camera permission. */
    private void showCameraSettingsDialog() {
        new RxDialogSureCancel(requireActivity())
                .setTitle(String.format(LangUtils.getString("enable_app_permission"), LangUtils.getString("permission_camera")))
                .setSure(LangUtils.getString("to_set_permission"))
                .setContent(LangUtils.getString("request_camera_permission"))
                .setSureListener((view, dialog) -> {
                    // Opens the system app-details page for this package, where the camera
                    // permission can be turned on.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                })
                .show();
    }

    /** One DeviceListFragment per room; all pages are rebuilt when the rooms change. */
    private class RoomPagerAdapter extends FragmentStatePagerAdapter {

        RoomPagerAdapter(FragmentManager fm) {
            // Only the selected room page is resumed; the other pages stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            DeviceListFragment fragment = new DeviceListFragment();
            // The room id is read from rooms when the page is created, so pages must be rebuilt
            // when the rooms change.
            fragment.setRoomId(rooms.get(position).getLongValue("id"));
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // Records the page, whether new or restored, so that reloadDeviceLists and
            // checkBlePermission can reach it.
            pages.put(position, (DeviceListFragment) fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removes the entry only if it still holds this fragment, so a page already put at
            // this position is not dropped.
            if (pages.get(position) == object) pages.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, so notifyDataSetChanged always recreates all pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from the room names.
            return rooms.get(position).getString("name");
        }
    }
}
