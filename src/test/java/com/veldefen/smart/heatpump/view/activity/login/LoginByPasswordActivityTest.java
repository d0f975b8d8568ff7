package com.veldefen.smart.heatpump.view.activity.login;

import static com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivityTest.toast;
import static com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivityTest.type;
import static com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivityTest.wrong;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginByPasswordActivityTest extends AppTest {
    private LoginByPasswordActivity screen;
    private String account;

    @Before
    public void open() {
        agreed();
        cloud.addAccount(account = newAccount(), "secret1", "Ann", "Home", "Hall");
        screen = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        type(screen, R.id.et_phone_number, account);
        click(screen.findViewById(R.id.cb_protocol));
    }

    private boolean signIn(String password) {
        ShadowToast.reset();
        type(screen, R.id.et_password, password);
        click(screen.findViewById(R.id.btn_next));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null || toast() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) assertEquals("wrong account or password", toast());
        else assertEquals(VeldefenMainActivity.class.getName(), next.getComponent().getClassName());
        return next != null;
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void pick(String language) {
        click(screen.findViewById(R.id.cl_language_container));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_language);
        waitFor(() -> texts(list).contains(language));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(language + "\n")) click(list.getChildAt(i));
        }
    }

    // Short password keeps Next off; the right one signs in (a wrong one: forgottenPassword).
    @Test
    public void signInWithPassword() {
        type(screen, R.id.et_password, "12345");
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        assertTrue(signIn("secret1"));
    }

    // A new language is downloaded and stored; a cached one applies without a download.
    @Test
    public void languageDownloadedThenCached() {
        JSONObject text = new JSONObject();
        text.put("sign_in", "Zinn");
        cloud.addLanguage("zz", "Zedish", "2.0.0", text);
        screen = Robolectric.buildActivity(LoginByPasswordActivity.class).setup().get();
        pick("Zedish");
        waitFor(() -> label(R.id.tv_login_label).equals("Zinn"));
        assertEquals("zz_Zedish_2.0.0", SPStaticUtils.getString("current_language"));
        assertEquals("Zedish", label(R.id.tv_language));
        pick("English");
        waitFor(() -> label(R.id.tv_login_label).equals(app().getString(R.string.sign_in)));
        pick("Zedish");
        // Applied at once: a download would relabel only after its answer.
        assertEquals("Zinn", label(R.id.tv_login_label));
    }

    // Code (kind 2), wrong code refused, new password; only the new one signs in.
    @Test
    public void forgottenPassword() {
        click(screen.findViewById(R.id.tv_forget_password));
        ForgetPasswordActivity forget = waitStarted(ForgetPasswordActivity.class);
        assertFalse(forget.findViewById(R.id.et_phone_number).isEnabled());
        TextView get = forget.findViewById(R.id.et_sms_input).findViewById(R.id.tv_right_btn);
        click(get);
        waitFor(() -> "60".contentEquals(get.getText()));
        String code = cloud.lastCode(account);
        // After the countdown, an edited address enables Get again.
        tick(60);
        type(forget, R.id.et_phone_number, account);
        assertTrue(get.isEnabled());
        type(forget, R.id.et_sms_input, wrong(code));
        click(forget.findViewById(R.id.btn_next_step));
        waitFor(() -> "wrong verification code".equals(toast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        type(forget, R.id.et_sms_input, code);
        click(forget.findViewById(R.id.btn_next_step));
        SetPasswordActivity set = waitStarted(SetPasswordActivity.class);
        type(set, R.id.et_password, "secret2");
        click(set.findViewById(R.id.btn_confirm));
        waitFor(set::isFinishing);
        assertEquals(app().getString(R.string.login_with_new_password), toast());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        shadowOf(forget).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
        assertFalse(signIn("secret1"));
        assertTrue(signIn("secret2"));
    }

    // Forgotten password with no address passed in: a short address, corrected after a first
    // Next, is the one verified and passed on.
    @Test
    public void forgottenPasswordForTypedAddress() {
        String shortAccount = "k" + System.nanoTime() % 1000 + "@ex.io";
        cloud.addAccount(shortAccount, "secret1", "Kim", "Home", "Hall");
        type(screen, R.id.et_phone_number, "");
        click(screen.findViewById(R.id.tv_forget_password));
        ForgetPasswordActivity forget = waitStarted(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone_number, "x" + shortAccount);
        type(forget, R.id.et_sms_input, "123456");
        click(forget.findViewById(R.id.btn_next_step));
        waitFor(() -> "wrong verification code".equals(toast()));
        type(forget, R.id.et_phone_number, shortAccount);
        TextView get = forget.findViewById(R.id.et_sms_input).findViewById(R.id.tv_right_btn);
        click(get);
        waitFor(() -> "60".contentEquals(get.getText()));
        type(forget, R.id.et_sms_input, cloud.lastCode(shortAccount));
        click(forget.findViewById(R.id.btn_next_step));
        assertEquals(shortAccount, waitStarted(SetPasswordActivity.class).getIntent().getStringExtra("account"));
    }
}
