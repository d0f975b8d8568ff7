package com.veldefen.smart.heatpump.view.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.MapSectionEntity;

import java.util.List;
import java.util.Map;

/**
 * Device grid of one room: a header per product, then its devices with a power button
 * (or a delete button in edit mode).
 */
public class DeviceListAdapterX extends BaseSectionQuickAdapter<MapSectionEntity, BaseViewHolder> {

    private boolean editMode;

    public DeviceListAdapterX(int sectionHeadLayout, int itemLayout, List<MapSectionEntity> data) {
        super(sectionHeadLayout, data);
        setNormalLayout(itemLayout);
        // One tap target serves both power and delete; the fragment tells them apart.
        addChildClickViewIds(R.id.fl_power_switch);
    }

    @Override
    protected void convertHeader(@NonNull BaseViewHolder holder, @NonNull MapSectionEntity item) {
        Object title = item.entity == null ? null : item.entity.get("title");
        holder.setText(R.id.tv_section_title, title == null ? "" : String.valueOf(title));
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MapSectionEntity item) {
        Map<?, ?> entity = item.entity;
        // Without a detail map the device shows offline with the power off.
        Map<?, ?> detail = entity != null && entity.get("detail") instanceof Map ? (Map<?, ?>) entity.get("detail") : null;
        // String.valueOf lets both 1 and "1" count as online.
        boolean online = detail != null && "1".equals(String.valueOf(detail.get("online")));
        Object name = entity == null ? null : entity.get("name");
        holder.setText(R.id.tv_device_name, name == null ? "" : String.valueOf(name));
        holder.setText(R.id.tv_device_status, LangUtils.getString(online ? "online" : "offline"));
        // Power shows on only when the onoff value reads "1".
        holder.setImageResource(R.id.iv_power_switch, "1".equals(powerValue(detail)) ? R.drawable.ic_power_on : R.drawable.ic_power_off);
        // In edit mode the same tap area deletes the device (DeviceListFragment checks the icon's visibility).
        holder.setGone(R.id.iv_power_switch, editMode);
        holder.setGone(R.id.iv_delete, !editMode);
    }

    /** Value of the "onoff" service, or null. */
    private static String powerValue(Map<?, ?> detail) {
        // If several onoff services exist the last one wins; a missing value becomes "null", which
        // reads as off.
        Object services = detail == null ? null : detail.get("services");
        if (!(services instanceof List)) return null;
        String value = null;
        for (Object s : (List<?>) services) {
            if (s instanceof Map && "onoff".equals(((Map<?, ?>) s).get("code"))) {
                value = String.valueOf(((Map<?, ?>) s).get("value"));
            }
        }
        return value;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Every row is redrawn to swap the power and delete icons.
        notifyDataSetChanged();
    }

    /** A new list leaves edit mode. */
    @Override
    public void setNewInstance(List<MapSectionEntity> list) {
        // Cleared before the new rows bind, so they draw in normal mode.
        editMode = false;
        super.setNewInstance(list);
    }

    /** Index of the device in the list (no header views are used, so also its adapter position), or -1. */
    public int getPositionByDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return -1;
        List<MapSectionEntity> data = getData();
        for (int i = 0; i < data.size(); i++) {
            MapSectionEntity e = data.get(i);
            // Ids are compared as strings, so a numeric 42 matches "42".
            if (!e.isHeader() && e.entity != null && deviceId.equals(String.valueOf(e.entity.get("deviceId")))) {
                return i;
            }
        }
        return -1;
    }
}
