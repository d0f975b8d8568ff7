/*
 * Packs a home Wi-Fi name, password and random code into one JSON string held as the send content;
 * a JSON error is printed and leaves content as inherited.
 */
package com.veldefen.smart.heatpump.model.bean;

import com.alibaba.fastjson.JSONObject;
import com.veldefen.smart.oksocket.data.DefaultSendBean;

public class HomeWifiBean extends DefaultSendBean {
    public HomeWifiBean(String ssid, String pwd, String randomCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("ssid", ssid);
            object.put("pwd", pwd);
            object.put("code", randomCode);
            this.content = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
