package com.zenlanor.monetization.cyads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.zenlanor.monetization.cyads.global.GlobalField;
import com.zenlanor.security.utils.GooglePlayUtil;
import com.zenlanor.security.utils.ManifestUtil;

import java.util.Locale;

/**
 * Device facts sent with an ad request. A value that can't be read is "".
 */
public class CommonUtils {

    /**
     * 请求ID：页面id加时间
     */
    public static String getReqId(String pageId) {
        return pageId + "_" + System.currentTimeMillis();
    }

    /**
     * The advertising id comes from Google Play services, which this build does not have, so it
     * stays "".
     */
    public static void initGoogleAdsId(Context context) {
    }

    public static String getGoogleAdsId(Context context) {
        return "";
    }

    public static String getAid(Context context) {
        return context.getPackageName();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 联网方式：WIFI 4G 3G 2G，没有网络为""
     */
    public static String getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "3G";
        }
    }

    public static String getChannelId(Context context) {
        return String.valueOf(ManifestUtil.getChannelID(context));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUAInfo() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getSdkVersion() {
        return GlobalField.sdkVersion;
    }

    /**
     * 1: Google Play installed, 0: not
     */
    public static int hasGP(Context context) {
        return GooglePlayUtil.googlePlayIsInstalled(context) ? 1 : 0;
    }

    /**
     * [0] device model, [1] screen height, [2] screen width
     */
    public static String[] getDisplayInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new String[] {Build.MODEL, String.valueOf(dm.heightPixels), String.valueOf(dm.widthPixels)};
    }
}
