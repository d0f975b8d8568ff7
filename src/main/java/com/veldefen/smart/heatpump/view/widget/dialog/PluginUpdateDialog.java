/*
 * Non-cancelable dialog showing plugin download progress as a bar and a percent label.
 */
package com.veldefen.smart.heatpump.view.widget.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialog;
import com.veldefen.smart.heatpump.R;

/**
 * Progress of a device plugin download; closed by its owner when the download ends.
 */
public class PluginUpdateDialog extends RxDialog {

    private final ProgressBar progressBar;
    private final TextView tvPercent;

    public PluginUpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_plugin_update);
        // Back and outside taps cannot close it, so only the owner can.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_plugin_update_title)).setText(LangUtils.getString("plugin_downloading"));
        progressBar = findViewById(R.id.pb_plugin_progress);
        tvPercent = findViewById(R.id.tv_plugin_percent);
        // Starts both the bar and the label at 0%.
        updateProgress(0f);
    }

    /** fraction is 0..1. */
    public void updateProgress(float fraction) {
        // The fraction is rounded to a whole percent and clamped: 0.456 becomes 46, and 1.2
        // becomes 100.
        int percent = Math.max(0, Math.min(100, Math.round(fraction * 100)));
        progressBar.setProgress(percent);
        tvPercent.setText(percent + "%");
    }
}
