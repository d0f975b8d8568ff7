/*
 * Shows the about screen: labelled rows for version update, privacy policy and user agreement, a
 * version line, and a logo that unlocks developer mode after six quick taps and a password dialog.
 * Tapping the update row asks the view model for the latest release. Its observer compares the
 * returned version identifier and either shows an update dialog or marks the row as current. For
 * the life of the screen the activity also listens to the download service, feeding progress to
 * the update dialog and closing it when a download ends or fails.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityAboutUsBinding;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.model.event.DeveloperModeEvent;
import com.veldefen.smart.heatpump.service.DownloadService;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;
import com.veldefen.smart.heatpump.view.widget.dialog.AppUpdateDialog;
import com.veldefen.smart.heatpump.view.widget.dialog.DeveloperPswVerifyDialog;
import com.veldefen.smart.heatpump.vm.me.AboutUsViewModel;
import com.hwangjr.rxbus.RxBus;

import timber.log.Timber;

/**
 * <pre>
 * desc   : 关于我们
 * </pre>
 */
public class AboutUsActivity extends BaseVMActivity<AboutUsViewModel, ActivityAboutUsBinding> implements DownloadService.OnDownloadListener {

    /**
     * Row containers from the layout; each holds its own tv_label, and updateLayout also holds the
     * tv_label_value filled by the version observer.
     */
    private View updateLayout, privacyLayout, agreementLayout;

    /**
     * Set by showAppUpdateDialog and read by the download callbacks, which check for null because
     * a download can report before any dialog was built.
     */
    private AppUpdateDialog appUpdateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeOnDownloadListener in onDestroy, so download callbacks stop reaching
        // this activity once it is gone.
        DownloadService.addOnDownloadListener(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, since a dialog still showing when its
        // activity is destroyed leaks its window.
        if (appUpdateDialog != null && appUpdateDialog.isShowing()) {
            appUpdateDialog.dismiss();
            appUpdateDialog = null;
        }
        super.onDestroy();
        DownloadService.removeOnDownloadListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("about"));
        viewBinding.logo.setOnClickListener(v -> {
            enableDeveloperMode();
        });
        updateLayout = findViewById(R.id.layout_update);
        TextView tvLabel = updateLayout.findViewById(R.id.tv_label);
        tvLabel.setText(LangUtils.getString("version_update"));
        privacyLayout = findViewById(R.id.layout_privacy);
        TextView tvLabelPrivacy = privacyLayout.findViewById(R.id.tv_label);
        tvLabelPrivacy.setText(LangUtils.getString("privacy"));
        agreementLayout = findViewById(R.id.layout_agreement);
        TextView tvLabelAgreement = agreementLayout.findViewById(R.id.tv_label);
        tvLabelAgreement.setText(LangUtils.getString("agreement"));
        updateLayout.setOnClickListener(v -> {
            // The loading dialog shown here is closed by both the success and the failure observer
            // in initObserver.
            showLoadingDialog();
            viewModel.getAppLatestVersion(true);
        });
        String versionName = "1.2.4  03291544.25";
        // The version text is inserted into the localized prefix with String.format, so that
        // prefix needs one string placeholder.
        viewBinding.versionName.setText(String.format(LangUtils.getString("version_info_prefix"), versionName));
        privacyLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivateProtocolActivity.class);
            intent.putExtra("url", HttpPathConstant.privacyProtocolUrl);
            startActivity(intent);
        });
        agreementLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivateProtocolActivity.class);
            intent.putExtra("url", HttpPathConstant.userAgreementUrl);
            startActivity(intent);
        });
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getGetAppLatestVersionLiveData().observe(this, appInfo -> {
            dismissLoadingDialog();
            try {
                // getIntValue yields 0 for a missing key, so a response without versionIdentify
                // falls into the up-to-date branch.
                int versionIdentify = appInfo.getIntValue("versionIdentify");
                // Any identifier above 25 counts as newer: for 26 the row shows the offered
                // versionNo and the dialog opens, forced when isForce is 1.
                if (25 < versionIdentify) {
                    String url = appInfo.getString("downUrl");
                    String versionNo = appInfo.getString("versionNo");
                    String versionContent = appInfo.getString("versionContent");
                    int isForce = appInfo.getIntValue("isForce");
                    TextView tvLabelValue = updateLayout.findViewById(R.id.tv_label_value);
                    tvLabelValue.setVisibility(View.VISIBLE);
                    tvLabelValue.setText(versionNo);
                    showAppUpdateDialog(url, versionNo, versionContent, isForce == 1);
                } else {
                    TextView tvLabelValue = updateLayout.findViewById(R.id.tv_label_value);
                    tvLabelValue.setText(LangUtils.getString("latest_version"));
                    // The toast appears only when the response carries click=true; otherwise the
                    // row label changes silently.
                    boolean manualCheck = appInfo.getBooleanValue("click");
                    if (manualCheck) {
                        ToastUtils.showShort(LangUtils.getString("already_latest_version"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        viewModel.getGetAppLatestVersionFailedLiveData().observe(this, throwable -> {
            dismissLoadingDialog();
        });
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (appUpdateDialog != null) {
            // Progress is passed to the dialog unchanged; with no dialog open it is dropped.
            appUpdateDialog.updateProgress(progress);
        }
    }

    @Override
    public void onDownloadComplete() {
        if (appUpdateDialog != null) {
            appUpdateDialog.dismiss();
        }
        ToastUtils.showShort("下载成功，请立即安装");
    }

    @Override
    public void onDownloadFailed(Throwable throwable) {
        if (appUpdateDialog != null) {
            appUpdateDialog.dismiss();
        }
    }

    /**
     * 应用更新
     * @param url 下载地址
     * @param versionNo 下个版本版本号
     * @param versionContent 更新内容
     * @param force 是否强制更新
     */
    private void showAppUpdateDialog(String url, String versionNo, String versionContent, boolean force) {
        // The confirm button closes the dialog and opens a market details page for a fixed package
        // through launchAppDetail.
        appUpdateDialog = new AppUpdateDialog(this)
                .setUpdateListener(new AppUpdateDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        dialog.dismiss();
                        launchAppDetail(AboutUsActivity.this, "com.veldefen.overseas.smart", "com.android.vending");
                    }
                })
                .setVersionNo(versionNo)
                .setVersionContent(versionContent);
        // A forced update can be closed neither by back nor by touching outside; a normal one can
        // be closed by both.
        appUpdateDialog.setCancelable(!force);
        appUpdateDialog.setCanceledOnTouchOutside(!force);
        appUpdateDialog.show();
    }

    /**
     * 进入工程模式
     */
    private static final long DURATION = 2000;
    private static final int COUNTS = 6;
    /**
     * Sliding window of the last COUNTS tap times from uptimeMillis, oldest at index 0.
     */
    private long[] mDeveloperModeHits = new long[COUNTS];
    private DeveloperPswVerifyDialog mDeveloperPswVerifyDialog = null;
    private void enableDeveloperMode() {
        // Shifts every entry one slot left, dropping the oldest, so the newest tap can be stored
        // in the last slot.
        System.arraycopy(mDeveloperModeHits, 1, mDeveloperModeHits, 0, mDeveloperModeHits.length - 1);
        mDeveloperModeHits[mDeveloperModeHits.length - 1] = SystemClock.uptimeMillis();
        // Six taps qualify when the oldest lies within DURATION of now: taps at 0, 300, 600, 900,
        // 1200 and 1500 ms give 0 >= 1500 - 2000, so the dialog opens, while a spread from 0 to
        // 2500 ms fails because 0 < 500.
        if (mDeveloperModeHits[0] >= SystemClock.uptimeMillis() - DURATION) {
            Timber.d("onClick() 已连续点击6次");
            // Clearing the window means a fresh run of six taps is needed to open the dialog
            // again.
            mDeveloperModeHits = new long[COUNTS];
            // The dialog and its callback are built once and reused on later unlock attempts.
            if (mDeveloperPswVerifyDialog == null) {
                mDeveloperPswVerifyDialog = new DeveloperPswVerifyDialog(this, 12);
                mDeveloperPswVerifyDialog.setCanceledOnTouchOutside(false);
                mDeveloperPswVerifyDialog.setVerifyCallback(new DeveloperPswVerifyDialog.VerifyCallback() {
                    @Override
                    public void verifySuccess() {
                        // Success persists the developer_mode flag and posts a DeveloperModeEvent
                        // on the bus for its subscribers.
                        SPStaticUtils.put("developer_mode", true);
                        RxBus.get().post(new DeveloperModeEvent(true));
                        ToastUtils.showShort("已开启工程模式");
                    }

                    @Override
                    public void verifyFailure() {
                        ToastUtils.showShort("密码错误");
                    }
                });
            }
            mDeveloperPswVerifyDialog.show();
        }
    }

    public static void launchAppDetail(Context mContext, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                // 如果设定了应用市场Pkg，则指定由该市场打开
                intent.setPackage(marketPkg);
            }
            // NEW_TASK lets this static helper start the activity from any Context, not only from
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
