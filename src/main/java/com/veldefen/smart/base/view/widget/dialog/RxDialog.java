package com.veldefen.smart.base.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.veldefen.smart.heatpump.R;

/**
 * Base dialog with the shared RxDialogTheme and an optional default window animation.
 */
public class RxDialog extends Dialog {

    public RxDialog(Context context) {
        super(context, R.style.RxDialogTheme);
        // Must run before any setContentView, which subclasses call right after super(), or the
        // window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Skipped when getWindow() returns null; the animation can only be changed here, per
        // subclass.
        if (window != null && isShowDefaultAnimation()) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    /** Subclasses return false to keep the window without the default animation. */
    protected boolean isShowDefaultAnimation() {
        return true;
    }
}
