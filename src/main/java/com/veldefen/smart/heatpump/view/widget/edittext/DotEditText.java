/*
 * Wraps an EditText and a right-hand TextView button in a horizontal row inflated from a layout.
 * The constructor copies hint and inputType from XML onto the inner input and hooks a watcher that
 * forwards each edit to one callback. Enabling and focus are routed to the inner input, and the
 * input's text is saved in this view's own state rather than in its children's.
 */
package com.veldefen.smart.heatpump.view.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldefen.smart.heatpump.R;

/**
 * Compound input: an EditText plus an optional right button (e.g. "get code"), shown once its
 * text or click listener is set. Reads android:hint and android:inputType from XML.
 */
public class DotEditText extends LinearLayout {

    /** Called after every text change of the input. */
    public interface TextChangeNoticeCallback {
        void textChange();
    }

    // Sorted ascending, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final EditText input;
    private final TextView rightBtn;
    /**
     * Null by default; afterTextChanged then does nothing.
     */
    private TextChangeNoticeCallback textChangeNoticeCallback;

    public DotEditText(Context context) {
        this(context, null);
    }

    public DotEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_dot_edit_text, this, true);
        input = findViewById(R.id.et_input);
        rightBtn = findViewById(R.id.tv_right_btn);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            // Index 0 is hint and index 1 is inputType, following the order of ATTRS.
            CharSequence hint = a.getText(0);
            if (hint != null) input.setHint(hint);
            // -1 marks an attribute absent from XML, which leaves the layout's input type in
            // place.
            int inputType = a.getInt(1, -1);
            if (inputType != -1) input.setInputType(inputType);
            a.recycle();
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for programmatic changes too, such as setInput or restoring state, not
                // only for typing.
                if (textChangeNoticeCallback != null) textChangeNoticeCallback.textChange();
            }
        });
    }

    public String getText() {
        return input.getText().toString();
    }

    /** Pre-fills the input. */
    public void setInput(String text) {
        input.setText(text);
    }

    public void setInputHint(String hint) {
        input.setHint(hint);
    }

    /** Moves the cursor, clamped to the text length. */
    public void setSelection(int index) {
        // With text "abc", index 7 becomes 3 and -2 becomes 0, since EditText.setSelection throws
        // for positions outside the text.
        input.setSelection(Math.max(0, Math.min(index, input.length())));
    }

    /** One callback; a later call replaces it. */
    public void setTextChangeNoticeCallback(TextChangeNoticeCallback callback) {
        this.textChangeNoticeCallback = callback;
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        // Showing the button here means calling setRightBtnClickListener or setRightBtnText is
        // enough to reveal it.
        rightBtn.setVisibility(VISIBLE);
        rightBtn.setOnClickListener(listener);
    }

    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
        rightBtn.setAlpha(enable ? 1f : 0.5f);
    }

    public void setRightBtnText(String text) {
        rightBtn.setVisibility(VISIBLE);
        rightBtn.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the input follows; the right button keeps its own enabled state, set through
        // setRightBtnEnable.
        input.setEnabled(enabled);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests go straight to the inner EditText so typing lands there.
        return input.requestFocus(direction, previouslyFocusedRect);
    }

    // Several DotEditTexts share the inner ids, so the text is saved with this view's own state.
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("text", getText());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The parent state must be restored from the nested entry it was saved under.
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            input.setText(bundle.getString("text"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Children are not asked to save, so onSaveInstanceState above is the only source of the
        // text; as with any view, nothing is saved unless this view has an id.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Mirrors the save side: children are skipped and onRestoreInstanceState puts the text
        // back.
        dispatchThawSelfOnly(container);
    }
}
