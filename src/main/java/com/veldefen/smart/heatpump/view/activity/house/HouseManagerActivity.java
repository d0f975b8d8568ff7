/*
 * Shows the current house from UserCacheBean.HouseListBean and lets the user rename it or invite a
 * member by email. The name and room count come from the cache, while the members are fetched from
 * the server each time showHouse runs. loadHouses refills the cache from the server and then calls
 * showHouse. It runs both when the cache has no current house and after a successful rename.
 */
package com.veldefen.smart.heatpump.view.activity.house;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogEditSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityOneHouseManagerBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The current house: name (renamed through the edit action), room count, members, invite member.
 */
public class HouseManagerActivity extends AppBaseActivity {

    /**
     * Inflated in onCreate before setContentView, because setContentView runs initView, which
     * already uses it.
     */
    private ActivityOneHouseManagerBinding binding;

    // One row per member: nickname and account.
    private final BaseQuickAdapter<JSONObject, BaseViewHolder> memberAdapter =
            new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_house_member) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
                    holder.setText(R.id.tv_member_name, item.getString("nickname"));
                    holder.setText(R.id.tv_member_account, item.getString("account"));
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOneHouseManagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("house"));
        binding.tvHomeNameLabel.setText(LangUtils.getString("home_name_label"));
        binding.tvDeviceSpaceLabel.setText(LangUtils.getString("room_count"));
        binding.tvEditAction.setText(LangUtils.getString("rename"));
        binding.btnInviteMember.setText(LangUtils.getString("invite_member"));
        binding.homeMemberRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.homeMemberRecyclerView.setAdapter(memberAdapter);
        binding.tvEditAction.setOnClickListener(v -> showRenameDialog());
        binding.btnInviteMember.setOnClickListener(v -> showInviteDialog());
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // With a cached current house no list request is made; otherwise the list is fetched first
        // so showHouse has something to show.
        if (UserCacheBean.HouseListBean.getInstance().getCurrentHouse() == null) {
            loadHouses();
        } else {
            showHouse();
        }
    }

    /** Reloads the house list into the cache, then shows the current house. */
    private void loadHouses() {
        showLoadingDialog();
        disposables.add(HttpDataRepo.getHouseList().subscribe(result -> {
            dismissLoadingDialog();
            // showHouse then reads the current house back from the cache, so it sees the list just
            // stored.
            UserCacheBean.HouseListBean.getInstance().setHouseList(result.getJSONArray("data"));
            showHouse();
        }, throwable -> dismissLoadingDialog()));
    }

    private void showHouse() {
        JSONObject house = UserCacheBean.HouseListBean.getInstance().getCurrentHouse();
        // If it is still null after a reload, for example with an empty list, the screen stays as
        // it is and no members are requested.
        if (house == null) {
            return;
        }
        binding.tvHomeName.setText(house.getString("name"));
        // The room count is the size of the cached room list of the current house, not the result
        // of a server call.
        binding.tvRoomNumber.setText(String.valueOf(UserCacheBean.HouseListBean.getInstance().getCurrentRooms().size()));
        disposables.add(HttpDataRepo.getHouseMembers(house.getLongValue("id")).subscribe(result -> {
            JSONArray members = result.getJSONArray("data");
            List<JSONObject> items = new ArrayList<>();
            // A missing data array gives an empty list, which clears the rows; a failed request
            // leaves the shown rows unchanged.
            for (int i = 0; members != null && i < members.size(); i++) {
                items.add(members.getJSONObject(i));
            }
            memberAdapter.setNewInstance(items);
        }, throwable -> { }));
    }

    private void showRenameDialog() {
        // Taken when the dialog opens, so the rename goes to the house that was current at that
        // moment.
        long houseId = UserCacheBean.HouseListBean.getInstance().getCurrentHouseId();
        new RxDialogEditSureCancel(this)
                .setTitle(LangUtils.getString("home_name_label"))
                .setInputHint(LangUtils.getString("name"))
                .setSureListener((v, name, dialog) -> {
                    // An empty name gets a toast and sends no request.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShort(LangUtils.getString("add_home_name_empty"));
                        return;
                    }
                    showLoadingDialog();
                    disposables.add(HttpDataRepo.updateHouse(houseId, name).subscribe(result -> {
                        dismissLoadingDialog();
                        // Reloads the list so the new name shown comes from the server rather than
                        // from the typed text.
                        loadHouses();
                    }, throwable -> dismissLoadingDialog()));
                }).show();
    }

    private void showInviteDialog() {
        new RxDialogEditSureCancel(this)
                .setTitle(LangUtils.getString("invite_member"))
                .setInputHint(LangUtils.getString("email"))
                .setSureListener((v, content, dialog) -> {
                    showLoadingDialog();
                    // The id and name are read from the cache when Sure is pressed, and the typed
                    // text is passed as it is.
                    disposables.add(HttpDataRepo.shareHouse(
                            UserCacheBean.HouseListBean.getInstance().getCurrentHouseId(),
                            UserCacheBean.HouseListBean.getInstance().getCurrentHouseName(),
                            content).subscribe(result -> {
                        // Success only shows a toast; the member list is not reloaded here.
                        dismissLoadingDialog();
                        ToastUtils.showShort(LangUtils.getString("done"));
                    }, throwable -> dismissLoadingDialog()));
                }).show();
    }
}
