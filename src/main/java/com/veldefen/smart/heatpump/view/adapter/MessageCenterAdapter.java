/*
 * Binds message JSON objects to rows and tracks share invitations. convert shows the title,
 * content and creation time, parses the extAttr JSON string with parse, and uses its "type" and
 * status to choose between Join/Reject buttons and a state label. Those buttons are registered as
 * child clicks for the host. updateMessageState writes a new status into a message and its
 * extAttr, then redraws the row.
 */
package com.veldefen.smart.heatpump.view.adapter;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldefen.smart.base.utils.LangUtils;
import com.veldefen.smart.heatpump.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Message list: {id, title, content, createTime, status, extAttr (JSON string)}. A share invite
 * still pending (status 0) shows Join / Reject; a handled one shows its state.
 */
public class MessageCenterAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    public MessageCenterAdapter() {
        super(R.layout.item_message);
        // Join and Reject taps reach the host's child-click listener.
        addChildClickViewIds(R.id.btn_join, R.id.btn_reject);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {
        holder.setText(R.id.tv_title, text(item.getString("title")));
        holder.setText(R.id.tv_content, text(item.getString("content")));
        Object time = item.get("createTime");
        // A numeric createTime is taken as epoch milliseconds and formatted as yyyy-MM-dd HH:mm in
        // the device's time zone and locale; any other value is shown as its string, and null as
        // empty text.
        holder.setText(R.id.tv_time, time instanceof Number
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(((Number) time).longValue()))
                : text(time == null ? null : String.valueOf(time)));

        JSONObject extAttr = parse(item);
        boolean share = "share".equals(extAttr.getString("type"));
        // The status inside extAttr wins over the message's own; when neither has one, getIntValue
        // gives 0, so a share invite with no status counts as pending.
        int status = extAttr.containsKey("status") ? extAttr.getIntValue("status") : item.getIntValue("status");
        boolean pending = share && status == 0;
        holder.setText(R.id.btn_join, LangUtils.getString("join"));
        holder.setText(R.id.btn_reject, LangUtils.getString("reject"));
        holder.setGone(R.id.btn_join, !pending);
        holder.setGone(R.id.btn_reject, !pending);
        // Example: extAttr {"type":"share","status":2} hides both buttons and shows the state
        // label reading "rejected"; any status other than 1 reads as rejected.
        holder.setGone(R.id.tv_state, !share || pending);
        holder.setText(R.id.tv_state, LangUtils.getString(status == 1 ? "accepted" : "rejected"));
    }

    /** Sets the status (1 accepted, 2 rejected) of the message with this id and redraws it. */
    public void updateMessageState(long id, int status) {
        List<JSONObject> data = getData();
        for (int i = 0; i < data.size(); i++) {
            JSONObject item = data.get(i);
            // The loop does not stop at the first match, so every message with this id is updated.
            if (item.getLongValue("id") != id) continue;
            item.put("status", status);
            JSONObject extAttr = parse(item);
            // The status goes into extAttr too, because convert reads it from there first.
            extAttr.put("status", status);
            item.put("extAttr", extAttr.toJSONString());
            // The data index plus the header count gives the adapter position.
            notifyItemChanged(i + getHeaderLayoutCount());
        }
    }

    private static JSONObject parse(JSONObject item) {
        try {
            // A missing, empty or malformed extAttr yields an empty object, which makes the row a
            // non-share message.
            JSONObject extAttr = JSONObject.parseObject(item.getString("extAttr"));
            return extAttr == null ? new JSONObject() : extAttr;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
