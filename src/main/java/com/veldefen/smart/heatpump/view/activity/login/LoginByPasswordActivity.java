/*
 * Signs a user in with email and password, and lets them pick the app language first. initView
 * sets the texts, the saved logo, the last user name and the agreement checkbox. The login button
 * does nothing until the agreement is checked; then it encrypts the password together with the
 * account and hands both to the view model. loadDataAsync requests the supported languages, and
 * initObserver fills the language dialog from that list. Fetched translations are stored in
 * SharedPreferences under a key shaped key_name_version and all texts are reapplied, while a
 * successful login opens VeldefenMainActivity.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.databinding.ActivityLoginByPasswordBinding;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;
import com.veldefen.smart.heatpump.view.widget.dialog.LanguageSelectDialog;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.LoginByPasswordViewModel;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码登录
 */
public class LoginByPasswordActivity extends BaseVMActivity<LoginByPasswordViewModel, ActivityLoginByPasswordBinding>
        implements DotEditText.TextChangeNoticeCallback {
    /**
     * Created once by initLangSelectDialog from initView. It is reused to show the language list
     * and is told to refresh after each language change.
     */
    private LanguageSelectDialog langSelectDialog;

    @Override
    protected boolean isCustomLayout() {
        return true;
    }

    @Override
    protected boolean isImmersionBar() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        setViewText();

        //沉浸式状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(viewBinding.tvLoginLabel)
                .init();

        //logo
        String brandLogo = SPStaticUtils.getString("brand_logo", "");
        // With no saved logo URL, the logo view keeps its layout visibility.
        if (!TextUtils.isEmpty(brandLogo)) {
            viewBinding.ivLogo.setVisibility(View.VISIBLE);
            Glide.with(this).load(brandLogo).into(viewBinding.ivLogo);
        }

        //设置语言
        viewBinding.clLanguageContainer.setOnClickListener(v -> {
            if (langSelectDialog != null) {
                langSelectDialog.show(viewBinding.tvLanguage);
            }
        });

        //设置多语言弹窗
        initLangSelectDialog();
        // Stored values look like "en_English_1.0.0". Element 1 after splitting on "_" is the
        // display name, "English" here. A value without an underscore throws, and the label is
        // left unchanged.
        String currentLang = SPStaticUtils.getString("current_language", "en_English_1.0.0");
        try {
            viewBinding.tvLanguage.setText(currentLang.split("_")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //协议内容设置
        setPrivacyText();

        //登录模式切换
        viewBinding.tvLoginModeLabel.setOnClickListener(v -> {
            // Switching to code login finishes this screen, so back does not return to it.
            startActivity(LoginBySmsActivity.class);
            finish();
        });

        //是否勾选协议
        viewBinding.cbProtocol.setChecked(SPStaticUtils.getBoolean("if_agree_privacy_pwd"));
        // Each change to the checkbox is saved at once, so the state is restored on the next
        // visit.
        viewBinding.cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> SPStaticUtils.put("if_agree_privacy_pwd", isChecked));

        //忘记密码
        viewBinding.tvForgetPassword.setOnClickListener(v -> {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            // Passes the field text as the phone extra. ForgetPasswordActivity locks its field
            // when this is non-empty, and an empty field leaves it editable.
            intent.putExtra("phone", viewBinding.etPhoneNumber.getText());
            intent.putExtra("type", "forget_password");
            startActivity(intent);
        });

        //手机号/邮箱， 密码 变化
        viewBinding.etPhoneNumber.setTextChangeNoticeCallback(this);
        viewBinding.etPassword.setTextChangeNoticeCallback(this);

        //上次登录的用户名 赋值
        viewBinding.etPhoneNumber.setInput(SPStaticUtils.getString("last_login_user"));
        // Puts the cursor after the restored user name.
        viewBinding.etPhoneNumber.setSelection(viewBinding.etPhoneNumber.getText().length());

        //点击登录按钮
        viewBinding.btnNext.setOnClickListener(v -> {
            // With the agreement unchecked nothing is sent; a toast and a shake of the agreement
            // text point the user to the checkbox.
            if (!viewBinding.cbProtocol.isChecked()) {
                ToastUtils.showShort(LangUtils.getString("check_agreement"));
                Animation shake = AnimationUtils.loadAnimation(LoginByPasswordActivity.this, R.anim.shake);//加载动画资源文件
                viewBinding.tvProtocol.startAnimation(shake); //给组件播放动画效果
            } else {
                showLoadingDialog();
                //密码加密
                String password = LoginEncryptUtils.encryptPassword(viewBinding.etPhoneNumber.getText(), viewBinding.etPassword.getText());
                viewModel.loginByPwd(viewBinding.etPhoneNumber.getText(), password);
            }
        });
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        // Requests the language list, and the reply arrives through supportLangLiveData.
        viewModel.getSupportLang();
    }

    //输入监听，控制登录按钮状态
    @Override
    public void textChange() {
        refreshLoginButton();
    }

    //控制下一步按钮状态
    private void refreshLoginButton() {
        // Needs a valid email and a password of at least six characters, so "abc123" enables the
        // button and "abc12" does not.
        if (viewBinding.etPhoneNumber.getText().length() > 0
                && RegexUtils.isEmail(viewBinding.etPhoneNumber.getText())
                && viewBinding.etPassword.getText().length() > 5) {
            viewBinding.btnNext.setEnabled(true);
        } else {
            viewBinding.btnNext.setEnabled(false);
        }
    }

    @Override
    protected void initObserver() {
        super.initObserver();

        //登录
        viewModel.getLoginResultLiveData().observe(this, success -> {
            dismissLoadingDialog();
            // The "from" extra marks that the main screen was opened by login. This screen is then
            // finished so back does not return here.
            if (success) {
                Intent intent = new Intent(this, VeldefenMainActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
                finish();
            }
        });

        // 处理支持的多语言数据
        viewModel.supportLangLiveData.observe(this, langJson -> {
            String currentLangName;
            try {
                // Falls back to "English" when nothing is stored or the value has no second part,
                // so an item whose val is "English" is then marked checked.
                currentLangName = SPStaticUtils.getString("current_language").split("_")[1];
            } catch (Exception e) {
                e.printStackTrace();
                currentLangName = "English";
            }
            JSONArray supportLangList = JSONArray.parseArray(langJson);
            // An empty list leaves the dialog's existing data untouched.
            if (supportLangList != null && supportLangList.size() > 0) {
                List<JSONObject> mData = new ArrayList<>();
                JSONObject langItem;
                String itemVal;
                for (int i = 0; i < supportLangList.size(); i++) {
                    langItem = supportLangList.getJSONObject(i);
                    itemVal = langItem.getString("val");
                    // Each item gets a checked flag that is true only where its val equals the
                    // current display name.
                    langItem.put("checked", currentLangName.equals(itemVal));
                    mData.add(langItem);
                }

                langSelectDialog.setData(mData);
            }
        });
        //获取文本数据成功
        viewModel.langTextLiveData.observe(this, data -> {
            dismissLoadingDialog();
            JSONObject result = JSONObject.parseObject(data);
            // Expects an object with an "spKey" string and a non-empty "text" object. Anything
            // else is reported as invalid data, and nothing is stored.
            if (result == null || result.getJSONObject("text") == null || result.getJSONObject("text").isEmpty()) {
                ToastUtils.showShort(LangUtils.getString("invalid_data"));
            } else {
                String spKey = result.getString("spKey");
                SPStaticUtils.put("current_language", spKey);
                // Caches the translations under spKey, so picking this language again in the
                // dialog loads them from storage without a request.
                SPStaticUtils.put(spKey, result.getJSONObject("text").toJSONString());
                if (langSelectDialog != null) {
                    langSelectDialog.notifyLangChanged();
                }
                try {
                    viewBinding.tvLanguage.setText(spKey.split("_")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The new texts must be installed before setViewText reads them through LangUtils,
                // so these two steps keep this order.
                LangUtils.langText = result.getJSONObject("text");

                setViewText();
            }
        });

        // On failure only the loading dialog is closed, and the language and texts stay as they
        // were.
        viewModel.langTextFailedLiveData.observe(this, error -> dismissLoadingDialog());
    }

    /**
     * 初始化语言选择弹窗
     */
    private void initLangSelectDialog() {
        if (langSelectDialog == null) {
            langSelectDialog = new LanguageSelectDialog(this);
            langSelectDialog.setCanceledOnTouchOutside(true);
            langSelectDialog.setOnItemClickListener(new LanguageSelectDialog.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject itemData, int position) {
                    langSelectDialog.dismiss();
                    String key = itemData.getString("key");
                    String val = itemData.getString("val");
                    // Builds the storage key: key "en", val "English" and andriodVersion "1.0.0"
                    // give "en_English_1.0.0". A new version number therefore misses the old cache
                    // and leads to a fetch.
                    String spKey = key + '_' + val + "_" + itemData.getString("andriodVersion");
                    if (SPStaticUtils.getString("current_language", "en_English_1.0.0").equals(val)) {
                        return;
                    }
                    // A missing entry defaults to "{}", which parses to an empty object and takes
                    // the fetch branch; the fetched texts are handled by the langTextLiveData
                    // observer.
                    JSONObject langData = JSONObject.parseObject(SPStaticUtils.getString(spKey, "{}"));
                    if (langData == null || langData.isEmpty()) {
                        showLoadingDialog();
                        viewModel.getLangText(key, spKey);
                    } else {
                        // Cached texts are applied directly, with the same steps as the fetch
                        // observer except the storage write.
                        SPStaticUtils.put("current_language", spKey);
                        langSelectDialog.notifyLangChanged();
                        LangUtils.langText = JSONObject.parseObject(SPStaticUtils.getString(spKey, "{}"));
                        viewBinding.tvLanguage.setText(val);
                        setViewText();
                    }
                }
            });
        }
    }

    /**
     * 替换页面文本内容
     */
    private void setViewText() {
        viewBinding.tvLoginLabel.setText(LangUtils.getString("sign_in"));
        viewBinding.tvLoginModeLabel.setText(LangUtils.getString("login_with_sms_code"));
        viewBinding.etPhoneNumber.setInputHint(LangUtils.getString("email"));
        viewBinding.etPassword.setInputHint(LangUtils.getString("password"));
        viewBinding.tvProtocol.setText(LangUtils.getString("agree_policy_agreement"));
        viewBinding.btnNext.setText(LangUtils.getString("next"));
        viewBinding.tvForgetPassword.setText(LangUtils.getString("forget_password"));

        // Runs after the plain agreement sentence is set above, replacing it with the clickable
        // version.
        setPrivacyText();
    }


    private void setPrivacyText() {
        try {
            String agreementText = LangUtils.getString("agree_policy_agreement");
            String userAgreement = LangUtils.getString("user_agreement");
            String privacyPolicy = LangUtils.getString("privacy_policy");

            // Each link is found by searching for the translated phrase inside the translated
            // sentence. If a phrase is absent, indexOf gives -1, setSpan throws, and the catch
            // leaves the plain sentence from setViewText.
            int userIndex = agreementText.indexOf(userAgreement);
            int privacyIndex = agreementText.indexOf(privacyPolicy);
            SpannableString content = new SpannableString(agreementText);
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(LoginByPasswordActivity.this, PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.userAgreementUrl);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link text bold and grey instead of in the default link style.
                    ds.setFakeBoldText(true);
                    ds.setColor(getResources().getColor(R.color.font_color_999999));
                }
            }, userIndex, userIndex + userAgreement.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // A second span does the same for the privacy policy phrase and opens its own URL.
            content.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(LoginByPasswordActivity.this, PrivateProtocolActivity.class);
                    intent.putExtra("url", HttpPathConstant.privacyProtocolUrl);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setFakeBoldText(true);
                    ds.setColor(getResources().getColor(R.color.font_color_999999));
                }
            }, privacyIndex, privacyIndex + privacyPolicy.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            viewBinding.tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            viewBinding.tvProtocol.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
