package com.veldefen.smart.heatpump.view.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

public class LoginBySmsActivityTest extends AppTest {
    private final TestScheduler clock = new TestScheduler();
    private LoginBySmsActivity sms;

    @Before
    public void open() {
        SPStaticUtils.clear();
        agreed();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        sms = Robolectric.buildActivity(LoginBySmsActivity.class).setup().get();
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private static void type(View screen, int id, String text) {
        ((DotEditText) screen.findViewById(id)).setInput(text);
    }

    private TextView getButton() {
        return sms.findViewById(R.id.et_sms_input).findViewById(R.id.tv_right_btn);
    }

    private String label(int id) {
        return ((TextView) sms.findViewById(id)).getText().toString();
    }

    /** Types the address and taps Get; returns the code the cloud sent. */
    private String requestCode(String account) {
        type(sms.getWindow().getDecorView(), R.id.et_phone_number, account);
        click(getButton());
        waitFor(() -> "60".contentEquals(getButton().getText()));
        return cloud.lastCode(account);
    }

    private void signIn(String code) {
        type(sms.getWindow().getDecorView(), R.id.et_sms_input, code);
        click(sms.findViewById(R.id.btn_login));
    }

    static String toast() {
        String t = latestToast();
        return t == null ? null : t.trim();
    }

    /** J4: empty address, unticked box and a wrong code are refused; the sent code opens the main screen. */
    @Test
    public void signInWithEmailedCode() {
        String account = newAccount();
        cloud.addAccount(account, "secret1", "Ann", "Home", "Hall");
        click(getButton());
        assertEquals(app().getString(R.string.get_sms_code_phone_empty), toast());
        String code = requestCode(account);
        assertEquals(app().getString(R.string.login), label(R.id.btn_login));
        type(sms.getWindow().getDecorView(), R.id.et_sms_input, code);
        sms.findViewById(R.id.btn_login).performClick();
        assertNotNull(sms.findViewById(R.id.tv_protocol).getAnimation());
        assertEquals(app().getString(R.string.check_agreement), toast());
        click(sms.findViewById(R.id.cb_protocol));
        signIn(code.equals("123456") ? "654321" : "123456");
        waitFor(() -> "wrong verification code".equals(toast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        signIn(code);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(VeldefenMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("login", main.getStringExtra("from"));
        assertTrue(sms.isFinishing());
    }

    /** The Get button counts 60 -> 0 once a second, then offers Get again. */
    @Test
    public void codeCountdown() {
        requestCode(newAccount());
        assertFalse(getButton().isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59", getButton().getText().toString());
        clock.advanceTimeBy(58, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", getButton().getText().toString());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.get), getButton().getText().toString());
        assertTrue(getButton().isEnabled());
    }

    /** J5: an unknown address registers: Next, password, personal info (required fields, rooms in order), main. */
    @Test
    public void registerNewAccount() {
        String account = newAccount();
        String code = requestCode(account);
        assertEquals(app().getString(R.string.next), label(R.id.btn_login));
        click(sms.findViewById(R.id.cb_protocol));
        signIn(code);
        SetPasswordActivity pwd = waitStarted(SetPasswordActivity.class);
        type(pwd.getWindow().getDecorView(), R.id.et_password, "12345");
        assertFalse(pwd.findViewById(R.id.btn_confirm).isEnabled());
        type(pwd.getWindow().getDecorView(), R.id.et_password, "secret9");
        click(pwd.findViewById(R.id.btn_confirm));
        SetPersonalInfoActivity info = waitStarted(SetPersonalInfoActivity.class);
        LinearLayout rows = info.findViewById(R.id.ll_container);
        View confirm = info.findViewById(R.id.btn_confirm);
        int[] toasts = {R.string.nick_name_empty_hint, R.string.add_home_name_empty, R.string.add_room_name_empty};
        String[] values = {"Bo", "Lake House", "Hall"};
        for (int i = 0; i < 3; i++) {
            type(rows.getChildAt(i + 1), R.id.et_label_value, "");
            click(confirm);
            assertEquals(app().getString(toasts[i]), toast());
            type(rows.getChildAt(i + 1), R.id.et_label_value, values[i]);
        }
        click(info.findViewById(R.id.tv_add_room));
        click(info.findViewById(R.id.tv_add_room));
        type(rows.getChildAt(4), R.id.et_label_value, "Den");
        type(rows.getChildAt(5), R.id.et_label_value, "Attic");
        assertEquals("Room 3\n", texts(rows.getChildAt(5).findViewById(R.id.tv_label)));
        click(confirm);
        VeldefenMainActivity main = waitStarted(VeldefenMainActivity.class);
        String home = "(?s).*Lake House.*Hall.*Den.*Attic.*";
        assertTrue(cloud.houses(account).toJSONString().matches(home));
        waitFor(() -> texts(main.getWindow().getDecorView()).matches(home));
    }
}
