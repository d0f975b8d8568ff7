/*
 * Opens one message: the id is read from the JSON in the extAttr extra, the detail is fetched with
 * it, and its title, time and content fill the three text views.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.view.activity.base.AppBaseActivity;

/**
 * Title and content of one message; the "extAttr" extra (JSON) carries the message id.
 */
public class MessageDetailActivity extends AppBaseActivity {

    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initView() {
        super.initView();
        centerTitleView.setText(LangUtils.getString("message_detail"));
        tvTitle = findViewById(R.id.tv_message_title);
        tvTime = findViewById(R.id.tv_message_time);
        tvContent = findViewById(R.id.tv_message_content);
    }

    @Override
    protected void loadDataAsync() {
        super.loadDataAsync();
        JSONObject extAttr = null;
        try {
            // A malformed string throws here and is only logged, leaving extAttr null so the id
            // check below rejects it.
            extAttr = JSONObject.parseObject(getIntent().getStringExtra("extAttr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: {"id":42} requests message 42, while {"id":0}, a missing id or unreadable JSON
        // give 0 and end at the toast with no request.
        long id = extAttr == null ? 0 : extAttr.getLongValue("id");
        if (id <= 0) {
            ToastUtils.showShort(LangUtils.getString("invalid_data"));
            return;
        }
        showLoadingDialog();
        disposables.add(HttpDataRepo.getMessageDetail(id).subscribe(result -> {
            dismissLoadingDialog();
            JSONObject message = result.getJSONObject("data");
            // Without a data object the views keep their layout text; a failure only hides the
            // loading dialog.
            if (message != null) {
                tvTitle.setText(message.getString("title"));
                tvTime.setText(message.getString("createTime"));
                tvContent.setText(message.getString("content"));
            }
        }, throwable -> dismissLoadingDialog()));
    }
}
