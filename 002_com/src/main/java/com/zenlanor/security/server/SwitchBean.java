/*
 * Holds the server's switch configuration parsed from JSON: fromJson fills a status code, a
 * message and a list of tag/flag pairs, and isSwitchOn looks up the flag for one tag.
 */
package com.zenlanor.security.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchBean {
    int status;
    String msg;
    List<Switch> data;

    static class Switch {
        boolean status;
        String tag;
    }

    /**
     * Scans data in order and returns the flag of the first entry whose tag equals key; a null
     * key, null data or an unknown tag gives false.
     */
    public boolean isSwitchOn(String key) {
        if (data != null && key != null) {
            for (Switch item : data) {
                if (key.equals(item.tag)) {
                    return item.status;
                }
            }
        }
        return false;
    }

    public boolean isValid() {
        return status == 0 && !(data == null || data.isEmpty());
    }

    /**
     * Any missing key or wrong type throws JSONException and yields null. An empty data array
     * leaves data null, so isValid then returns false.
     */
    public static SwitchBean fromJson(String jsonStr) {
        SwitchBean service = new SwitchBean();
        try {
            JSONObject serviceJson = new JSONObject(jsonStr);
            service.status = serviceJson.getInt("status");
            service.msg = serviceJson.getString("msg");
            JSONArray array = serviceJson.getJSONArray("data");
            if (array != null && array.length() > 0) {
                List<Switch> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    Switch as = new Switch();
                    as.status = array.getJSONObject(i).getBoolean("status");
                    as.tag = array.getJSONObject(i).getString("tag");
                    list.add(as);
                }
                service.data = list;
            }
        } catch (JSONException e) {
            service = null;
        }
        return service;
    }
}
