/*
 * Clears the user's messages on the server from a single row. On success it posts
 * MessageClearEvent on RxBus, shows a toast and closes.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.event.MessageClearEvent;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Message settings: one row that clears every message, then tells the message centre to reload.
 */
public class MessageSettingActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("message_setting"));
        TextView tvClear = findViewById(R.id.tv_clear_messages);
        tvClear.setText(LangUtils.getString("clear_all_messages"));
        tvClear.setOnClickListener(v -> clearMessages());
    }

    private void clearMessages() {
        showLoadingDialog();
        // On failure only the loading dialog is hidden: the screen stays open and no event is
        // sent, so the user can tap again.
        disposables.add(HttpDataRepo.clearMessages().subscribe(result -> {
            dismissLoadingDialog();
            // Posted before finish so subscribers learn of the clear, and only after the server
            // call has succeeded.
            RxBus.get().post(new MessageClearEvent());
            ToastUtils.showShort(LangUtils.getString("done"));
            finish();
        }, throwable -> dismissLoadingDialog()));
    }
}
