/*
 * Binds the home page add-menu entries, maps holding a "title" and an "icon", to rows of the
 * layout given by the caller.
 */
package com.veldefen.smart.heatpump.view.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.heatpump.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the home page's add menu: "title" (String) and "icon" (drawable id).
 */
public class MoreOperationAdapter extends BaseQuickAdapter<HashMap<String, Object>, BaseViewHolder> {

    public MoreOperationAdapter(int layoutResId, List<HashMap<String, Object>> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HashMap<String, Object> item) {
        Object title = item.get("title");
        // A missing title shows as empty text.
        holder.setText(R.id.tv_title, title == null ? "" : String.valueOf(title));
        Object icon = item.get("icon");
        // Only an Integer icon is treated as a drawable id; anything else leaves the image view as
        // it is.
        if (icon instanceof Integer) {
            holder.setImageResource(R.id.iv_icon, (Integer) icon);
        }
    }
}
