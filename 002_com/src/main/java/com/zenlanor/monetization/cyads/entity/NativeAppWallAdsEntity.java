package com.zenlanor.monetization.cyads.entity;

import org.json.JSONObject;

/**
 * @ClassName: NativeAppWallAdsEntity
 * @Description: 应用墙广告实体类
 */
public class NativeAppWallAdsEntity extends NativeCommonAdsEntity {
    private String name;
    private String desc;
    private String icon;
    private int star;
    private String size;
    private String download;
    private String superscript;
    private String verName;
    private String verCode;

    public NativeAppWallAdsEntity() {
        super();
    }

    /**
     * Same keys as the other entities (cId, packageId, Base64 jsCode), plus the app-wall fields.
     * Missing keys become "" or 0.
     */
    public NativeAppWallAdsEntity(JSONObject jsonObject) {
        super(jsonObject);
        setName(jsonObject.optString("name"));
        setDesc(jsonObject.optString("desc"));
        setIcon(jsonObject.optString("icon"));
        setStar(jsonObject.optInt("star"));
        setSize(jsonObject.optString("size"));
        setDownload(jsonObject.optString("download"));
        setSuperscript(jsonObject.optString("superscript"));
        setVerName(jsonObject.optString("verName"));
        setVerCode(jsonObject.optString("verCode"));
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerCode() {
        return verCode;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }
}
