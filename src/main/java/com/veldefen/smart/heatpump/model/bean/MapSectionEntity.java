package com.veldefen.smart.heatpump.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.HashMap;

/**
 * Item of a sectioned list: a header or an entry, both backed by a map.
 */
public class MapSectionEntity implements SectionEntity {
    public HashMap<String, Object> entity;
    private final boolean header;

    public MapSectionEntity(boolean isHeader, HashMap<String, Object> entity) {
        this.header = isHeader;
        this.entity = entity;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    @Override
    public int getItemType() {
        // Headers and entries map to the library's two fixed view types, so the adapter picks the
        // layout from this flag alone.
        return header ? SectionEntity.HEADER_TYPE : SectionEntity.NORMAL_TYPE;
    }
}
