/*
 * The user's "me" page. It shows the cached nickname and avatar, links each menu row to another
 * screen, invites a member to the current house by email, and serves as the callback for plugin
 * download and unzip. The fragment registers on RxBus in onCreate and unregisters in onDestroy, so
 * profile and avatar events reach it only between those calls. Profile results, share results and
 * plugin version results come back through view model LiveData observers. The plugin download
 * callbacks drive pluginUpdateDialog, and onPluginReady launches DotReactActivity for the plugin.
 */
package com.veldefen.smart.heatpump.view.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogEditSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.FragmentMePageVeldefenBinding;
import com.veldefen.smart.heatpump.model.bean.cache.PluginCacheBean;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.event.UserAvatarUpdateEvent;
import com.veldefen.smart.heatpump.model.event.UserProfileUpdateEvent;
import com.veldefen.smart.heatpump.react.DotReactActivity;
import com.veldefen.smart.heatpump.utils.PluginUpdateUtils;
import com.veldefen.smart.heatpump.view.activity.eng.EngModeLoginActivity;
import com.veldefen.smart.heatpump.view.activity.house.HouseManagerActivity;
import com.veldefen.smart.heatpump.view.activity.me.AboutUsActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivity;
import com.veldefen.smart.heatpump.view.activity.me.PersonalInfoActivity;
import com.veldefen.smart.heatpump.view.activity.settings.AppSettingActivity;
import com.veldefen.smart.heatpump.view.activity.settings.FeedbackActivity;
import com.veldefen.smart.heatpump.view.fragment.base.BaseVMFragment;
import com.veldefen.smart.heatpump.view.widget.dialog.PluginUpdateDialog;
import com.veldefen.smart.heatpump.vm.main.VeldefenMePageViewModel;
import com.veldefen.smart.retrofit.download.DownloadEntity;
import com.veldefen.smart.retrofit.download.DownloadState;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;

public class VeldefenMePageFragment extends BaseVMFragment<VeldefenMePageViewModel, FragmentMePageVeldefenBinding>
        implements PluginUpdateUtils.PluginDownloadAndZipCallback{

    /**
     * Stays null until the first onStart, which is why the progress and dismiss paths check it
     * before use.
     */
    private PluginUpdateDialog pluginUpdateDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods below with the shared bus. The unregister in onDestroy
        // pairs with it, so the bus stops calling this fragment once it is destroyed.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        // Menu labels are filled from LangUtils keys every time the view is built.
        setViewText();

        // 设置沉浸式状态栏
        ImmersionBar
                .with(this)
                .titleBar(viewBinding.llHeader)
                .statusBarDarkFont(true)
                .init();

        // Both the avatar and the whole header (set below) open the personal info screen.
        viewBinding.ivAvatar.setOnClickListener(v -> {
            startActivity(PersonalInfoActivity.class);
        });

        // 设置用户信息
        viewBinding.tvNickname.setText(UserCacheBean.UserInfoBean
                .getInstance().getUserProfileJSON().getString("nickname"));
        // The avatar drawable is shown as a placeholder while Glide loads the cached avatar URL.
        // onUserProfileUpdateEvent repeats these same steps whenever the profile changes.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.iv_avatar);
        Glide
                .with(this)
                .applyDefaultRequestOptions(options)
                .load(UserCacheBean.UserInfoBean
                        .getInstance().getUserProfileJSON().getString("avatar"))
                .into(viewBinding.ivAvatar);

        viewBinding.llHeader
                .setOnClickListener(v -> startActivity(PersonalInfoActivity.class));

        // 跳转到消息中心页面
        viewBinding.llMessage
                .setOnClickListener(v -> startActivity(MessageCenterActivity.class));

        // 跳转到房屋管理页面
        viewBinding.llHouse
                .setOnClickListener(v -> startActivity(HouseManagerActivity.class));

        // 跳转到意见反馈页面
        viewBinding.llFeedback
                .setOnClickListener(v -> startActivity(FeedbackActivity.class));

        // Member management opens an email input dialog instead of a new screen.
        viewBinding.llMember.setOnClickListener(v -> showInviteMemberDialog());

        // 跳转到设置页面
        viewBinding.llSetting
                .setOnClickListener(v -> startActivity(AppSettingActivity.class));

        // 跳转到关于页面
        viewBinding.llAbout
                .setOnClickListener(v -> startActivity(AboutUsActivity.class));

        // 跳转到工程模式登录页面
        viewBinding.llEngineering
                .setOnClickListener(v -> startActivity(EngModeLoginActivity.class));
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();

        // 加载用户信息
        viewModel.getUserProfile();
    }

    @Override
    protected void initObserver() {
        // Every observer uses this fragment as its lifecycle owner, so callbacks stop when the
        // fragment is destroyed.
        super.initObserver();

        // 获取到用户个人信息后，更新昵称、头像等信息
        viewModel.getUserProfileLiveData()
                .observe(this, result -> onUserProfileUpdateEvent(null));

        // 获取插件最新版本后，检查插件是否需要更新
        viewModel.getGetPluginLatestVersionLiveData()
                .observe(this, result -> {
                    dismissLoadingDialog();
                    // Success and failure of the latest-version request end the same way: the
                    // loading dialog is dismissed and checkPluginUpdate is called identically. A
                    // failed fetch therefore still leads to the check. Passing this routes the
                    // download, unzip and ready callbacks back to this fragment.
                    PluginUpdateUtils.checkPluginUpdate(PluginCacheBean.getInstance().getOrderPluginId(), "0", this);
                });

        viewModel.getGetPluginLatestVersionFailedLiveData()
                .observe(this, result -> {
                    dismissLoadingDialog();
                    PluginUpdateUtils.checkPluginUpdate(PluginCacheBean.getInstance().getOrderPluginId(), "0", this);
                });

        // 分享房屋
        viewModel.getShareHouseLiveData()
                .observe(this, result -> {
                    // Pairs with showLoadingDialog in the invite dialog's sure listener. Both
                    // outcomes dismiss the loading dialog, but only success shows the localized
                    // "done" toast.
                    dismissLoadingDialog();
                    ToastUtils.showShort(LangUtils.getString("done"));
                });

        viewModel.getShareHouseFailedLiveData()
                .observe(this, result -> dismissLoadingDialog());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserProfileUpdateEvent(UserProfileUpdateEvent event) {
        viewBinding.tvNickname.setText(UserCacheBean.UserInfoBean
                .getInstance().getUserProfileJSON().getString("nickname"));
        RequestOptions options = new RequestOptions().placeholder(R.drawable.iv_avatar);
        Glide
                .with(this)
                .applyDefaultRequestOptions(options)
                .load(UserCacheBean.UserInfoBean
                        .getInstance().getUserProfileJSON().getString("avatar"))
                .into(viewBinding.ivAvatar);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserAvatarUpdateEvent(UserAvatarUpdateEvent event) {
        // The event's contents are unused. It starts a fresh profile fetch, whose result redraws
        // the header through the profile observer.
        viewModel.getUserProfile();
    }

    @Override
    public void onPluginReady(String deviceId, int pluginId) {
        // The device id goes in under "deviceId" inside the "properties" bundle, the plugin id
        // under "plugin_id".
        Intent intent = new Intent(getActivity(), DotReactActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        intent.putExtra("properties", bundle);
        intent.putExtra("plugin_id", pluginId);
        startActivity(intent);
    }

    @Override
    public void onSuccess(DownloadEntity downloadEntity, String downloadPath) {

    }

    @Override
    public void onStart(DownloadEntity downloadEntity) {
        // Each download start creates and shows a new progress dialog, which the later callbacks
        // update and dismiss.
        pluginUpdateDialog = new PluginUpdateDialog(getContext());
        pluginUpdateDialog.show();
    }

    @Override
    public void onProgress(DownloadState downloadState, long downloadSize, long totalSize, float percent) {
        // Progress reports are dropped while no dialog exists. percent is passed through
        // unchanged.
        if (pluginUpdateDialog != null) {
            pluginUpdateDialog.updateProgress(percent);
        }
    }

    @Override
    public void onError(Throwable t) {
        // A download error closes the progress dialog and shows the throwable's message as a
        // toast.
        if (pluginUpdateDialog != null) {
            pluginUpdateDialog.dismiss();
        }

        ToastUtils.showShort(t.getMessage());
    }

    @Override
    public void onUnzipStart() {

    }

    @Override
    public void onUnzipping() {

    }

    @Override
    public void onUnzipSuccess() {
        // A successful unzip only ends the visible progress. Opening the plugin is handled in
        // onPluginReady.
        if (pluginUpdateDialog != null) {
            pluginUpdateDialog.dismiss();
        }
    }

    @Override
    public void onUnzipFailed(Throwable t) {
        if (pluginUpdateDialog != null) {
            pluginUpdateDialog.dismiss();
        }

        ToastUtils.showShort(t.getMessage());
    }

    private void showInviteMemberDialog() {
        // A new dialog is built from the activity context on every tap of the member row.
        RxDialogEditSureCancel inviteMemberDialog = new RxDialogEditSureCancel(getActivity());
        inviteMemberDialog
                .setTitle(LangUtils.getString("invite_member"))
                .setInputHint(LangUtils.getString("email"))
                .setSureListener((v, content, dialog) -> {
                    // The entered text is sent as the invitee's email, together with the current
                    // house id and name from the cache. The loading dialog stays up until a share
                    // result observer dismisses it.
                    showLoadingDialog();
                    viewModel.shareHouseName(
                            UserCacheBean.HouseListBean.getInstance().getCurrentHouseId(),
                            UserCacheBean.HouseListBean.getInstance().getCurrentHouseName(),
                            content);
                }).show();
    }

    private void setViewText() {
        viewBinding.tvHouseManage.setText(LangUtils.getString("house"));
        viewBinding.tvMemberManage.setText(LangUtils.getString("member"));
        viewBinding.tvFeedback.setText(LangUtils.getString("feedback"));
        viewBinding.tvMessages.setText(LangUtils.getString("message"));
        viewBinding.tvEngineMode.setText(LangUtils.getString("engineering"));
        viewBinding.tvSettings.setText(LangUtils.getString("setting"));
        viewBinding.tvAbout.setText(LangUtils.getString("about"));
    }
}
