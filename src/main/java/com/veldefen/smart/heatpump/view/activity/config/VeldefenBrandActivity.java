/*
 * Serves as the screen QrManager opens for a scan: the user types the code's text, and the buttons
 * hand either that text or a skip back to QrManager, closing this screen first.
 */
package com.veldefen.smart.heatpump.view.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

import cn.bertsir.zbar.QrManager;

/**
 * The scan screen handed to QrManager. The camera is a device, so the code's text is typed in;
 * Scan reports it to QrManager, Skip (when QrManager was asked for it) reports a skip.
 */
public class VeldefenBrandActivity extends AppBaseActivity {

    private EditText etScanContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_scan);
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        // Runs before initView in the AppBaseActivity order, and centerTitleView is already set
        // because this screen keeps the title bar.
        centerTitleView.setText(LangUtils.getString("scan"));
    }

    @Override
    protected void initView() {
        super.initView();
        etScanContent = findViewById(R.id.et_scan_content);
        etScanContent.setHint(LangUtils.getString("scan_content_hint"));
        Button btnScan = findViewById(R.id.btn_scan);
        btnScan.setText(LangUtils.getString("scan"));
        btnScan.setOnClickListener(v -> {
            // Trimmed, so input of only spaces counts as empty and gets the hint as a toast
            // instead of being delivered.
            String content = etScanContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort(LangUtils.getString("scan_content_hint"));
                return;
            }
            // finish only schedules the close, so deliverResult still runs in this click; the skip
            // button below does the same, in the same order.
            finish();
            QrManager.getInstance().deliverResult(content);
        });
        Button btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setText(LangUtils.getString("skip"));
        btnSkip.setVisibility(QrManager.getInstance().isShowSkip() ? View.VISIBLE : View.GONE);
        btnSkip.setOnClickListener(v -> {
            finish();
            QrManager.getInstance().skip();
        });
    }
}
