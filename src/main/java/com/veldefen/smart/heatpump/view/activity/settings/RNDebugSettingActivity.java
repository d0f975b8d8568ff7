/*
 * Lets a developer edit the React Native debug server address and its enable switch, both kept in
 * SharedPreferences through SPStaticUtils. initView loads the stored values into the views, writes
 * the switch on every toggle and writes the URL only when Save is pressed.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.constant.SPConstant;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Edits the React Native debug server URL and its on/off switch (SP rn_server_url, rn_server_debug_switch).
 */
public class RNDebugSettingActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rn_debug_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("rn_debug_setting"));
        ((TextView) findViewById(R.id.tv_rn_server_url_label)).setText(LangUtils.getString("rn_server_url"));
        EditText etUrl = findViewById(R.id.et_rn_server_url);
        // The empty default means a first visit shows a blank field.
        etUrl.setText(SPStaticUtils.getString(SPConstant.RN_SERVER_URL, ""));

        Switch debugSwitch = findViewById(R.id.switch_rn_debug);
        debugSwitch.setText(LangUtils.getString("rn_server_debug_switch"));
        // setChecked runs before the listener is attached, so loading the stored value does not
        // write it back.
        debugSwitch.setChecked(SPStaticUtils.getBoolean(SPConstant.RN_SERVER_DEBUG_SWITCH, false));
        // The switch is stored at once; the URL on Save.
        debugSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPStaticUtils.put(SPConstant.RN_SERVER_DEBUG_SWITCH, isChecked));

        Button btnSave = findViewById(R.id.btn_rn_save);
        btnSave.setText(LangUtils.getString("save_settings"));
        btnSave.setOnClickListener(v -> {
            // Leading and trailing spaces are trimmed before storing; an empty field stores an
            // empty string and still shows the done toast.
            SPStaticUtils.put(SPConstant.RN_SERVER_URL, etUrl.getText().toString().trim());
            ToastUtils.showShort(LangUtils.getString("done"));
        });
    }
}
