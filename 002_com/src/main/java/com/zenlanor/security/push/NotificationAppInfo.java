/*
 * Keeps display history for each pushed message: last show time, show count and whether it was
 * clicked. fromMsgId() reads a JSON string from shared preferences under "notification_app_" plus
 * the message id, and updateInfo() writes all three fields back under that same key. Callers load
 * a record, change its fields, then save it.
 */
package com.zenlanor.security.push;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.security.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAppInfo {
    private static String PREFIX = "notification_app_";
    public long mNotificationLastShowTime;
    public int mNotificationShowCount;
    public boolean mNotificationClicked;
    /**
     * Returns null only for an empty id; a missing or unparsable record yields an object with time
     * 0, count 0 and not clicked, which lets a message that was never shown pass the history
     * checks.
     */
    public static NotificationAppInfo fromMsgId(Context ctxt, String msgid) {
        if(TextUtils.isEmpty(msgid)){
            return null;
        }
        NotificationAppInfo ret = new NotificationAppInfo();

        String data = SharedPreferenceUtil.getKeyString(PREFIX + msgid, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                ret.mNotificationLastShowTime = object.optLong("notification_last_show_time");
                ret.mNotificationShowCount = object.optInt("notification_show_count");
                ret.mNotificationClicked = object.optBoolean("notification_clicked");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * A null info writes nothing, leaving any earlier record under this id in place.
     */
    public static void updateInfo(Context ctxt, String msgid, NotificationAppInfo info) {
        if (null != info) {
            try {
                JSONObject object = new JSONObject();
                object.put("notification_last_show_time", info.mNotificationLastShowTime);
                object.put("notification_show_count", info.mNotificationShowCount);
                object.put("notification_clicked", info.mNotificationClicked);
                String value = object.toString();
                SharedPreferenceUtil.putKeyString(PREFIX + msgid, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
