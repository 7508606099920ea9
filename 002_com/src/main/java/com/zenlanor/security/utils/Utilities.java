package com.zenlanor.security.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;

/**
 * Device identifiers and a plain HTTP GET for the server requests. The identifiers go into
 * request queries, so an unknown one is "" rather than null.
 */
public class Utilities {

    private static final int TIMEOUT = 20 * 1000;

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getLocalMacAddress(Context context) {
        return TelePhoneState.getMacAddress(context);
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            // no permission or no phone
        }
        return imei != null ? imei : "";
    }

    /**
     * The channel id from the manifest, as text.
     */
    public static String getChannelId(Context context) {
        return String.valueOf(ManifestUtil.getChannelID(context));
    }

    /**
     * GETs the url and returns the response, whatever its status; the caller reads and consumes
     * the entity. Takes the system's proxy settings, as HttpURLConnection does.
     */
    public static HttpResponse executeHttpGet(String url) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
        HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        HttpGet get = new HttpGet(url);
        get.addHeader("Accept-Encoding", "gzip, deflate");
        return client.execute(get);
    }
}
