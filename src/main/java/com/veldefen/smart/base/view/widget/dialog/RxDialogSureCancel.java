/*
 * Shows a yes/no dialog. The constructor inflates the layout, fetches the title, the content and
 * both buttons, and wires the clicks; the chained setters then set texts, colour and listeners
 * before show(). Each click handler reads its listener field at click time, so a null listener
 * just closes the dialog, and a later setter call replaces the earlier listener.
 */
package com.veldefen.smart.base.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;

/**
 * Confirm dialog with a fluent API. Both buttons dismiss the dialog, then call their listener.
 */
public class RxDialogSureCancel extends RxDialog {

    /** Button listener: the clicked view and this dialog. */
    public interface OnDialogClickListener {
        void onClick(View v, Dialog dialog);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvSure;
    private final TextView tvCancel;
    private OnDialogClickListener sureListener;
    private OnDialogClickListener cancelListener;

    public RxDialogSureCancel(Context context) {
        super(context);
        setContentView(R.layout.dialog_sure_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvSure = findViewById(R.id.tv_sure);
        tvCancel = findViewById(R.id.tv_cancel);
        // The default labels come from LangUtils, which falls back to the string resource named ok
        // or cancel and then to the key itself; setSure later overwrites the sure label.
        tvSure.setText(LangUtils.getString("ok"));
        tvCancel.setText(LangUtils.getString("cancel"));
        tvSure.setOnClickListener(v -> {
            // Dismiss runs before the callback, so the listener gets a dialog that is already
            // closed.
            dismiss();
            if (sureListener != null) sureListener.onClick(v, this);
        });
        tvCancel.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) cancelListener.onClick(v, this);
        });
    }

    public RxDialogSureCancel setTitle(String title) {
        tvTitle.setText(title);
        // Visibility is forced on each call, whatever the layout gives the title.
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public RxDialogSureCancel setTitleColor(int color) {
        tvTitle.setTextColor(color);
        return this;
    }

    public RxDialogSureCancel setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /** Text of the sure button. */
    public RxDialogSureCancel setSure(String text) {
        tvSure.setText(text);
        return this;
    }

    /** setCancelable that returns the dialog; false also blocks touches outside. */
    public RxDialogSureCancel setCancelableEx(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public RxDialogSureCancel setSureListener(OnDialogClickListener listener) {
        this.sureListener = listener;
        return this;
    }

    public RxDialogSureCancel setCancelListener(OnDialogClickListener listener) {
        this.cancelListener = listener;
        return this;
    }
}
