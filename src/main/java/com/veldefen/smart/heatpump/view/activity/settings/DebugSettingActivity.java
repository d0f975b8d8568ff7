/*
 * Shows a developer debug screen. The title bar's exit action stores developer_mode as false,
 * posts DeveloperModeEvent(false) on RxBus and closes the screen. One row opens
 * RNDebugSettingActivity. A switch shows and saves the upload_log_to_server preference.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.blankj.utilcode.util.SPStaticUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.event.DeveloperModeEvent;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;
import com.hwangjr.rxbus.RxBus;

public class DebugSettingActivity extends AppBaseActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();

        rightTitleView.setText("退出");
        rightTitleView.setOnClickListener(view -> {
            // The flag is stored before the event is posted and the screen is finished.
            SPStaticUtils.put("developer_mode", false);
            RxBus.get().post(new DeveloperModeEvent(false));
            finish();
        });
    }

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.ll_rn_debug_setting).setOnClickListener(view -> {
            startActivity(RNDebugSettingActivity.class);
        });

        Switch logUploadSw = findViewById(R.id.switch_log_upload);
        // SPStaticUtils.getBoolean returns false for a key that has never been saved, so the
        // switch starts off by default.
        logUploadSw.setChecked(SPStaticUtils.getBoolean("upload_log_to_server"));
        logUploadSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once on every toggle; the starting state is set from the stored value
                // above, before this listener.
                SPStaticUtils.put("upload_log_to_server", isChecked);
            }
        });
    }
}
