/*
 * Decides where the user goes at startup. It first requires consent to the user agreement and
 * privacy policy, stored under "if_agree_privacy"; agreeing also initialises the application's
 * libraries. After consent, the stored "select_brand" value picks the route: 2 or 3 lead to SMS
 * login, or straight to the main screen when an access token is cached, and any other value starts
 * a QR scan whose content is looked up as a brand through the view model. A found brand is saved
 * and sets select_brand to 2, and skipping the scan sets it to 3. A camera-permission denial sends
 * the user to system settings, and the permission is checked again in onResume.
 */
package com.veldefen.smart.heatpump.view.activity.splash;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialogSureCancel;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.app.HeatPumpApplication;
import com.veldefen.smart.heatpump.databinding.ActivitySplashBinding;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.utils.LogUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.config.VeldefenBrandActivity;
import com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;
import com.veldefen.smart.heatpump.vm.VeldefenSplashViewModel;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

public class VeldefenSplashActivity extends BaseVMActivity<VeldefenSplashViewModel, ActivitySplashBinding> {

    /**
     * Set just before opening the app's system settings page, so that onResume knows to check the
     * camera permission again on return.
     */
    private boolean wentToAppSettings = false;

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Everything after layout setup waits on privacy consent.
        checkPrivacy();
    }

    private void checkPrivacy() {
        // Consent is stored once, so later launches skip the dialog and go straight to
        // afterCheckPrivacy.
        if (!SPStaticUtils.getBoolean("if_agree_privacy", false)) {
            String message = getString(R.string.privacy_content);
            String agreementKeyword = getString(R.string.agreement);
            String privacyKeyword = getString(R.string.privacy);
            // Each span starts at the first occurrence of its keyword in the localized message and
            // covers exactly the keyword's length.
            int agreementIndex = message.indexOf(agreementKeyword);
            int privacyIndex = message.indexOf(privacyKeyword);
            SpannableString spannableString = new SpannableString(message);
            // Tapping the agreement keyword opens the protocol page with the user agreement URL.
            // The privacy span below does the same with the privacy URL.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(VeldefenSplashActivity.this,
                            PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.userAgreementUrl);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super keeps ClickableSpan's default link styling, and then the colour is
                    // replaced with the accent colour.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorAccent));
                }
            };
            spannableString.setSpan(clickableSpan, agreementIndex, agreementIndex + agreementKeyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(VeldefenSplashActivity.this,
                            PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.privacyProtocolUrl);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorAccent));
                }
            };
            spannableString.setSpan(clickableSpan, privacyIndex, privacyIndex + privacyKeyword.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            Dialog dialog = new Dialog(this, R.style.RxDialogTheme);
            ViewGroup.MarginLayoutParams lp
                    = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gives the dialog content 20 dp side margins, converted to pixels.
            lp.leftMargin = ConvertUtils.dp2px(20);
            lp.rightMargin = ConvertUtils.dp2px(20);
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_private_protoclo, null);
            TextView textView = root.findViewById(R.id.content);
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            root.findViewById(R.id.tv_exit).setOnClickListener(view -> {
                dialog.dismiss();
                // Declining closes the splash screen without storing consent, so the dialog
                // appears again on the next launch.
                finish();
            });
            root.findViewById(R.id.tv_agree).setOnClickListener(view -> {
                dialog.dismiss();
                SPStaticUtils.put("if_agree_privacy", true);
                // Libraries are initialised only after consent has been recorded.
                HeatPumpApplication.getInstance().initLibs();
                afterCheckPrivacy();
            });
            dialog.setContentView(root, lp);
            // Neither a touch outside nor the back key dismisses the dialog; only exit or agree
            // do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            afterCheckPrivacy();
        }
    }

    private void afterCheckPrivacy() {
        // Defaults to 1 when nothing is stored, which falls through to the QR scan. For example, a
        // first launch goes to scanning; once a brand is found, 2 is stored and later launches
        // skip the scan.
        int selectBrand = SPStaticUtils.getInt("select_brand", 1);
        if (selectBrand == 2 || selectBrand == 3) {
            String accessToken = SPStaticUtils.getString("accessToken");
            // Without a cached token, the user must log in by SMS.
            if (TextUtils.isEmpty(accessToken)) {
                startActivity(LoginBySmsActivity.class);
                finish();
            } else {
                //有access_token缓存，直接自动登录
                RetrofitSDK.getInstance().setAuthorization(accessToken);
                // The cached token is applied to the HTTP client and the saved profile is restored
                // into the user cache before the main screen opens.
                UserCacheBean.UserInfoBean.getInstance().setUserProfile(SPStaticUtils.getString("user_profile"));
                startActivity(VeldefenMainActivity.class);
                finish();
            }
        } else {
            startScanQRCode();
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        // Result of an automatic login from the view model: true opens the main screen and false
        // opens SMS login. Either way, the splash closes.
        viewModel.getAutoLoginLiveData().observe(this, aBoolean -> {
            if (aBoolean) {
                startActivity(VeldefenMainActivity.class);
            } else {
                startActivity(LoginBySmsActivity.class);
            }
            finish();
        });
        viewModel.brandDetailLiveData.observe(this, brandDetail -> {
            // Brand detail arrives as JSON text. A null parse result, or a missing or empty
            // "logo", shows the no-brand dialog instead of continuing.
            JSONObject details = JSONObject.parseObject(brandDetail);
            if (details != null) {
                String logo = details.getString("logo");
                if (TextUtils.isEmpty(logo)) {
                    showNoBrandDialog();
                    return;
                }
                String brand = details.getString("brand");
                SPStaticUtils.put("brand_logo", logo);
                SPStaticUtils.put("brand_name", brand);
                // Storing 2 makes later launches skip the scan in afterCheckPrivacy.
                SPStaticUtils.put("select_brand", 2);
                startActivity(LoginBySmsActivity.class);
                finish();
            } else {
                showNoBrandDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wentToAppSettings) {
            // Cleared first so that later resumes, such as returning from another screen, do not
            // repeat the check.
            wentToAppSettings = false;
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                startScanQRCode();
            } else {
                // If the permission is still denied, the settings dialog is shown again, and its
                // cancel button closes this screen.
                showAppSettingsDialog();
            }
        }
    }

    private void startScanQRCode() {
        // Enables the scanner's skip button, which is handled by onBtnSkipClicked.
        QrManager.getInstance().setShowSkip(this, true);
        QrManager.getInstance().startScan(this, VeldefenBrandActivity.class, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(ScanResult result) {
                LogUtils.d("scanResult result=" + result.getContent());
                // The scanned text is passed unchanged to the brand lookup, and the answer comes
                // back through brandDetailLiveData.
                viewModel.getBrandDetail(result.getContent());
            }

            @Override
            public void onPermissionDenied() {
                showAppSettingsDialog();
            }

            @Override
            public void onBtnSkipClicked() {
                // Storing 3 sends later launches straight to login without scanning, as a found
                // brand does.
                SPStaticUtils.put("select_brand", 3);
                startActivity(LoginBySmsActivity.class);
                finish();
            }
        });
    }

    private void showAppSettingsDialog() {
        // The dialog cannot be cancelled, so the user must choose: cancel ends this screen and
        // sure opens system settings.
        new RxDialogSureCancel(this).setCancelableEx(false)
                .setTitle(getString(R.string.enable_app_permission, getString(R.string.permission_camera)))
                .setSure(getString(R.string.to_set_permission))
                .setContent(getString(R.string.request_camera_permission))
                .setCancelListener((v1, d) -> finish())
                .setSureListener((v1, d) -> {
                    wentToAppSettings = true;
                    Intent intent = new Intent();
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI for this app opens
                    // its system details page, where the camera permission can be granted.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }).show();
    }

    private void showNoBrandDialog() {
        // The dialog cannot be cancelled: sure restarts the scan and cancel closes this screen.
        new RxDialogSureCancel(this).setCancelableEx(false)
                .setTitle(getString(R.string.tips))
                .setSure(getString(R.string.scan))
                .setContent(getString(R.string.brand_not_exist))
                .setSureListener((v, d) -> startScanQRCode())
                .setCancelListener((v, d) -> finish())
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 401 from a launched screen closes the splash. All other results go to
        // the default handling.
        if (resultCode == 401) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
