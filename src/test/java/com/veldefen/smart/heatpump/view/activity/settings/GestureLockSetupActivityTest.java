/*
 * Tests the gesture-lock setup screen by sending touch events to its pattern view. It also checks
 * how the pattern is stored. `draw` turns cell numbers into points at the centres of a 3×3 grid
 * laid over the view. The setup test then checks the hint colour and that nothing is stored until
 * a pattern is drawn twice the same way. It also checks the stored mode and encoded pattern
 * afterwards.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class GestureLockSetupActivityTest extends AppTest {

    /** After the screen's 0.7 s delay, draws cells 1..9 (row * 3 + column + 1). */
    public static void draw(Activity activity, int... cells) {
        // Waiting 800 ms goes past the 0.7 s delay, so the touches arrive after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        View view = activity.findViewById(R.id.lock_pattern);
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Integer division picks the row; for example cell 6 gives x = (5 % 3 + .5) * w = 2.5w
            // and y = (5 / 3 + .5) * h = 1.5h, the middle of the right column.
            float x = ((cells[i] - 1) % 3 + .5f) * w, y = ((cells[i] - 1) / 3 + .5f) * h;
            // The first cell starts the gesture with ACTION_DOWN and later cells extend it with
            // ACTION_MOVE.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // ACTION_UP at the last point ends the gesture; with no cells the loop never runs and
            // no touch is sent.
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Three cells refused, a differing second draw retried, then stored. */
    @Test
    public void setupStoresTheConfirmedPattern() {
        signedIn("Home", "Kitchen");
        Activity setup = Robolectric.buildActivity(GestureLockSetupActivity.class).setup().get();
        TextView hint = setup.findViewById(R.id.draw_instruction);
        assertEquals("Draw an unlock pattern", hint.getText().toString());
        draw(setup, 1, 2, 3);
        assertEquals(setup.getColor(R.color.security_error_color), hint.getCurrentTextColor());
        // 1236 is the first pattern; the differing 1235 that follows is refused while the first is
        // kept.
        draw(setup, 1, 2, 3, 6);
        draw(setup, 1, 2, 3, 5);
        assertFalse(setup.isFinishing());
        assertEquals(SecurityMode.SECURITY_MODE_NONE, SecuritySettingUtils.getCurrentSecurityMode());
        // Repeating 1236 confirms it; the empty `draw` then only idles the looper so the screen's
        // delayed steps run and it finishes.
        draw(setup, 1, 2, 3, 6);
        draw(setup);
        assertTrue(setup.isFinishing());
        assertEquals(SecurityMode.SECURITY_MODE_GESTURE, SecuritySettingUtils.getCurrentSecurityMode());
        assertEquals(SecuritySettingUtils.encodePatternCode("1236"), SecuritySettingUtils.getGesturePattern());
    }

    /** A one-way hash of the cells in order. */
    @Test
    public void encodingIsOneWayAndOrdered() {
        String code = SecuritySettingUtils.encodePatternCode("1236");
        // The code always has 64 characters, whatever the pattern's length.
        assertEquals(64, code.length());
        assertFalse(code.contains("1236"));
        assertEquals(code, SecuritySettingUtils.encodePatternCode("1236"));
        // Reversing the cells gives a different code, so order is part of the encoding.
        assertNotEquals(code, SecuritySettingUtils.encodePatternCode("6321"));
    }
}
