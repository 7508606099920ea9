/*
 * Picture ad parsed from JSON, holding name, description, image URL, width and height on top of
 * the common fields.
 */
package com.zenlanor.monetization.cyads.entity;

import org.json.JSONObject;

/**
 * @ClassName: NativePicAdsEntity
 * @Description: Native广告实体类
 */
public class NativePicAdsEntity extends NativeCommonAdsEntity {
    private String name;
    private String desc;
    private String imageUrl;
    private int width;
    private int height;

    /**
     * Fields stay null or 0 until set.
     */
    public NativePicAdsEntity() {
        super();
    }

    /**
     * Parent fields are parsed first; absent keys here yield empty strings and 0 instead of
     * exceptions, so a missing width or height reads as 0.
     */
    public NativePicAdsEntity(JSONObject jsonObject) {
        super(jsonObject);
        setName(jsonObject.optString("name"));
        setDesc(jsonObject.optString("desc"));
        setImageUrl(jsonObject.optString("imageUrl"));
        setWidth(jsonObject.optInt("width"));
        setHeight(jsonObject.optInt("height"));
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

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


}
