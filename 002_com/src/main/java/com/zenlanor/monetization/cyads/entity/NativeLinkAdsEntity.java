package com.zenlanor.monetization.cyads.entity;

import com.zenlanor.monetization.cyads.utils.Base64Util;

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

    /**
     * Same parsing as the banner and picture entities, without image fields. Missing keys become
     * "" or 0.
     */
    public NativeLinkAdsEntity(JSONObject jsonObject) {
        setClickId(jsonObject.optString("clickId"));
        setCid(jsonObject.optString("cId"));
        setType(jsonObject.optInt("type"));
        setCtype(jsonObject.optInt("ctype"));
        setAdGroup(jsonObject.optString("adGroup"));
        setPosition(jsonObject.optInt("position"));
        setUrl(jsonObject.optString("url"));
        setSiteUrl(jsonObject.optString("siteUrl"));
        // The JSON key is packageId, not packageName.
        setPackageName(jsonObject.optString("packageId"));
        setImpUrl(jsonObject.optString("impUrl"));
        // jsCode is stored after Base64 decoding.
        setJsCode(Base64Util.decode(jsonObject.optString("jsCode")));
        setImpFun(jsonObject.optString("impFun"));
        setClickFun(jsonObject.optString("clickFun"));
        setTtype(jsonObject.optInt("ttype"));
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
