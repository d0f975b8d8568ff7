/*
 * Collects free-text feedback. A tap on submit with an empty field only shows a toast. Otherwise
 * it shows the loading dialog and sends the text through the view model. A true result shows a
 * success toast and closes the screen, while false only closes the dialog and leaves the text in
 * place for another try.
 */
package com.veldefen.smart.heatpump.view.activity.settings;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.databinding.ActivityFeedBackBinding;
import com.veldefen.smart.heatpump.view.activity.base.BaseVMActivity;
import com.veldefen.smart.heatpump.vm.settings.FeedbackViewModel;

//意见反馈
public class FeedbackActivity extends BaseVMActivity<FeedbackViewModel, ActivityFeedBackBinding> {
    @Override
    protected void setActionBar() {
        super.setActionBar();
        centerTitleView.setText(LangUtils.getString("feedback"));
    }

    @Override
    protected void initView() {
        super.initView();
        viewBinding.etFeedback.setHint(LangUtils.getString("feedback_input_hint"));
        viewBinding.btnSubmit.setText(LangUtils.getString("ok"));
        viewBinding.btnSubmit.setOnClickListener(v -> {
            // Only an empty field is rejected; text made only of spaces is still submitted.
            if (TextUtils.isEmpty(viewBinding.etFeedback.getText().toString())) {
                ToastUtils.showShort(LangUtils.getString("feedback_empty"));

            } else {
                showLoadingDialog();
                viewModel.submitSuggestion(viewBinding.etFeedback.getText().toString());
            }
        });
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        viewModel.getSubmitSuggestionLiveData().observe(this, aBoolean -> {
            dismissLoadingDialog();
            // On false the screen stays open with the typed text kept.
            if (aBoolean) {
                ToastUtils.showShort(LangUtils.getString("feedback_success"));
                finish();
            }
        });
    }
}
