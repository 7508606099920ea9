/*
 * Text link ad: the parent constructor reads the common fields from JSON, and this class adds only
 * a name and description.
 */
package com.zenlanor.monetization.cyads.entity;

import org.json.JSONObject;

/**
 * @ClassName: NativeLinkAdsEntity
 * @Description: Native广告实体类
 */
public class NativeLinkAdsEntity extends NativeCommonAdsEntity {
    private String name;
    private String desc;

    public NativeLinkAdsEntity() {
        super();
    }

    public NativeLinkAdsEntity(JSONObject jsonObject) {
        super(jsonObject);
        // Missing keys become empty strings rather than null.
        setName(jsonObject.optString("name"));
        setDesc(jsonObject.optString("desc"));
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


}
