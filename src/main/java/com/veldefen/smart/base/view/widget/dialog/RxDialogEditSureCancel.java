/*
 * Shows a one-field input dialog. The constructor inflates the layout, looks up its views and
 * wires both buttons, and the chained setters then fill in the title, the hint and the listener
 * before show(). The listener is read only when sure is clicked, so it can be set or replaced at
 * any time before that.
 */
package com.veldefen.smart.base.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;

/**
 * Input dialog with a fluent API. The sure button dismisses the dialog, then hands the trimmed
 * input to its listener; cancel only dismisses.
 */
public class RxDialogEditSureCancel extends RxDialog {

    /** Sure listener: the clicked view, the typed text and this dialog. */
    public interface OnEditSureListener {
        /**
         * content arrives already trimmed, so it may be empty, and the dialog passed in is already
         * dismissed when this runs.
         */
        void onSure(View v, String content, Dialog dialog);
    }

    private final TextView tvTitle;
    private final EditText etContent;
    private OnEditSureListener sureListener;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        // This must run before the findViewById calls, because the dialog looks views up in its
        // content view.
        setContentView(R.layout.dialog_edit_sure_cancel);
        tvTitle = findViewById(R.id.tv_title);
        etContent = findViewById(R.id.et_content);
        TextView tvSure = findViewById(R.id.tv_sure);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvSure.setText(LangUtils.getString("ok"));
        tvCancel.setText(LangUtils.getString("cancel"));
        // Dismissing before the callback means a listener that wants the dialog kept must show it
        // again; typed "  abc " reaches the listener as "abc".
        tvSure.setOnClickListener(v -> {
            dismiss();
            if (sureListener != null) {
                sureListener.onSure(v, etContent.getText().toString().trim(), this);
            }
        });
        tvCancel.setOnClickListener(v -> dismiss());
    }

    public RxDialogEditSureCancel setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public RxDialogEditSureCancel setInputHint(String hint) {
        etContent.setHint(hint);
        return this;
    }

    public RxDialogEditSureCancel setSureListener(OnEditSureListener listener) {
        this.sureListener = listener;
        return this;
    }
}
