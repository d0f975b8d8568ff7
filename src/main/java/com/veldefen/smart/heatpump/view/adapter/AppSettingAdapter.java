/*
 * Binds settings rows, held as MultiJsonItemEntity objects that each wrap a fastjson item, to one
 * of two layouts by view type: an arrow row showing a text value or a switch row. Switch taps are
 * registered as child clicks so that the hosting screen handles them.
 */
package com.veldefen.smart.heatpump.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.MultiJsonItemEntity;

import java.util.List;

/**
 * Settings rows: type 0 a row with a value and an arrow, type 1 a row with a switch.
 */
public class AppSettingAdapter extends BaseMultiItemQuickAdapter<MultiJsonItemEntity, BaseViewHolder> {

    public static final int TYPE_ARROW = 0;
    public static final int TYPE_SWITCH = 1;

    public AppSettingAdapter(List<MultiJsonItemEntity> data) {
        super(data);
        addItemType(TYPE_ARROW, R.layout.item_app_setting);
        addItemType(TYPE_SWITCH, R.layout.item_app_setting_switch);
        // Taps on the switch go to the adapter's child-click listener.
        addChildClickViewIds(R.id.switch_button);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiJsonItemEntity entity) {
        // A null item is treated as empty, so the row gets no value text and an unchecked switch.
        JSONObject item = entity.item == null ? new JSONObject() : entity.item;
        // The item's "title" is a LangUtils key, looked up each time the row is bound.
        holder.setText(R.id.tv_title, LangUtils.getString(item.getString("title")));
        if (holder.getItemViewType() == TYPE_SWITCH) {
            // No event: the activity reacts to clicks only.
            holder.<SwitchButton>getView(R.id.switch_button).setCheckedImmediatelyNoEvent(item.getBooleanValue("checked"));
        } else {
            String value = item.getString("value");
            // A missing value clears the text, so a recycled row does not keep a previous value.
            holder.setText(R.id.tv_value, value == null ? "" : value);
        }
    }
}
