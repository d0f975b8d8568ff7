/*
 * Sets up a gesture lock by having the user draw a pattern twice. LockPatternView callbacks decide
 * the outcome and post Handler messages. The handler moves through the step constants, records the
 * current one in mCurrentStep, and enables or disables input between steps with a 700 ms delay.
 * The first accepted pattern is kept in choosePattern and the second is compared with it. A match
 * encodes and stores the pattern, switches the security mode to gesture and finishes. A mismatch
 * shows the wrong state and repeats only the second draw, and onDestroy drops any pending step.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.SecurityMode;
import com.veldefen.smart.heatpump.utils.SecuritySettingUtils;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;
import com.veldefen.smart.heatpump.view.widget.gesture.LockPatternView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class GestureLockSetupActivity extends AppBaseActivity implements LockPatternView.OnPatternListener {

    /**
     * Milliseconds each step pauses before the next, so the user can see the drawn or wrong
     * pattern before the view changes.
     */
    private static final int DELAY = 700;
    /**
     * These step ids are used both as Handler message codes and as values of mCurrentStep.
     */
    private static final int FIRST_SETUP = 1;
    private static final int FIRST_SETUP_COMPLETE = 2;
    private static final int SECOND_SETUP = 3;
    private static final int SECOND_SETUP_COMPLETE = 4;
    private static final int SETUP_COMPLETE = 5;

    TextView mDrawInstruction;

    LockPatternView mLockPatternView;

    /**
     * Is 0 until the first message is handled. onPatternDetected reads it to decide which draw to
     * repeat after a too-short pattern.
     */
    private int mCurrentStep = 0;

    /**
     * A null value means no first pattern has been accepted yet; onPatternDetected uses this to
     * tell the first draw from the confirmation draw.
     */
    private List<LockPatternView.Cell> choosePattern;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FIRST_SETUP:
                    mCurrentStep = FIRST_SETUP;
                    mDrawInstruction.setTextColor(getResources().getColor(R.color.security_normal_color));
                    // Clearing it makes the next accepted draw count as the first one again.
                    choosePattern = null;
                    mLockPatternView.clearPattern();
                    mLockPatternView.enableInput();
                    break;

                case FIRST_SETUP_COMPLETE:
                    mCurrentStep = FIRST_SETUP_COMPLETE;
                    mLockPatternView.disableInput();
                    // Input stays off for 700 ms, and then SECOND_SETUP clears the view for the
                    // confirmation draw.
                    mHandler.sendEmptyMessageDelayed(SECOND_SETUP, DELAY);
                    break;

                case SECOND_SETUP:
                    mCurrentStep = SECOND_SETUP;
                    mDrawInstruction.setTextColor(getResources().getColor(R.color.security_normal_color));
                    mLockPatternView.clearPattern();
                    mLockPatternView.enableInput();
                    break;

                case SECOND_SETUP_COMPLETE:
                    mCurrentStep = SECOND_SETUP_COMPLETE;
                    // msg.obj carries the Boolean match result set in onPatternDetected.
                    if ((Boolean) msg.obj) {
                        mDrawInstruction.setVisibility(View.INVISIBLE);
                        mLockPatternView.disableInput();
                        mHandler.sendEmptyMessageDelayed(SETUP_COMPLETE, DELAY);
                    } else {
                        mDrawInstruction.setTextColor(getResources().getColor(R.color.security_error_color));
                        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        // A mismatch repeats only the second draw; choosePattern keeps the first
                        // pattern.
                        mHandler.sendEmptyMessageDelayed(SECOND_SETUP, DELAY);
                    }
                    break;

                case SETUP_COMPLETE:
                    mCurrentStep = SETUP_COMPLETE;
                    // The kept first pattern is turned into a string and encoded. The mode is set
                    // to gesture, the encoded pattern is stored, and the screen closes.
                    String patternString = LockPatternView.patternToString(choosePattern);
                    String encodedString = SecuritySettingUtils.encodePatternCode(patternString);
                    SecuritySettingUtils.setSecurityMode(SecurityMode.SECURITY_MODE_GESTURE);
                    SecuritySettingUtils.setGesturePattern(encodedString);
                    GestureLockSetupActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock_setup);
    }

    @Override
    public void initView() {
        super.initView();
        mDrawInstruction = findViewById(R.id.draw_instruction);
        mLockPatternView = findViewById(R.id.lock_pattern);
        mLockPatternView.setOnPatternListener(this);
        // Posted only after both views are looked up, because the FIRST_SETUP handling uses both
        // of them.
        mHandler.sendEmptyMessage(FIRST_SETUP);
    }

    //LockPatternView.OnPatternListener------------------start
    @Override
    public void onPatternStart() {
        Timber.d("onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Timber.d("onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        Timber.d("onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        Timber.d("onPatternDetected");
        Message message;
        // A pattern of fewer than 4 cells, for example 3, is rejected, and the current step is
        // repeated after the delay. In any other step only the wrong display is shown.
        if (pattern.size() < 4) {
            mDrawInstruction.setTextColor(getResources().getColor(R.color.security_error_color));
            if (mCurrentStep == FIRST_SETUP) {
                mHandler.sendEmptyMessageDelayed(FIRST_SETUP, DELAY);
            } else if (mCurrentStep == SECOND_SETUP) {
                mHandler.sendEmptyMessageDelayed(SECOND_SETUP, DELAY);
            }
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            return;
        }
        if (null == choosePattern) {
            // A copy is stored, so later changes to the list held by the view do not alter the
            // kept pattern.
            choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
            Timber.d("choosePattern = " + Arrays.toString(choosePattern.toArray()));
            mHandler.sendEmptyMessage(FIRST_SETUP_COMPLETE);
        } else {
            Timber.d("choosePattern = " + Arrays.toString(choosePattern.toArray()));
            Timber.d("pattern = " + Arrays.toString(pattern.toArray()));
            boolean isSamePattern = false;
            // List.equals compares the cells one by one in order, so the same cells drawn in a
            // different order count as a mismatch.
            if (choosePattern.equals(pattern)) {
                Timber.d("pattern = " + Arrays.toString(pattern.toArray()));
                isSamePattern = true;
            }
            message = Message.obtain();
            message.what = SECOND_SETUP_COMPLETE;
            message.obj = isSamePattern;
            mHandler.sendMessage(message);
        }
    }
    //LockPatternView.OnPatternListener------------------end

    @Override
    protected void onDestroy() {
        if (null != mHandler) {
            // Removing queued messages stops a delayed step, such as SETUP_COMPLETE, from storing
            // a pattern or touching views after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
