/*
 * Checks when VeldefenMainActivity asks for the gesture pattern. openMain builds the main screen
 * with a given "from" extra. It then drains the started-activity queue and returns the first
 * intent with no explicit component, or null. The tests resolve that intent through the package
 * manager to confirm it targets GestureVerifyActivity. The stored pattern is encoded with
 * SecuritySettingUtils and matched against taps made by GestureLockSetupActivityTest.draw.
 */
package com.veldefen.smart.heatpump.view.activity.main;

import static com.veldefen.smart.heatpump.view.activity.settings.GestureLockSetupActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;
import com.veldefen.smart.heatpump.view.activity.settings.GestureVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainGestureLockTest extends AppTest {

    private static Intent openMain(String from) {
        Robolectric.buildActivity(VeldefenMainActivity.class,
                new Intent(app(), VeldefenMainActivity.class).putExtra("from", from)).setup();
        Intent next;
        // Intents with an explicit component are consumed and skipped, so only an implicit request
        // is returned; null means none was started.
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) return next;
        }
        return null;
    }

    /** Gesture mode on: main asks; wrong shows Wrong, right lets in. */
    @Test
    public void mainAsksForThePattern() {
        signedIn("Home", "Hall");
        SecuritySettingUtils.setGesturePattern(SecuritySettingUtils.encodePatternCode("14789"));
        SecuritySettingUtils.setSecurityMode(SecurityMode.SECURITY_MODE_GESTURE);
        // Gesture mode is on and there is no from extra, so main must send the verify request.
        Intent ask = openMain(null);
        assertEquals(GestureVerifyActivity.class.getName(),
                app().getPackageManager().resolveActivity(ask, 0).activityInfo.name);
        Activity verify = Robolectric.buildActivity(GestureVerifyActivity.class, ask).setup().get();
        // Idling the main looper lets posted work run before the instruction text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = verify.findViewById(R.id.draw_instruction);
        assertEquals("Draw your pattern to unlock", hint.getText().toString());
        // 1,4,7,8 stops short of the final 9 in the stored "14789", so the screen stays open with
        // the wrong-pattern hint. The full 1,4,7,8,9 finishes it.
        draw(verify, 1, 4, 7, 8);
        assertFalse(verify.isFinishing());
        assertEquals("Wrong pattern, try again", hint.getText().toString());
        draw(verify, 1, 4, 7, 8, 9);
        assertTrue(verify.isFinishing());
    }

    /** No check without gesture mode or after sign-in; back keeps the check. */
    @Test
    public void gestureBranches() {
        signedIn("Home");
        SecuritySettingUtils.setGesturePattern(SecuritySettingUtils.encodePatternCode("1235"));
        // A pattern is stored but the mode is not gesture, so no request is made.
        assertNull(openMain(null));
        SecuritySettingUtils.setSecurityMode(SecurityMode.SECURITY_MODE_GESTURE);
        // from=login skips the check even in gesture mode.
        assertNull(openMain("login"));
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class).setup().get();
        // Back is consumed on the verify screen, so it stays open.
        verify.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(verify.isFinishing());
    }
}
