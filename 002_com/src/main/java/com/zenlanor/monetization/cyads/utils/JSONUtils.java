package com.zenlanor.monetization.cyads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.monetization.cyads.entity.NativeAdsRequestEntity;
import com.zenlanor.monetization.cyads.entity.NativeAdsResultEntity;
import com.zenlanor.monetization.cyads.entity.NativeAppBannerAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativeLinkAdsEntity;
import com.zenlanor.monetization.cyads.entity.NativePicAdsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's reply: {"reqId":..., "invalidTime": epoch ms, "appWall":[...], "appBanner":[...],
 * "pic":[...], "link":[...]}; a missing list stays empty.
 */
public class JSONUtils {
    private static final String TAG = "JSONUtils";

    /**
     * Null when the text is empty or not a JSON object.
     */
    public static NativeAdsResultEntity JSON2ResultEntity(Context context, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            NativeAdsResultEntity entity = new NativeAdsResultEntity();
            entity.setReqId(json.optString("reqId"));
            entity.setInvalidTime(json.optLong("invalidTime"));
            JSONArray array = json.optJSONArray("appWall");
            for (int i = 0; array != null && i < array.length(); i++) {
                entity.getAppWallAdsList().add(new NativeAppWallAdsEntity(array.getJSONObject(i)));
            }
            array = json.optJSONArray("appBanner");
            for (int i = 0; array != null && i < array.length(); i++) {
                entity.getAppBannerAdsList().add(new NativeAppBannerAdsEntity(array.getJSONObject(i)));
            }
            array = json.optJSONArray("pic");
            for (int i = 0; array != null && i < array.length(); i++) {
                entity.getPicAdsList().add(new NativePicAdsEntity(array.getJSONObject(i)));
            }
            array = json.optJSONArray("link");
            for (int i = 0; array != null && i < array.length(); i++) {
                entity.getLinkAdsList().add(new NativeLinkAdsEntity(array.getJSONObject(i)));
            }
            return entity;
        } catch (Exception e) {
            LogUtils.LogE(TAG, e.toString());
            return null;
        }
    }

    public static String adsRequestEnity2JSON(NativeAdsRequestEntity entity) {
        JSONObject json = new JSONObject();
        try {
            json.put("reqId", entity.reqId);
            json.put("deviceId", entity.deviceId);
            json.put("hasGP", entity.hasGP);
            json.put("adId", entity.adId);
            json.put("imei", entity.imei);
            json.put("mac", entity.mac);
            json.put("uuid", entity.uuid);
            json.put("aId", entity.aId);
            json.put("chId", entity.chId);
            json.put("ua", entity.ua);
            json.put("lan", entity.lan);
            json.put("ver", entity.ver);
            json.put("dm", entity.dm);
            json.put("net", entity.net);
            json.put("width", entity.width);
            json.put("height", entity.height);
        } catch (Exception e) {
            LogUtils.LogE(TAG, e.toString());
        }
        return json.toString();
    }
}
