/*
 * Collects a password, encrypts it with the cached user account and sends it to the cloud for
 * checking. Success clears the field, closes the dialog and calls verifySuccess; failure calls
 * verifyFailure and leaves the dialog open. Only the newest request is kept, and it is cancelled
 * when the dialog stops.
 */
package com.veldefen.smart.heatpump.view.widget.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.base.view.widget.dialog.RxDialog;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Asks for the signed-in user's password (at most maxLength characters) and checks it with the
 * cloud before developer mode is turned on.
 */
public class DeveloperPswVerifyDialog extends RxDialog {

    private final EditText etPassword;
    private VerifyCallback verifyCallback;
    /**
     * The verification in flight, kept so a repeat tap or onStop can cancel it.
     */
    private Disposable request;

    public DeveloperPswVerifyDialog(Context context, int maxLength) {
        super(context);
        setContentView(R.layout.dialog_developer_psw_verify);
        ((TextView) findViewById(R.id.tv_psw_verify_title)).setText(LangUtils.getString("developer_password"));
        etPassword = findViewById(R.id.et_developer_password);
        etPassword.setHint(LangUtils.getString("password"));
        // LengthFilter truncates typed or pasted text to maxLength characters.
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        TextView btnCancel = findViewById(R.id.btn_psw_cancel);
        btnCancel.setText(LangUtils.getString("cancel"));
        btnCancel.setOnClickListener(v -> dismiss());
        TextView btnOk = findViewById(R.id.btn_psw_ok);
        btnOk.setText(LangUtils.getString("ok"));
        btnOk.setOnClickListener(v -> verify());
    }

    public void setVerifyCallback(VerifyCallback callback) {
        verifyCallback = callback;
    }

    private void verify() {
        String input = etPassword.getText().toString();
        // Empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort(LangUtils.getString("password_empty"));
            return;
        }
        String account = UserCacheBean.UserInfoBean.getInstance().getUserAccount();
        // Cancelling the earlier request on a repeat tap means only the last one can reach the
        // callback.
        if (request != null) request.dispose();
        request = HttpDataRepo.verifyUserPwd(LoginEncryptUtils.encryptPassword(account, input))
                .subscribe(env -> {
                    // Cleared before dismissing so the password is not still shown if the dialog
                    // is opened again.
                    etPassword.setText("");
                    dismiss();
                    if (verifyCallback != null) verifyCallback.verifySuccess();
                }, e -> {
                    // On failure the typed text stays so the user can correct it.
                    if (verifyCallback != null) verifyCallback.verifyFailure();
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending result from calling back after the dialog has stopped.
        if (request != null) request.dispose();
    }

    public interface VerifyCallback {
        void verifySuccess();

        void verifyFailure();
    }
}
