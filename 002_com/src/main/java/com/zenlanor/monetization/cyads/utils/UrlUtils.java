package com.zenlanor.monetization.cyads.utils;

/**
 * 广告服务器地址
 */
public class UrlUtils {
    public static final String ADS_REQUEST_DOMAIN = "http://ads.cyads.example";
    public static final String ADS_REQUEST_URL = "/api/native/ads";
}
