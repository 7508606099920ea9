/*
 * Banner ad built from a JSON object. The parent constructor takes the common ad fields, and this
 * class then reads name, description, image URL, width and height.
 */
package com.zenlanor.monetization.cyads.entity;

import org.json.JSONObject;

/**
 * @ClassName: NativeAppBannerAdsEntity
 * @Description: Native广告实体类
 */
public class NativeAppBannerAdsEntity extends NativeCommonAdsEntity {
    private String name;
    private String desc;
    private String imageUrl;
    private int height;
    private int width;

    /**
     * Leaves every field here at null or 0 for filling through setters.
     */
    public NativeAppBannerAdsEntity() {
        super();
    }

    public NativeAppBannerAdsEntity(JSONObject jsonObject) {
        super(jsonObject);
        // optString gives an empty string and optInt gives 0 for a missing key, so absent fields
        // never throw; a banner sent without width reports 0.
        setName(jsonObject.optString("name"));
        setDesc(jsonObject.optString("desc"));
        setImageUrl(jsonObject.optString("imageUrl"));
        setHeight(jsonObject.optInt("height"));
        setWidth(jsonObject.optInt("width"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
