/*
 * Tests the splash flow: the privacy consent dialog and its two links, the camera permission
 * dialog, and the brand scan screen. It also checks routing to SMS sign-in or the main screen.
 * Shared preferences carry the state between launches: `if_agree_privacy` records consent, and
 * `select_brand`, `brand_name` and `brand_logo` record the brand choice. The dialog helpers read
 * `ShadowDialog.getLatestDialog`, so each check looks at whichever dialog was created last.
 */
package com.veldefen.smart.heatpump.view.activity.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.view.activity.config.VeldefenBrandActivity;
import com.veldefen.smart.heatpump.view.activity.login.LoginBySmsActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VeldefenSplashActivityTest extends AppTest {

    private static ActivityController<VeldefenSplashActivity> launch() {
        // `setup()` runs the activity through create, start and resume, so the dialogs shown on
        // launch already exist when it returns.
        return Robolectric.buildActivity(VeldefenSplashActivity.class).setup();
    }

    private static void scan(String code) {
        VeldefenBrandActivity scan = waitStarted(VeldefenBrandActivity.class);
        ((EditText) scan.findViewById(R.id.et_scan_content)).setText(code);
        click(scan.findViewById(R.id.btn_scan));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so the `contains` checks fail instead
        // of throwing.
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    // The privacy dialog, its two links, Agree stores the flag and goes on (no camera: its
    // dialog); the next launch skips the privacy dialog.
    @Test
    public void firstLaunchAsksForConsentOnce() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // each span covers exactly its keyword and opens its own page
        String[] words = {app().getString(R.string.agreement), app().getString(R.string.privacy)};
        String[] urls = {HttpPathConstant.userAgreementUrl, HttpPathConstant.privacyProtocolUrl};
        for (int i = 0; i < 2; i++) {
            // Each span must cover exactly its keyword in the content text.
            assertEquals(words[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // Calls the span directly, as a tap on the link would, and checks the page opened for
            // it.
            spans[i].onClick(content);
            WebView page = waitStarted(PrivateProtocolActivity.class).findViewById(R.id.web_view);
            assertEquals(urls[i], shadowOf(page).getLastLoadedUrl());
        }
        click(dialog.findViewById(R.id.tv_agree));
        assertTrue(SPStaticUtils.getBoolean("if_agree_privacy"));
        assertFalse(dialog.isShowing());
        // Without camera permission, agreeing replaces the privacy dialog with a new camera
        // permission dialog.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialogText().contains(app().getString(R.string.request_camera_permission)));

        // Resetting the shadow forgets earlier dialogs, so the next check sees only those from the
        // second launch.
        ShadowDialog.reset();
        launch();
        assertFalse(dialogText().contains(app().getString(R.string.privacy_content)));
    }

    @Test
    public void exitClosesTheApp() {
        ActivityController<VeldefenSplashActivity> splash = launch();
        // Exit finishes the splash screen without storing consent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
        assertTrue(splash.get().isFinishing());
        assertFalse(SPStaticUtils.getBoolean("if_agree_privacy"));
    }

    // Unknown code -> Scan again; a known one is stored (2), SMS sign-in shows its logo.
    @Test
    public void brandByQrCode() {
        agreed();
        // With the camera granted there is no permission dialog, and the scan screen opens
        // directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        cloud.addBrand("QR-77", "/brand/QR-77.png", "Testbrand");
        ActivityController<VeldefenSplashActivity> splash = launch();
        scan("QR-00");
        waitFor(() -> dialogText().contains(app().getString(R.string.brand_not_exist)));
        // Dismissing the not-found dialog leaves the scan screen open for a second scan.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        scan("QR-77");
        LoginBySmsActivity sms = waitStarted(LoginBySmsActivity.class);
        // A scanned, known brand is stored as 2 with its name and logo path, and the splash screen
        // is closed.
        assertEquals(2, SPStaticUtils.getInt("select_brand"));
        assertEquals("Testbrand", SPStaticUtils.getString("brand_name"));
        assertTrue(SPStaticUtils.getString("brand_logo").endsWith("/brand/QR-77.png"));
        assertTrue(splash.get().isFinishing());
        assertEquals(View.VISIBLE, sms.findViewById(R.id.iv_logo).getVisibility());
    }

    // No camera -> settings dialog, back with it -> scan; Skip stores 3.
    @Test
    public void refusedCameraThenSkip() {
        agreed();
        ActivityController<VeldefenSplashActivity> splash = launch();
        assertTrue(dialogText().contains(app().getString(R.string.request_camera_permission)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // The dialog's sure button opens the system app-details settings for this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming makes the splash screen check the permission again, which now leads
        // to the scan screen.
        splash.pause().resume();
        click(waitStarted(VeldefenBrandActivity.class).findViewById(R.id.btn_skip));
        assertNotNull(started(LoginBySmsActivity.class));
        assertEquals(3, SPStaticUtils.getInt("select_brand"));
    }

    // No token -> SMS sign-in; a stored token -> main screen.
    @Test
    public void laterLaunchRoutesByToken() {
        agreed();
        // With a brand already stored and no token, launch goes straight to SMS sign-in.
        SPStaticUtils.put("select_brand", 3);
        launch();
        assertNotNull(started(LoginBySmsActivity.class));
        signedIn("Home", "Hall");
        SPStaticUtils.put("select_brand", 2);
        // After sign-in has stored a token, the same launch opens the main screen instead.
        launch();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VeldefenMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
