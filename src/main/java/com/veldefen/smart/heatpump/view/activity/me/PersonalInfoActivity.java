/*
 * Shows the signed-in user's nickname, account and avatar from the cached user profile, and lets
 * the user rename themselves. initView binds the labels and rows, then fills them once through
 * refreshViews. Tapping the nickname row opens an edit dialog, and any non-empty input goes to
 * updateNickname. A successful profile update posts UserProfileUpdateEvent on RxBus for other
 * screens and redraws this screen from the cache again.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.RxBus;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogEditSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.event.UserProfileUpdateEvent;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Avatar, nickname and account of the signed-in user; the nickname row renames the user.
 */
public class PersonalInfoActivity extends AppBaseActivity {

    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("personal_information"));
        ((TextView) findViewById(R.id.tv_nickname_label)).setText(LangUtils.getString("nick_name"));
        ((TextView) findViewById(R.id.tv_account_label)).setText(LangUtils.getString("account_label"));
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNickname = findViewById(R.id.tv_nickname);
        tvAccount = findViewById(R.id.tv_account);
        findViewById(R.id.ll_nickname).setOnClickListener(v -> showNicknameDialog());
        refreshViews();
    }

    private void refreshViews() {
        // Every value shown is read from the UserCacheBean singleton, not from the dialog input,
        // so after a rename the screen shows whatever the cache holds at that moment.
        JSONObject profile = UserCacheBean.UserInfoBean.getInstance().getUserProfileJSON();
        tvNickname.setText(profile.getString("nickname"));
        tvAccount.setText(UserCacheBean.UserInfoBean.getInstance().getUserAccount());
        // Glide ties the load to this activity's lifecycle; while the avatar URL loads, or when
        // the profile has no "avatar", the placeholder drawable shows.
        Glide.with(this)
                .load(profile.getString("avatar"))
                .apply(new RequestOptions().placeholder(R.drawable.iv_avatar))
                .into(ivAvatar);
    }

    private void showNicknameDialog() {
        new RxDialogEditSureCancel(this)
                .setTitle(LangUtils.getString("nick_name"))
                .setInputHint(LangUtils.getString("name"))
                .setSureListener((v, nickname, dialog) -> {
                    // An empty or null entry only shows a hint toast and sends no request.
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showShort(LangUtils.getString("nick_name_empty_hint"));
                        return;
                    }
                    updateNickname(nickname);
                }).show();
    }

    private void updateNickname(String nickname) {
        showLoadingDialog();
        // The request is kept in the inherited disposables container; on failure only the loading
        // dialog closes and the shown nickname stays as it was.
        disposables.add(HttpDataRepo.updateUserProfile(nickname).subscribe(result -> {
            dismissLoadingDialog();
            // The event is posted before the redraw, so listening screens can refresh their own
            // copy of the profile.
            RxBus.get().post(new UserProfileUpdateEvent());
            refreshViews();
        }, throwable -> dismissLoadingDialog()));
    }
}
