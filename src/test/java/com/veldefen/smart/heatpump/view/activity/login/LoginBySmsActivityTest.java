/*
 * Drives the SMS sign-in screen through Robolectric. Each test starts after agreed() with a
 * freshly set-up LoginBySmsActivity, types into DotEditText fields, taps buttons, then checks
 * toasts, started intents and what the cloud object recorded. requestCode is the shared first
 * step: it taps the Get button inside the code field, waits until that button reads 60, and reads
 * back the code cloud holds for the account. The test then enters that code or a deliberately
 * different one. The static helpers type, toast and wrong take any screen or view and are
 * package-visible.
 */
package com.veldefen.smart.heatpump.view.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginBySmsActivityTest extends AppTest {
    private LoginBySmsActivity sms;

    @Before
    public void open() {
        agreed();
        // setup() runs create, start and resume, so every view exists before a test touches it.
        sms = Robolectric.buildActivity(LoginBySmsActivity.class).setup().get();
    }

    /**
     * Works on an Activity, searched from its window's decor view, or on a View used as the root.
     * So the same call fills a field on a whole screen or inside one row, as registerNewAccount
     * does with rows.getChildAt. Any other type fails with ClassCastException.
     */
    static void type(Object screen, int id, String text) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        ((DotEditText) root.findViewById(id)).setInput(text);
    }

    /**
     * Trimmed so results compare equal to resource strings with no trailing newline; null passes
     * through when there is no toast.
     */
    static String toast() {
        String t = latestToast();
        return t == null ? null : t.trim();
    }

    /**
     * Always returns a six-digit code different from the given one: "123456" gives "654321",
     * anything else gives "123456". code must not be null.
     */
    static String wrong(String code) {
        return code.equals("123456") ? "654321" : "123456";
    }

    /**
     * The Get button is the tv_right_btn nested inside the SMS code input, and its text doubles as
     * the countdown.
     */
    private TextView get() {
        return sms.findViewById(R.id.et_sms_input).findViewById(R.id.tv_right_btn);
    }

    private String login() {
        return ((TextView) sms.findViewById(R.id.btn_login)).getText().toString();
    }

    /**
     * Waiting for "60" proves the request went out and the countdown started before the code is
     * read back from cloud.
     */
    private String requestCode(String account) {
        type(sms, R.id.et_phone_number, account);
        click(get());
        waitFor(() -> "60".contentEquals(get().getText()));
        return cloud.lastCode(account);
    }

    /**
     * Types and taps without waiting; callers wait on the resulting toast or started activity.
     */
    private void signIn(String code) {
        type(sms, R.id.et_sms_input, code);
        click(sms.findViewById(R.id.btn_login));
    }

    // Empty address, unticked box, wrong code refused; the sent code signs in.
    @Test
    public void signInWithEmailedCode() {
        String account = newAccount();
        cloud.addAccount(account, "secret1", "Ann", "Home", "Hall");
        // With the phone field still empty, Get only shows the empty-phone toast.
        click(get());
        assertEquals(app().getString(R.string.get_sms_code_phone_empty), toast());
        String code = requestCode(account);
        // A known account keeps the button labelled login.
        assertEquals(app().getString(R.string.login), login());
        type(sms, R.id.et_sms_input, code);
        // The agreement box is still unticked, so pressing login animates the protocol text and
        // asks for agreement instead of signing in.
        sms.findViewById(R.id.btn_login).performClick();
        assertNotNull(sms.findViewById(R.id.tv_protocol).getAnimation());
        assertEquals(app().getString(R.string.check_agreement), toast());
        click(sms.findViewById(R.id.cb_protocol));
        // Because wrong(code) always differs from code, cloud must reject it and no activity may
        // start.
        signIn(wrong(code));
        waitFor(() -> "wrong verification code".equals(toast()));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        signIn(code);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent peeked just before; main must get from=login
        // and the SMS screen must finish.
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(VeldefenMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("login", main.getStringExtra("from"));
        assertTrue(sms.isFinishing());
    }

    // 60 -> 1 once a second, then Get again.
    @Test
    public void codeCountdown() {
        String account = newAccount();
        requestCode(account);
        // Trace: the button shows 60 and is disabled; after 1 tick it reads 59, after 58 more it
        // reads 1, and one more tick restores Get and enables it.
        assertFalse(get().isEnabled());
        tick(1);
        assertEquals("59", get().getText().toString());
        tick(58);
        assertEquals("1", get().getText().toString());
        tick(1);
        assertEquals(app().getString(R.string.get), get().getText().toString());
        assertTrue(get().isEnabled());
        // A second request succeeds once the countdown has ended.
        requestCode(account);
    }

    // Unknown address -> Next, password, personal info (required, rooms in order), main.
    @Test
    public void registerNewAccount() {
        String account = newAccount();
        String code = requestCode(account);
        // An account unknown to cloud turns the button label into next.
        assertEquals(app().getString(R.string.next), login());
        click(sms.findViewById(R.id.cb_protocol));
        signIn(code);
        SetPasswordActivity pwd = waitStarted(SetPasswordActivity.class);
        // "12345" leaves confirm disabled, while "secret9" is accepted.
        type(pwd, R.id.et_password, "12345");
        assertFalse(pwd.findViewById(R.id.btn_confirm).isEnabled());
        type(pwd, R.id.et_password, "secret9");
        click(pwd.findViewById(R.id.btn_confirm));
        SetPersonalInfoActivity info = waitStarted(SetPersonalInfoActivity.class);
        LinearLayout rows = info.findViewById(R.id.ll_container);
        View confirm = info.findViewById(R.id.btn_confirm);
        // Children 1 to 3 of ll_container are nickname, home name and first room, in that order.
        // Each is blanked in turn and confirm must show that field's empty toast. The value is
        // then restored before the next field.
        int[] toasts = {R.string.nick_name_empty_hint, R.string.add_home_name_empty, R.string.add_room_name_empty};
        String[] values = {"Bo", "Lake House", "Hall", "Den", "Attic"};
        for (int i = 0; i < 3; i++) {
            type(rows.getChildAt(i + 1), R.id.et_label_value, "");
            click(confirm);
            assertEquals(app().getString(toasts[i]), toast());
            type(rows.getChildAt(i + 1), R.id.et_label_value, values[i]);
        }
        // Each add-room tap appends a row. For i=3 the new child 4 must be labelled "Room 2", and
        // for i=4 child 5 must be labelled "Room 3".
        for (int i = 3; i < 5; i++) {
            click(info.findViewById(R.id.tv_add_room));
            type(rows.getChildAt(i + 1), R.id.et_label_value, values[i]);
            assertEquals("Room " + (i - 1) + "\n", texts(rows.getChildAt(i + 1).findViewById(R.id.tv_label)));
        }
        click(confirm);
        VeldefenMainActivity main = waitStarted(VeldefenMainActivity.class);
        // (?s) lets .* span newlines, so the regex checks that the home name and the three rooms
        // appear in this order, both in cloud's houses JSON and in the main screen's text.
        String home = "(?s).*Lake House.*Hall.*Den.*Attic.*";
        assertTrue(cloud.houses(account).toJSONString().matches(home));
        waitFor(() -> texts(main.getWindow().getDecorView()).matches(home));
    }
}
