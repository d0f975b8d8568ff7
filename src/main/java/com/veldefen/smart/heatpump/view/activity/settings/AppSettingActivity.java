/*
 * Shows the app settings list and acts on its rows. loadDataAsync asks the view model for the
 * list. When the list arrives, it fills the adapter and then asks for the user setting, whose
 * collectDeviceLog value sets the switch on row 2. Row taps are handled by fixed position, and the
 * switch sends its new state back as 1 or 0. Logout clears the cached user, resets the HTTP
 * authorization and starts the main activity with intent_action 1.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityAppSettingBinding;
import com.veldefen.smart.heatpump.model.bean.MultiJsonItemEntity;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.adapter.AppSettingAdapter;
import com.veldefen.smart.heatpump.vm.AppSettingViewModel;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;
import com.kyleduo.switchbutton.SwitchButton;

public class AppSettingActivity extends BaseVMActivity<AppSettingViewModel, ActivityAppSettingBinding> {

    AppSettingAdapter appSettingAdapter;

    @Override
    protected void setActionBar() {
        super.setActionBar();
        centerTitleView.setText(LangUtils.getString("setting"));
    }

    @Override
    protected void initView() {
        super.initView();
        viewBinding.tvLogout.setText(LangUtils.getString("log_out"));
        viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive later through appSettingLiveData.
        appSettingAdapter = new AppSettingAdapter(null);
        appSettingAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on switch_button children are handled; other child views are ignored.
            if (view.getId() == R.id.switch_button) {
                JSONObject json = appSettingAdapter.getItem(position).item;

                showLoadingDialog();
                // The switch has already toggled when the listener runs, so checked sends 1 and
                // unchecked sends 0.
                int on = ((SwitchButton) view).isChecked() ? 1 : 0;
                viewModel.updateCollectDeviceLogState(on);
            }
        });

        appSettingAdapter.setOnItemClickListener(
                (adapter, view, position) -> {
                    // Positions are hard-coded: 0 opens security, 1 opens email, 3 opens debug
                    // settings and 10 opens phone; any other row does nothing on tap.
                    if (position == 0) {
                        startActivity(AccountSecurityActivity.class);
                    } else if (10 == position) {
                        // TextUtils.isEmpty treats null and "" alike. With no phone stored, a new
                        // phone is set directly; otherwise the old phone must be verified first.
                        // Both screens receive type 1.
                        if (TextUtils.isEmpty(UserCacheBean.UserInfoBean.getInstance().getUserPhone()))
                        {
                            Intent intent = new Intent(AppSettingActivity.this, SetPhoneOrEmailActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(AppSettingActivity.this, VerifyOldPhoneOrEmailActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        }
                    } else if (1 == position) {
                        // Same choice as the phone row, for email, with type 2.
                        if (TextUtils.isEmpty(UserCacheBean.UserInfoBean.getInstance().getUserEmail())) {
                            Intent intent = new Intent(AppSettingActivity.this, SetPhoneOrEmailActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AppSettingActivity.this, VerifyOldPhoneOrEmailActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        }
                    }

                    else if (3 == position) {
                        startActivity(DebugSettingActivity.class);
                    }
                }
        );

        viewBinding.recyclerView.setAdapter(appSettingAdapter);

        viewBinding.tvLogout.setOnClickListener(view -> {
            showLoadingDialog();
            viewModel.logout();
        });
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // Only the list is requested here; the user setting is requested after the list has
        // arrived.
        viewModel.getAppSettingData();
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        viewModel.appSettingLiveData.observe(this, lists -> {
            // getUserSetting is called only after the adapter holds the rows, because the
            // user-setting observer edits row 2 and would find nothing to update before that.
            appSettingAdapter.setNewInstance(lists);
            viewModel.getUserSetting();
        });

        viewModel.userSettingLiveData.observe(this, json -> {
            // fastjson's getIntValue reads a missing key as 0, so the switch then shows unchecked.
            int collectDeviceLog = json.getIntValue("collectDeviceLog");
            MultiJsonItemEntity item = appSettingAdapter.getItem(2);
            // If the adapter gives back no item for row 2, the switch state is left unchanged.
            if (null == item) {
                return;
            }
            // Only 1 marks the row checked; 0 or any other value marks it unchecked.
            // notifyItemChanged(2) then redraws just that row.
            item.item.put("checked", collectDeviceLog == 1);

            appSettingAdapter.notifyItemChanged(2);
        });

        viewModel.collectDeviceLogLiveData.observe(this, aBoolean -> {
            // The result only closes the loading dialog; the switch keeps the state the user gave
            // it.
            dismissLoadingDialog();
        });

        viewModel.logoutResultLiveData.observe(this, aBoolean -> {
            dismissLoadingDialog();
            UserCacheBean.getInstance().clearAllCache();
            // Authorization is reset after the cached user is cleared and before the main activity
            // is started.
            RetrofitSDK.getInstance().setAuthorization("");
            Intent intent = new Intent(AppSettingActivity.this, VeldefenMainActivity.class);
            intent.putExtra("intent_action", 1);
            startActivity(intent);
        });
    }
}
