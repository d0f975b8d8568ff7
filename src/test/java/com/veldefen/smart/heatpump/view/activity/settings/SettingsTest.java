/*
 * Tests the app settings, account security, debug and feedback screens against the `cloud`
 * fixture. Helpers open activities, read settings rows by RecyclerView child index, type into
 * `DotEditText` fields, request codes, and read the sent code back from the fixture.
 * `assertSignedOut` checks the same end state after logout, a password change and account
 * deletion: the main screen is started, the user id is 0 and the stored token is gone.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;
import com.veldefen.smart.heatpump.view.activity.login.SetPasswordActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.widget.edittext.DotEditText;
import com.veldefen.smart.heatpump.vm.login.LoginResultHandler;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    private static AppSettingActivity settings(int rows) {
        AppSettingActivity a = open(AppSettingActivity.class);
        // Waits until exactly `rows` children exist: child rows-1 is present and child rows is
        // not, so `settings(3)` expects rows 0 to 2.
        waitFor(() -> row(a, rows - 1) != null && row(a, rows) == null);
        return a;
    }

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static boolean logSwitchOn(Activity a) {
        // The switch in row 2 controls device-log collection, the `collectDeviceLog` value checked
        // in the cloud.
        return ((CompoundButton) row(a, 2).findViewById(R.id.switch_button)).isChecked();
    }

    private static String toast() {
        // `String.valueOf` turns a missing toast into "null" instead of throwing, and `trim` drops
        // the trailing newline so plain messages compare.
        return String.valueOf(latestToast()).trim();
    }

    private static View row(Activity a, int position) {
        // Idling 20 ms lets pending layout passes run; `getChildAt` returns null past the last
        // child, and a child index matches the row position only while every row fits on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    private static void type(Activity a, int dotId, String text) {
        ((DotEditText) a.findViewById(dotId)).setInput(text);
    }

    private static void getCode(Activity a, int dotId) {
        // The get-code button sits inside the input widget, hence the nested lookup.
        View get = a.findViewById(dotId).findViewById(R.id.tv_right_btn);
        click(get);
        // The button turning disabled is taken as the sign that the code request went out.
        waitFor(() -> !get.isEnabled());
    }

    private static void assertSignedOut(Activity from) {
        // `getNextStartedActivity` consumes the intent it returns.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(VeldefenMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("intent_action", -1));
        assertEquals(0, UserCacheBean.UserInfoBean.getInstance().getUserId());
        assertFalse(SPStaticUtils.contains("accessToken"));
    }

    /** A wrong code (cloud's message, screen stays), then the sent one; submit sends the typed code. */
    private static void wrongThenRightCode(Activity a, int dotId, String to, Runnable submit) {
        String code = cloud.lastCode(to);
        // Swaps the first character so the typed code always differs from the sent one: "123456"
        // becomes "223456", and any code not starting with '1' gets a '1'.
        type(a, dotId, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        submit.run();
        waitFor(() -> "wrong verification code".equals(toast()));
        // A wrong code must leave the screen open so the right one can be typed.
        assertFalse(a.isFinishing());
        type(a, dotId, code);
        submit.run();
    }

    /** Confirm shows a new warning dialog; its sure button deletes. */
    private static void confirmDelete(View confirm) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(confirm);
        Dialog warning = ShadowDialog.getLatestDialog();
        // `getLatestDialog` returns the most recently created dialog, so a differing instance
        // shows that confirm built a new one.
        assertNotSame(before, warning);
        assertTrue(warning.isShowing());
        assertTrue(texts(warning.getWindow().getDecorView()).startsWith("Warning\n"));
        click(warning.findViewById(R.id.tv_sure));
    }

    /** Logout signs out even when the cloud refuses the session. */
    @Test
    public void settingsRowsLogSwitchAndLogout() {
        String account = signedIn("Home", "Hall");
        AppSettingActivity a = settings(3);
        assertTrue(texts(row(a, 0)).startsWith("Account security"));
        assertEquals("Email\n" + account + "\n", texts(row(a, 1)));
        assertFalse(logSwitchOn(a));
        click(row(a, 2).findViewById(R.id.switch_button));
        // The switch change is confirmed in the cloud's account record before a new settings
        // screen is opened to read it back.
        waitFor(() -> cloud.accountInfo(account).getIntValue("collectDeviceLog") == 1);
        AppSettingActivity reopened = settings(3);
        waitFor(() -> logSwitchOn(reopened));

        click(row(a, 0));
        assertNotNull(started(AccountSecurityActivity.class));

        click(a.findViewById(R.id.tv_logout));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertSignedOut(a);

        // Signs in again after the logout above so the second logout starts from a live session.
        signedIn("Home");
        AppSettingActivity b = settings(3);
        // A token the cloud refuses; logout must still clear the session and open the main screen.
        RetrofitSDK.getInstance().setAuthorization("stale");
        click(b.findViewById(R.id.tv_logout));
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertSignedOut(b);
    }

    /** Debug settings and the developer-mode row; the upload switch shows the stored value. */
    @Test
    public void developerRowAndDebugSettings() {
        signedIn("Home");
        // The `developer_mode` flag adds a fourth row, so the next screen waits for 4 rows.
        SPStaticUtils.put("developer_mode", true);
        AppSettingActivity a = settings(4);
        assertEquals("Debug settings\n\n", texts(row(a, 3)));
        click(row(a, 3));
        DebugSettingActivity debug = started(DebugSettingActivity.class);
        Switch upload = debug.findViewById(R.id.switch_log_upload);
        assertFalse(upload.isChecked());
        click(upload);
        // The upload switch writes its state to the `upload_log_to_server` preference at once, and
        // a fresh screen reads it back.
        assertTrue(SPStaticUtils.getBoolean("upload_log_to_server"));
        DebugSettingActivity again = open(DebugSettingActivity.class);
        assertTrue(((Switch) again.findViewById(R.id.switch_log_upload)).isChecked());

        click(again.findViewById(R.id.ll_rn_debug_setting));
        RNDebugSettingActivity rn = started(RNDebugSettingActivity.class);
        ((EditText) rn.findViewById(R.id.et_rn_server_url)).setText(" http://10.0.0.5:8081 ");
        click(rn.findViewById(R.id.switch_rn_debug));
        click(rn.findViewById(R.id.btn_rn_save));
        assertEquals("Done", toast());
        RNDebugSettingActivity rn2 = open(RNDebugSettingActivity.class);
        // The spaces around the typed server address are trimmed before it is saved.
        assertEquals("http://10.0.0.5:8081", ((EditText) rn2.findViewById(R.id.et_rn_server_url)).getText().toString());
        assertTrue(((Switch) rn2.findViewById(R.id.switch_rn_debug)).isChecked());

        TextView exit = again.findViewById(R.id.right_title);
        assertEquals("退出", exit.getText().toString());
        click(exit);
        // The right title leaves developer mode: it clears the flag and closes the debug screen,
        // and settings goes back to 3 rows.
        assertFalse(SPStaticUtils.getBoolean("developer_mode"));
        assertTrue(again.isFinishing());
        settings(3);
    }

    /** Account security, code (kind 2), a wrong code, new password, signed out. */
    @Test
    public void changePassword() {
        String account = signedIn("Home");
        click(open(AccountSecurityActivity.class).findViewById(R.id.item_set_new_pwd));
        VerifyOldPhoneOrEmailActivity verify = started(VerifyOldPhoneOrEmailActivity.class);
        assertEquals("Enter the verification code sent to " + account.substring(0, 2) + "***@example.org",
                ((TextView) verify.findViewById(R.id.tv_tips)).getText().toString());
        View next = verify.findViewById(R.id.btn_next);
        // With no code typed, Next is refused at once with a prompt, before any code is requested.
        click(next);
        assertEquals("Please enter the verification code", toast());
        getCode(verify, R.id.et_code_input);
        wrongThenRightCode(verify, R.id.et_code_input, account, () -> click(next));
        SetPasswordActivity set = waitStarted(SetPasswordActivity.class);
        type(set, R.id.et_password, "newpass1");
        click(set.findViewById(R.id.btn_confirm));
        waitFor(set::isFinishing);
        assertEquals("Password changed. Please sign in with the new password.", toast());
        assertSignedOut(set);
        // The cloud holds the password encrypted the same way the client encrypts it at sign-in.
        assertEquals(LoginEncryptUtils.encryptPassword(account, "newpass1"), cloud.accountInfo(account).getString("password"));
    }

    /** Old address (kind 4), an invalid new one refused, the new one with its code (a wrong one first). */
    @Test
    public void changeEmail() {
        String old = signedIn("Home");
        // Row 1 of settings is the Email row, which opens verification of the old address.
        click(row(settings(3), 1));
        VerifyOldPhoneOrEmailActivity verify = started(VerifyOldPhoneOrEmailActivity.class);
        assertEquals(2, verify.getIntent().getIntExtra("type", 0));
        getCode(verify, R.id.et_code_input);
        type(verify, R.id.et_code_input, cloud.lastCode(old));
        click(verify.findViewById(R.id.btn_next));
        SetPhoneOrEmailActivity set = waitStarted(SetPhoneOrEmailActivity.class);
        // The verification screen closes once the new-address screen starts.
        assertTrue(verify.isFinishing());
        type(set, R.id.et_new_phone_or_email, "not-an-email");
        // An invalid address is refused by the get-code button with a toast and no cloud round
        // trip.
        click(set.findViewById(R.id.et_new_phone_or_email).findViewById(R.id.tv_right_btn));
        assertEquals("Please enter a valid email address", toast());
        // `newAccount` supplies an address not yet in use, which receives the new code.
        String fresh = newAccount();
        type(set, R.id.et_new_phone_or_email, fresh);
        getCode(set, R.id.et_new_phone_or_email);
        wrongThenRightCode(set, R.id.et_code_input, fresh, () -> click(set.findViewById(R.id.btn_ok)));
        waitFor(set::isFinishing);
        assertEquals("Done", toast());
        assertEquals(fresh, UserCacheBean.UserInfoBean.getInstance().getUserEmail());
        // A freshly opened settings screen shows the new address in its Email row.
        assertEquals("Email\n" + fresh + "\n", texts(row(settings(3), 1)));
    }

    /** Confirm needs a sent code and 6 characters; each confirm asks through the warning dialog. */
    @Test
    public void deleteAccount() {
        String account = signedIn("Home");
        click(open(AccountSecurityActivity.class).findViewById(R.id.item_account_cancellation));
        AccountLogicDeleteActivity del = started(AccountLogicDeleteActivity.class);
        View confirm = del.findViewById(R.id.btn_confirm);
        type(del, R.id.et_sms_input, "123456");
        // Confirm stays disabled with six characters typed until a code has been requested.
        assertFalse(confirm.isEnabled());
        getCode(del, R.id.et_sms_input);
        type(del, R.id.et_sms_input, "12345");
        // After a code has been sent, five characters still keep confirm disabled.
        assertFalse(confirm.isEnabled());
        // Both the wrong and the right attempt go through the warning dialog, so each confirm
        // click must raise a new one.
        wrongThenRightCode(del, R.id.et_sms_input, account, () -> confirmDelete(confirm));
        waitFor(() -> shadowOf(del).peekNextStartedActivity() != null);
        assertSignedOut(del);
        assertTrue(cloud.accountInfo(account).getBooleanValue("deleted"));
        boolean[] refused = {false};
        // The deleted account must be refused at sign-in; only the error callback sets the flag.
        LoginResultHandler.login(account, LoginEncryptUtils.encryptPassword(account, "secret1"), null)
                .subscribe(d -> { }, e -> refused[0] = true);
        waitFor(() -> refused[0]);
    }

    /** Empty feedback refused; text sent, screen closes. */
    @Test
    public void feedback() {
        signedIn("Home");
        FeedbackActivity a = open(FeedbackActivity.class);
        // Submitting empty feedback is refused locally with a prompt and the screen stays open.
        click(a.findViewById(R.id.btn_submit));
        assertEquals("Please enter your feedback", toast());
        ((EditText) a.findViewById(R.id.et_feedback)).setText("The pump hums at night");
        click(a.findViewById(R.id.btn_submit));
        waitFor(a::isFinishing);
        assertEquals("Thank you for your feedback", toast());
        assertTrue(cloud.suggestions().contains("The pump hums at night"));
    }
}
