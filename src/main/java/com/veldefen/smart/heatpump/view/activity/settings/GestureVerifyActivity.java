package com.veldefen.smart.heatpump.view.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;
import com.veldefen.smart.heatpump.view.widget.gesture.LockPatternView;

import java.util.List;

/**
 * Asks for the gesture pattern (action com.veldefen.smart.heatpump.gesture_verify). A match
 * finishes; a wrong one shows Wrong and asks again. It has no title bar, and back leaves the app
 * instead of revealing it.
 */
public class GestureVerifyActivity extends AppCompatActivity implements LockPatternView.OnPatternListener {

    /** How long the Wrong state stays before the pattern is cleared. */
    private static final int DELAY = 700;

    /**
     * Main-looper handler for the delayed reset; its queue is emptied in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView mDrawInstruction;
    private LockPatternView mLockPatternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        mDrawInstruction = findViewById(R.id.draw_instruction);
        mLockPatternView = findViewById(R.id.lock_pattern);
        mLockPatternView.setOnPatternListener(this);
        showPrompt();
        // Back sends the whole task to the background instead of finishing, so the screen under
        // this one cannot be reached without a match.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                moveTaskToBack(true);
            }
        });
    }

    /**
     * Returns the screen to its waiting state; runs at start and after every wrong pattern.
     */
    private void showPrompt() {
        mDrawInstruction.setText(LangUtils.getString("gesture_verify_hint"));
        mDrawInstruction.setTextColor(getResources().getColor(R.color.security_normal_color));
        mLockPatternView.clearPattern();
        mLockPatternView.enableInput();
    }

    // Only the finished pattern matters here.
    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The drawn pattern is encoded the same way as the stored one and the two encoded strings
        // are compared; a null encoding always counts as wrong.
        String encoded = SecuritySettingUtils.encodePatternCode(LockPatternView.patternToString(pattern));
        if (encoded != null && encoded.equals(SecuritySettingUtils.getGesturePattern())) {
            finish();
            return;
        }
        // Input pauses while Wrong shows, then the prompt comes back.
        mLockPatternView.disableInput();
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        mDrawInstruction.setText(LangUtils.getString("gesture_wrong"));
        mDrawInstruction.setTextColor(getResources().getColor(R.color.security_error_color));
        // After DELAY, 700 ms, the prompt and input come back.
        handler.postDelayed(this::showPrompt, DELAY);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending reset so it never touches the views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
