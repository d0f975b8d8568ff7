/*
 * Tests the About screen: version label, update check, policy links and a developer-mode unlock by
 * logo taps. check stages a latest-app record in cloud, or none, and resets recorded dialogs and
 * toasts. It then taps the update row and waits until the latest dialog is an AppUpdateDialog or
 * has been dismissed, returning the update dialog or null. The test object registers itself on
 * RxBus so on() captures the DeveloperModeEvent, and it unregisters at the end.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPStaticUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.model.event.DeveloperModeEvent;
import com.veldefen.smart.heatpump.view.widget.dialog.AppUpdateDialog;
import com.veldefen.smart.heatpump.view.widget.dialog.DeveloperPswVerifyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AboutUsActivityTest extends AppTest {
    private AboutUsActivity about;
    /**
     * Set by on() when RxBus delivers the event; null until then.
     */
    private DeveloperModeEvent event;

    @Subscribe
    public void on(DeveloperModeEvent e) {
        event = e;
    }

    private void open() {
        signedIn("Home");
        about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so trim never fails.
        return String.valueOf(latestToast()).trim();
    }

    /** The update check: the dialog it shows, or null. */
    private Dialog check(Integer versionIdentify, int isForce) {
        // versionNo is "2.0." plus the identifier, so 26 gives "2.0.26"; null clears the record.
        cloud.setLatestApp(versionIdentify == null ? null : JSON.parseObject("{versionIdentify:" + versionIdentify
                + ",versionNo:'2.0." + versionIdentify + "',versionContent:'Quieter fan',isForce:" + isForce + "}"));
        ShadowDialog.reset();
        ShadowToast.reset();
        click(about.findViewById(R.id.layout_update));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog || !ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown instanceof AppUpdateDialog ? shown : null;
    }

    private String updateLabel() {
        return ((TextView) about.findViewById(R.id.layout_update).findViewById(R.id.tv_label_value)).getText().toString();
    }

    /** Version label, update check both ways (26 > 25, forced not cancellable, store), pages. */
    @Test
    public void versionUpdateAndPages() {
        open();
        assertEquals("Version 1.2.4  03291544.25", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        // 25 gives no dialog, the Latest version label and a toast. 26 gives a cancellable dialog
        // and sets the label to its version.
        assertNull(check(25, 1));
        assertEquals("Latest version", updateLabel());
        assertEquals("You already have the latest version", toast());

        Dialog optional = check(26, 0);
        assertTrue(optional.isShowing());
        assertTrue(shadowOf(optional).isCancelable());
        assertTrue(texts(optional.getWindow().getDecorView()).contains("2.0.26\nQuieter fan\nUpdate"));
        assertEquals("2.0.26", updateLabel());
        // Back dismisses the optional dialog. The forced one ignores back and closes only through
        // its update button, which opens the Play Store listing.
        optional.onBackPressed();
        assertFalse(optional.isShowing());

        Dialog forced = check(27, 1);
        assertFalse(shadowOf(forced).isCancelable());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        click(forced.findViewById(R.id.btn_update));
        assertFalse(forced.isShowing());
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=com.veldefen.overseas.smart", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        cloud.setLatestApp(null);

        // Each policy row opens a page whose url extra is that policy's address.
        click(about.findViewById(R.id.layout_privacy));
        assertEquals(HttpPathConstant.privacyProtocolUrl, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
        click(about.findViewById(R.id.layout_agreement));
        assertEquals(HttpPathConstant.userAgreementUrl, shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    private void tapLogo(int times, long apartMs) {
        // The looper is advanced apartMs before each tap, so taps are apartMs apart in virtual
        // time.
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(apartMs));
            click(about.findViewById(R.id.logo));
        }
    }

    /** Six logo taps within 2 s (not 2.05 s) ask for the password; empty, wrong, then right. */
    @Test
    public void sixTapsTurnDeveloperModeOn() {
        open();
        RxBus.get().register(this);
        ShadowDialog.reset();
        // Starts from three quiet seconds, longer than the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Six taps 410 ms apart span 5 × 410 = 2050 ms, just over two seconds, so no dialog
        // appears.
        tapLogo(6, 410);
        tapLogo(1, 3000);
        assertNull(ShadowDialog.getLatestDialog());
        // One tap after a 3 s gap plus five taps 400 ms apart make six taps spanning 5 × 400 =
        // 2000 ms, which opens the dialog.
        tapLogo(5, 400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeveloperPswVerifyDialog && dialog.isShowing());

        // An empty password only shows a toast.
        click(dialog.findViewById(R.id.btn_psw_ok));
        assertEquals("Please enter the password", toast());
        EditText password = dialog.findViewById(R.id.et_developer_password);
        password.setText("wrong12");
        click(dialog.findViewById(R.id.btn_psw_ok));
        // A wrong password keeps the dialog open and leaves developer_mode false.
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(dialog.isShowing());
        assertFalse(SPStaticUtils.getBoolean("developer_mode"));
        password.setText("secret1");
        click(dialog.findViewById(R.id.btn_psw_ok));
        // The right password closes the dialog, stores developer_mode as true and posts an event
        // with enabled set.
        waitFor(() -> !dialog.isShowing());
        assertEquals("已开启工程模式", toast());
        assertTrue(SPStaticUtils.getBoolean("developer_mode"));
        waitFor(() -> event != null && event.enabled);
        RxBus.get().unregister(this);
    }
}
