/*
 * Shows a list of language entries in a dropdown-style dialog placed under an anchor view. setData
 * loads the entries, notifyLangChanged reads the stored language and sets each entry's checked
 * field, and taps go to a listener with the entry and its position.
 */
package com.veldefen.smart.heatpump.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.base.view.widget.dialog.RxDialog;
import com.veldefen.smart.heatpump.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Language list shown just below an anchor view. Items are {key, val, andriodVersion, checked};
 * the checked one is the current language.
 */
public class LanguageSelectDialog extends RxDialog {

    private final BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    private OnItemClickListener onItemClickListener;

    public LanguageSelectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_language_select);
        RecyclerView recyclerView = findViewById(R.id.rv_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_language_select) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
                // val is both the displayed name and the value notifyLangChanged compares against.
                holder.setText(R.id.tv_lang_name, item.getString("val"));
                holder.setVisible(R.id.tv_lang_checked, item.getBooleanValue("checked"));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // Hands the listener the adapter's own JSONObject, not a copy.
            if (onItemClickListener != null) onItemClickListener.onItemClick(adapter.getItem(position), position);
        });
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setData(List<JSONObject> data) {
        // Null becomes an empty list. The list is copied, but the JSONObject entries stay the
        // caller's, so notifyLangChanged's updates change them too.
        adapter.setNewInstance(data == null ? new ArrayList<>() : new ArrayList<>(data));
    }

    /** Re-marks the checked item from the stored "current_language" (key_name_version). */
    public void notifyLangChanged() {
        String name;
        try {
            // For the default value the second underscore-separated part is English; a stored
            // value without an underscore throws and falls back to English below.
            name = SPStaticUtils.getString("current_language", "en_English_1.0.0").split("_")[1];
        } catch (Exception e) {
            name = "English";
        }
        for (JSONObject item : adapter.getData()) {
            // Every entry whose val equals the name is checked and all others unchecked, so
            // duplicated names would both show the mark.
            item.put("checked", name.equals(item.getString("val")));
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows the list with its top-left corner at the anchor's bottom-left corner. */
    public void show(View anchor) {
        int[] location = new int[2];
        // Screen coordinates, so the dialog's top-left lands at the anchor's left edge, just below
        // its bottom.
        anchor.getLocationOnScreen(location);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = location[0];
            lp.y = location[1] + anchor.getHeight();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            // No dim layer, so the screen behind stays fully visible, as with a dropdown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Without a window the dialog still opens, at its default position.
        show();
    }

    public interface OnItemClickListener {
        void onItemClick(JSONObject itemData, int position);
    }
}
