package com.zenlanor.monetization.cyads.entity;

import com.zenlanor.monetization.cyads.utils.Base64Util;

import org.json.JSONObject;

/**
 * @ClassName: NativeCommonAdsEntity
 * @Description: 各类Native广告的公共字段
 */
public class NativeCommonAdsEntity {
    private String clickId;// 点击请求ID，唯一标识
    private String cid;// 创建ID
    private int type;
    private int ctype;// 2: 需要Google Play
    private String adGroup;
    private int position;
    private String url;
    private String siteUrl;
    private String packageName;
    private String impUrl;// 展示上报地址
    private String jsCode;
    private String impFun;
    private String clickFun;
    private int ttype;

    public NativeCommonAdsEntity() {
    }

    /**
     * Reads the fields every ad kind shares. optString and optInt turn a missing key into "" or 0
     * instead of throwing.
     */
    protected NativeCommonAdsEntity(JSONObject jsonObject) {
        setClickId(jsonObject.optString("clickId"));
        setCid(jsonObject.optString("cId"));
        setType(jsonObject.optInt("type"));
        setCtype(jsonObject.optInt("ctype"));
        setAdGroup(jsonObject.optString("adGroup"));
        setPosition(jsonObject.optInt("position"));
        setUrl(jsonObject.optString("url"));
        setSiteUrl(jsonObject.optString("siteUrl"));
        // The JSON key is packageId, while the field is packageName.
        setPackageName(jsonObject.optString("packageId"));
        setImpUrl(jsonObject.optString("impUrl"));
        // jsCode arrives Base64-encoded and is stored decoded. An absent key passes "" to the
        // decoder.
        setJsCode(Base64Util.decode(jsonObject.optString("jsCode")));
        setImpFun(jsonObject.optString("impFun"));
        setClickFun(jsonObject.optString("clickFun"));
        setTtype(jsonObject.optInt("ttype"));
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getAdGroup() {
        return adGroup;
    }

    public void setAdGroup(String adGroup) {
        this.adGroup = adGroup;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getImpUrl() {
        return impUrl;
    }

    public void setImpUrl(String impUrl) {
        this.impUrl = impUrl;
    }

    public String getJsCode() {
        return jsCode;
    }

    public void setJsCode(String jsCode) {
        this.jsCode = jsCode;
    }

    public String getImpFun() {
        return impFun;
    }

    public void setImpFun(String impFun) {
        this.impFun = impFun;
    }

    public String getClickFun() {
        return clickFun;
    }

    public void setClickFun(String clickFun) {
        this.clickFun = clickFun;
    }

    public int getTtype() {
        return ttype;
    }

    public void setTtype(int ttype) {
        this.ttype = ttype;
    }
}
