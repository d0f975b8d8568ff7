/*
 * Builds the update prompt: chained setters fill the version texts, the Update button forwards
 * clicks to the registered listener, and updateProgress reveals and advances the progress bar
 * while a download runs.
 */
package com.veldefen.smart.heatpump.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialog;
import com.veldefen.smart.heatpump.R;

/**
 * New app version: version number, release notes, an Update button and a download progress bar.
 */
public class AppUpdateDialog extends RxDialog {

    private final TextView tvVersionNo;
    private final TextView tvVersionContent;
    private final ProgressBar progressBar;
    /**
     * Null until setUpdateListener is called; taps before that do nothing.
     */
    private OnClickListener updateListener;

    public AppUpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_app_update);
        tvVersionNo = findViewById(R.id.tv_version_no);
        tvVersionContent = findViewById(R.id.tv_version_content);
        progressBar = findViewById(R.id.pb_update_progress);
        ((TextView) findViewById(R.id.tv_update_title)).setText(LangUtils.getString("new_version_found"));
        TextView btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setText(LangUtils.getString("update_now"));
        // The dialog does not dismiss itself; the listener gets this dialog so it can close it or
        // keep it open to show progress.
        btnUpdate.setOnClickListener(v -> {
            if (updateListener != null) updateListener.onClick(v, this);
        });
    }

    public AppUpdateDialog setUpdateListener(OnClickListener listener) {
        updateListener = listener;
        return this;
    }

    public AppUpdateDialog setVersionNo(String versionNo) {
        tvVersionNo.setText(versionNo);
        return this;
    }

    public AppUpdateDialog setVersionContent(String versionContent) {
        tvVersionContent.setText(versionContent);
        return this;
    }

    /** Shows the download progress, 0..100. */
    public void updateProgress(int percent) {
        // Made visible on each call, so the bar first appears with the first reported progress.
        progressBar.setVisibility(View.VISIBLE);
        // Out-of-range values are clamped: 120 shows as 100 and -5 as 0.
        progressBar.setProgress(Math.max(0, Math.min(100, percent)));
    }

    /**
     * Separate from the framework's dialog listener so the handler receives both the clicked view
     * and the dialog.
     */
    public interface OnClickListener {
        void onClick(View v, Dialog dialog);
    }
}
