package com.veldefen.smart.heatpump.view.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.HttpPathConstant;
import com.veldefen.smart.heatpump.view.activity.webview.PrivateProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VeldefenSplashActivityTest extends AppTest {

    /** J1: the privacy dialog, its two links, Agree stores the flag and the next launch skips it. */
    @Test
    public void firstLaunchAsksForConsentOnce() {
        ActivityController<VeldefenSplashActivity> splash = Robolectric.buildActivity(VeldefenSplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // each span covers exactly its keyword and opens its own page
        for (ClickableSpan span : spans) {
            String word = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            Intent page = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(PrivateProtocolActivity.class.getName(), page.getComponent().getClassName());
            String expected = word.equals(splash.get().getString(R.string.agreement))
                    ? HttpPathConstant.userAgreementUrl : HttpPathConstant.privacyProtocolUrl;
            assertEquals(expected, page.getStringExtra("url"));
        }
        click(dialog.findViewById(R.id.tv_agree));
        assertTrue(SPStaticUtils.getBoolean("if_agree_privacy"));
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        Robolectric.buildActivity(VeldefenSplashActivity.class).setup();
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next == null || !next.isShowing() || next.findViewById(R.id.tv_agree) == null);
    }

    @Test
    public void exitClosesTheApp() {
        ActivityController<VeldefenSplashActivity> splash = Robolectric.buildActivity(VeldefenSplashActivity.class).setup();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit));
        assertTrue(splash.get().isFinishing());
        assertFalse(SPStaticUtils.getBoolean("if_agree_privacy"));
    }
}
