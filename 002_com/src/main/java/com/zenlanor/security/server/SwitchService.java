/*
 * Fetches the switch configuration over HTTP on a background thread and stores the raw reply text
 * in shared preferences, and every lookup parses that stored text again. updateSwitchConfig builds
 * the query parameters, requests the gray-status path and saves any non-empty reply. isSwitchOn
 * reads the reply back through getLastConfig and SwitchBean. Because the reply is saved without
 * being parsed first, text that fails to parse makes every switch read as false until a later
 * update replaces it.
 */
package com.zenlanor.security.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.http.MoboHttpClient;
import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SwitchService {

    /**
     * @param tag
     * @return 该开关是否开启
     */
    public static boolean isSwitchOn(String tag) {
        // The status code is not checked here, so a stored reply that has data is honoured even
        // when isValid would return false.
        SwitchBean info = getLastConfig();
        if (info != null && info.data != null) {
            return info.isSwitchOn(tag);
        }

        return false;
    }

    // tag 对应于服务器配置字段，app用于判断某该功能配置是否开启
    public static final String TAG_QUICK_CHARGING = "quick_charging_phone_clean";
    public static final String TAG_DU_QUICK_CHARGING = "du_quick_charging";
    public static final String TAG_MEDIATION_AD = "mediation_ad";
    public static final String TAG_PHONE_CLEAN = "phone_clean";
    public static final String TAG_NEW_STYLE_FOR_OLD_USER = "new_style";
    public static final String TAG_SHOW_MATRIX = "show_matrix";
    public static final String TAG_PUSH_SWITCH = "push_switch";

    private static final String TAG = "SwitchService";
    private static final String API_HOST = "http://api.example";
    private static final String API_HOST_TEST = "http://203.0.113.10";
    private static final String GRAY_PATH = "/ipo/api/gray/status";
    private static final String KEY_SWITCH_CONFIG = "switch_config";

    public static SwitchBean getLastConfig() {
        String jsonStr = SharedPreferenceUtil.getKeyString(KEY_SWITCH_CONFIG, "");
        return !TextUtils.isEmpty(jsonStr) ? SwitchBean.fromJson(jsonStr) : null;
    }

    /**
     * Each call starts a new thread. Any failure is printed and leaves the previously stored
     * configuration in place.
     */
    public static void updateSwitchConfig(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String jsonStr = MoboHttpClient.getInstance()
                            .executeGetHttp(API_HOST + GRAY_PATH, getQureyParams(context));
                    Log.d(TAG, jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        saveLastConfig(jsonStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static Map<String, String> getQureyParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // Defaults used when the package lookup fails.
        String vName = "1.0.0";
        int vCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            vName = pi.versionName;
            vCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device ID is sent only after passing through MD5Util.getStringMD5.
        String did = MD5Util.getStringMD5(androidid);
        params.put("did", did);
        // The default locale's string form, for example en_US.
        params.put("lc", Locale.getDefault().toString());
        params.put("pn", context.getPackageName());
        params.put("appvc", String.valueOf(vCode));
        params.put("appvn", vName);
        params.put("os", "Android");
        params.put("chn", "ofw");
        params.put("avn", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    /**
     * Overwrites the single stored entry, so only the latest reply is kept.
     */
    private static void saveLastConfig(String info) {
        SharedPreferenceUtil.putKeyString(KEY_SWITCH_CONFIG, info);
    }
}
