package com.veldefen.smart.heatpump.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * List item of a given view type wrapping a JSON object.
 */
public class MultiJsonItemEntity implements MultiItemEntity {
    public JSONObject item;
    /**
     * The adapter picks the layout by this value, and it cannot change once the item is built.
     */
    private final int itemType;

    public MultiJsonItemEntity(int itemType, JSONObject item) {
        this.itemType = itemType;
        this.item = item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
