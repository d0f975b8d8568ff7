/*
 * Collects a nickname, a home name and one or more room names as the last registration step, then
 * registers by SMS and signs in. Account, code and plain password arrive as extras from the
 * password step. The password is encrypted with the account both for registration and for the
 * login that follows. The fixed first room row is held apart, while rows added later are inflated
 * into the container and tracked in a list. A successful registration triggers loginByPwd, whose
 * result opens the main screen or, on failure, the password login screen.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivitySetPersonalInfoBinding;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.SetPersonalInfoViewModel;

import java.util.ArrayList;
import java.util.List;

public class SetPersonalInfoActivity extends BaseVMActivity<SetPersonalInfoViewModel, ActivitySetPersonalInfoBinding> {

    private String account;
    private String verifyCode;
    private String password;

    //房间数量
    private int roomCount = 1;

    private DotEditText nickNameInput;
    private DotEditText homeNameInput;

    /**
     * The first room is a field of its own and always leads the request. The list holds only added
     * rows, in the order they were added.
     */
    private DotEditText room1NameInput;
    private final List<DotEditText> roomNameInputList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        this.account = getIntent().getStringExtra("account");
        this.verifyCode = getIntent().getStringExtra("sms");
        this.password = getIntent().getStringExtra("password");
    }

    @Override
    protected void initView() {
        super.initView();

        centerTitleView.setText(getString(R.string.personal_information));

        View flNickname = findViewById(R.id.fl_nickname);
        View flHomeName = findViewById(R.id.fl_home_name);
        View flRoomName = findViewById(R.id.fl_room_name);

        ((TextView)flNickname.findViewById(R.id.tv_label)).setText(getString(R.string.nick_name));
        ((TextView)flHomeName.findViewById(R.id.tv_label)).setText(getString(R.string.home_name_label));
        ((TextView)flRoomName.findViewById(R.id.tv_label)).setText(getString(R.string.room_index, roomCount));

        nickNameInput = flNickname.findViewById(R.id.et_label_value);
        nickNameInput.setInputHint(getString(R.string.name));
        nickNameInput.requestFocus();

        homeNameInput = flHomeName.findViewById(R.id.et_label_value);
        // Home and first room start filled with defaults, so the nickname is the only field that
        // starts empty.
        homeNameInput.setInput(getString(R.string.default_home_name));

        room1NameInput = flRoomName.findViewById(R.id.et_label_value);
        room1NameInput.setInput(getString(R.string.default_room_name));

        viewBinding.tvAddRoom.setOnClickListener(v -> {
            addRoom();
        });

        viewBinding.btnConfirm.setOnClickListener(v -> {
            onConfirmBtnClicked();
        });
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getLoginResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            if (success){
                Intent intent = new Intent(this, VeldefenMainActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                // A failed login after a successful registration sends the user to password login.
                // The screen is finished in both cases.
                startActivity(LoginByPasswordActivity.class);
            }
            finish();
        });

        // A registration failure just closes the dialog and keeps the form for another try. On
        // success the dialog is shown again for the login.
        viewModel.getRegisterResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            if (success){
                showLoadingDialog();
                //注册成功，则进行登录
                viewModel.loginByPwd(account, LoginEncryptUtils.encryptPassword(account, password));
            }
        });
    }

    private void addRoom() {
        LinearLayout llContainer = findViewById(R.id.ll_container);
        // The row is inflated without a parent. Its label uses the already incremented count, so
        // the first added row is room 2.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_personal_info, null);
        ((TextView) itemView.findViewById(R.id.tv_label)).setText(getString(R.string.room_index, ++roomCount));
        DotEditText inputView = itemView.findViewById(R.id.et_label_value);

        roomNameInputList.add(inputView);
        // The new row goes at roomCount + 2; for the first added room that is position 4, after the
        // fixed rows and earlier added rooms, keeping rooms in order.
        llContainer.addView(itemView, roomCount + 2);
    }


    private void onConfirmBtnClicked() {
        // Checks stop at the first empty required field. Added room rows are not checked and are
        // sent even when blank.
        if (TextUtils.isEmpty(nickNameInput.getText())){
            ToastUtils.showShort(getString(R.string.nick_name_empty_hint));
            return;
        }
        if (TextUtils.isEmpty(homeNameInput.getText())){
            ToastUtils.showShort(getString(R.string.add_home_name_empty));
            return;
        }
        if (TextUtils.isEmpty(room1NameInput.getText())) {
            ToastUtils.showShort(getString(R.string.add_room_name_empty));
            return;
        }

        // Room names follow screen order, first room then added rooms; for example, two added rows
        // give a three-element array.
        JSONArray roomArray = new JSONArray();
        roomArray.add(room1NameInput.getText());
        for (int i = 0; i < roomNameInputList.size(); i++) {
            roomArray.add(roomNameInputList.get(i).getText());
        }
        showLoadingDialog();
        // The reply comes through the register LiveData observed in initObserver.
        viewModel.registerBySms(
                nickNameInput.getText(),
                account,
                verifyCode,
                LoginEncryptUtils.encryptPassword(account, password),
                homeNameInput.getText(),
                roomArray
        );

    }

}
