/*
 * Runs the email-and-code sign-in screen, which serves both login and registration. Tapping the
 * code button asks the view model for a code, and its result type (0 or 1) picks the mode kept in
 * funType. That result also relabels the main button and starts a 60-second countdown on the code
 * button. The main button then either logs in and opens the main screen, or verifies the code and
 * passes the account and code on to SetPasswordActivity. The input callbacks keep the main button
 * enabled only for a valid email and a code of at least six characters, and onDestroy stops the
 * held countdown subscription.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityLoginBySmsBinding;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.LoginBySmsViewModel;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class LoginBySmsActivity extends BaseVMActivity<LoginBySmsViewModel, ActivityLoginBySmsBinding> implements DotEditText.TextChangeNoticeCallback {

    /**
     * Set only by the code-request observer. With 0 the main button calls loginBySms, with 1 it
     * calls verifyRegisterCode. Before any code is requested it stays 0, so the button logs in.
     */
    private int funType = 0;//0-登录，1-注册

    /**
     * Countdown length in seconds. It is also the number of ticks taken from the interval and the
     * first number shown on the code button.
     */
    private static final long INIT_TIME_COUNT = 60;

    /**
     * Handle of the latest countdown subscription, captured in onSubscribe. It stays null until a
     * code has been requested.
     */
    private io.reactivex.rxjava3.disposables.Disposable verifyTimeDisposable = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks no longer write to the views after
        // destruction. The null check covers a screen where no code was ever requested.
        if (null != verifyTimeDisposable){
            verifyTimeDisposable.dispose();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setViewText();
        // Prefills the account field with the value saved under last_login_user.
        viewBinding.etPhoneNumber.setInput(SPStaticUtils.getString("last_login_user"));
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(viewBinding.tvLoginLabel).init();

        //设置logo
        String brandLogo = SPStaticUtils.getString("brand_logo", "");
        // The logo is shown only when a logo address has been saved; otherwise the view keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(brandLogo)){
            viewBinding.ivLogo.setVisibility(View.VISIBLE);
            Glide.with(this).load(brandLogo).into(viewBinding.ivLogo);
        }

        setPrivacyText();
        // Switching to password login finishes this screen, so back does not return here.
        viewBinding.tvLoginModeLabel.setOnClickListener(v -> {
            startActivity(LoginByPasswordActivity.class);
            finish();
        });
        // The agreement checkbox is saved on every change and restored here, so consent carries
        // over between visits.
        viewBinding.cbProtocol.setChecked(SPStaticUtils.getBoolean("if_agree_privacy_sms"));
        viewBinding.cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> SPStaticUtils.put("if_agree_privacy_sms", isChecked));

        viewBinding.btnLogin.setOnClickListener(v -> {
            // Without consent nothing is sent: a toast appears and the agreement text shakes.
            if (!viewBinding.cbProtocol.isChecked()) {
                ToastUtils.showShort(LangUtils.getString("check_agreement"));
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                viewBinding.tvProtocol.startAnimation(shake);
                return;
            }

            if (1 == funType){
                showLoadingDialog();
                // Sends email and code for the registration check. The reply comes through the
                // verify-register LiveData observed in initObserver, which also dismisses the
                // dialog.
                viewModel.verifyRegisterCode(viewBinding.etPhoneNumber.getText(), viewBinding.etSmsInput.getText());
            }else if (0 == funType){
                showLoadingDialog();
                // The login reply comes through the login LiveData, whose observer dismisses the
                // loading dialog shown here.
                viewModel.loginBySms(viewBinding.etPhoneNumber.getText(), viewBinding.etSmsInput.getText());
            }
        });



        //获取验证码
        viewBinding.etSmsInput.setRightBtnClickListener(v -> {
            // Only emptiness is checked here; email format is enforced later by
            // refreshVerifyCodeButton, once a countdown has ended.
            if (TextUtils.isEmpty(viewBinding.etPhoneNumber.getText())){
                ToastUtils.showShort(LangUtils.getString("get_sms_code_phone_empty"));
                return;
            }
            showLoadingDialog();
            // The reply type sent back through the SMS LiveData decides between login and
            // registration mode.
            viewModel.getSMSCode(viewBinding.etPhoneNumber.getText(), 0);
        });

        // Both fields report edits through textChange, which re-evaluates whether the main button
        // is enabled.
        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(this);
        viewBinding.etSmsInput.setTextChangeNoticeCallback(this);

        // Footer text is built from a format string resource filled with a fixed build label.
        String versionInfo = String.format(getResources().getString(R.string.version_info_prefix), "1.2.4  03291544.25");
        viewBinding.tvVersionInfo.setText(versionInfo);
    }

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        // Any accepted result disables the code button, shows 60 on it and starts the countdown.
        // Type 1 switches to registration with the button reading next; 0 switches to login. Any
        // other value only closes the dialog and re-checks the button.
        viewModel.getGetSmsResultLiveData().observe(this, smsResultType -> {
            dismissLoadingDialog();
            if (1 == smsResultType){
                viewBinding.btnLogin.setText(getString(R.string.next));
                viewBinding.etSmsInput.setRightBtnEnable(false);
                viewBinding.etSmsInput.setRightBtnText(INIT_TIME_COUNT + "");
                scheduleVerifyCode();
                funType = 1;
            }else if (0 == smsResultType){
                viewBinding.btnLogin.setText(getString(R.string.login));
                viewBinding.etSmsInput.setRightBtnEnable(false);
                viewBinding.etSmsInput.setRightBtnText(INIT_TIME_COUNT + "");
                scheduleVerifyCode();
                funType = 0;
            }
            // Re-checks the main button from the current field contents after the relabel.
            refreshLoginButton();
        });

        viewModel.getLoginResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            // On failure only the dialog closes, leaving the user on this screen to retry.
            if (success){
                Intent intent = new Intent(this, VeldefenMainActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                finish();
            }
        });

        // Opens password setup on any emission, whatever its value, passing account and code. This
        // screen is not finished, so it stays below in the back stack.
        viewModel.getVerifyRegisterCodeLiveData().observe(this, success -> {
            dismissLoadingDialog();
            Intent intent = new Intent(this, SetPasswordActivity.class);
            intent.putExtra("type", "register_set_password");
            intent.putExtra("account", viewBinding.etPhoneNumber.getText());
            intent.putExtra("sms", viewBinding.etSmsInput.getText());
            startActivity(intent);
        });

        // The failure path only closes the loading dialog.
        viewModel.getVerifyRegisterCodeFailedLiveData().observe(this, error -> dismissLoadingDialog());
    }

    @Override
    public void textChange() {
        refreshLoginButton();
    }

    private void refreshLoginButton(){
        // The button is enabled only for a valid email longer than one character and a code of at
        // least six characters. For example, a five-character code keeps it disabled and a sixth
        // character enables it.
        if (viewBinding.etPhoneNumber.getText().length() <= 1 || !RegexUtils.isEmail(viewBinding.etPhoneNumber.getText()) || viewBinding.etSmsInput.getText().length() <= 5){
            viewBinding.btnLogin.setEnabled(false);
        }else {
            viewBinding.btnLogin.setEnabled(true);
        }
    }

    //刷新获取验证码按钮状态
    private void refreshVerifyCodeButton(){
        // Requires an email, the address the code is sent to; reached only through the callback
        // set when the countdown ends.
        if (!RegexUtils.isEmail(viewBinding.etPhoneNumber.getText())){
            viewBinding.etSmsInput.setRightBtnEnable(false);
        }else {
            viewBinding.etSmsInput.setRightBtnEnable(true);
        }
    }

    //倒计时
    private void scheduleVerifyCode(){
        // interval emits 0, 1, 2, … once a second, and take stops after 60 values. onNext
        // therefore shows 59 on the first tick and 0 on the sixtieth, about a minute after the
        // request. Values are observed on the main thread because they touch views.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(INIT_TIME_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        // Replaces any earlier handle, so onDestroy disposes only the most recent
                        // countdown.
                        verifyTimeDisposable = d;
                    }
                    @Override
                    public void onNext(Long aLong) {
                        viewBinding.etSmsInput.setRightBtnText((INIT_TIME_COUNT - aLong - 1) + "");
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On error the code button is restored the same way as on completion.
                        viewBinding.etSmsInput.setRightBtnText(getString(R.string.get));
                        viewBinding.etSmsInput.setRightBtnEnable(true);
                        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(() -> {
                            refreshLoginButton();
                            refreshVerifyCodeButton();
                        });
                    }
                    @Override
                    public void onComplete() {
                        // When the countdown ends the code button is re-enabled and the account
                        // field's callback is replaced. From then on, edits to the account also
                        // check the email before enabling the code button.
                        viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
                        viewBinding.etSmsInput.setRightBtnEnable(true);
                        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(() -> {
                            refreshLoginButton();
                            refreshVerifyCodeButton();
                        });
                    }
                });
    }

    private void setViewText(){
        // Labels come from LangUtils keys rather than string resources, and the main button starts
        // out reading next.
        viewBinding.tvLoginLabel.setText(LangUtils.getString("sign_in"));
        viewBinding.tvLoginModeLabel.setText(LangUtils.getString("login_with_pwd"));
        viewBinding.etPhoneNumber.setInputHint(LangUtils.getString("email"));
        viewBinding.etSmsInput.setInputHint(LangUtils.getString("verification_code"));
        viewBinding.etSmsInput.setRightBtnText(LangUtils.getString("get"));
        viewBinding.tvProtocol.setText(LangUtils.getString("agree_policy_agreement"));
        viewBinding.btnLogin.setText(LangUtils.getString("next"));
        setPrivacyText();
    }

    private void setPrivacyText() {
        try {
            // Finds each link phrase inside the full agreement sentence, so each span covers
            // exactly that phrase.
            String agreementText = LangUtils.getString("agree_policy_agreement");
            String userAgreement = LangUtils.getString("user_agreement");
            String privacyPolicy = LangUtils.getString("privacy_policy");
            int agIn = agreementText.indexOf(userAgreement);
            int poIn = agreementText.indexOf(privacyPolicy);
            // If either phrase is not in the sentence, indexOf returns -1 and setSpan throws. The
            // catch then leaves the plain text set in setViewText, without links.
            SpannableString spannableString = new SpannableString(agreementText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(LoginBySmsActivity.this, PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.userAgreementUrl);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setFakeBoldText(true);
                    // Both links are drawn bold in grey.
                    ds.setColor(getResources().getColor(R.color.font_color_999999));
                }
            }, agIn, agIn + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(LoginBySmsActivity.this, PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.privacyProtocolUrl);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setFakeBoldText(true);
                    ds.setColor(getResources().getColor(R.color.font_color_999999));
                }
            }, poIn, poIn + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            viewBinding.tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            viewBinding.tvProtocol.setText(spannableString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
