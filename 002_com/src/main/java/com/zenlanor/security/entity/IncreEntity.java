/*
 * Plain data holder for one app's popup in the incremental check: titles, a banner image, up to
 * three lines of text, button text and colors, a repeat count and interval, a close-button flag, a
 * market address and a package name. Gson fills it from JSON, using the SerializedName key where
 * one is given and the field's own name otherwise. The all-fields constructor lets code rebuild it
 * from stored values. Nothing here validates or links values, and each getter returns its field as
 * last set.
 */
package com.zenlanor.security.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 增量检测单个应用显示弹窗的信息
 */

public class IncreEntity {
    //对应数据库存储
    private long id;

    //msg_id
    @SerializedName("msgid")
    private int trackId;

    // 主标题
    @SerializedName("title")
    private String mainTitle;

    // 副标题
    @SerializedName("guidtitle")
    private String subTitle;

    // 宣传图
    @SerializedName("banner")
    private String imgUrl;

    // 内容文字
    @SerializedName("guide1")
    private String contentText1;

    // 内容文字
    @SerializedName("guide2")
    private String contentText2;

    // 内容文字
    @SerializedName("guide3")
    private String contentText3;

    //  按钮文字
    @SerializedName("button")
    private String buttonText;

    //  按钮颜色
    @SerializedName("buttonColor")
    private String buttonBgColor;

    // 按钮文字颜色
    private String buttonWordColor;

    // 弹出的guid个数
    private int guidCount;

    // 重复显示次数
    @SerializedName("displayCoun")
    private int displayCount;

    // 重复显示时间
    private int displayInterval;

    // 关闭按钮是否显示
    private boolean shutButtonShow;

    //应用市场包名
    @SerializedName("marketurl")
    private String marketUrl;

    //包名
    private String pkgname;

    /**
     * pkgname has no SerializedName, so Gson reads it from a JSON key spelled exactly pkgname.
     */
    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Also unannotated, so it is filled from JSON key buttonWordColor, while the background color
     * comes from key buttonColor.
     */
    public String getButtonWordColor() {
        return buttonWordColor;
    }

    public void setButtonWordColor(String buttonWordColor) {
        this.buttonWordColor = buttonWordColor;
    }

    /**
     * Filled from JSON key displayCoun, exactly as written in its annotation; a key named
     * displayCount is not matched.
     */
    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public void setDisplayInterval(int displayInterval) {
        this.displayInterval = displayInterval;
    }

    /**
     * Returns the same field as getShutButtonShow, so both accessors see the value last passed to
     * setShutButtonShow.
     */
    public boolean isShutButtonShow() {
        return shutButtonShow;
    }

    public void setShutButtonShow(boolean shutButtonShow) {
        this.shutButtonShow = shutButtonShow;
    }

    /**
     * Leaves the numbers at 0, shutButtonShow false and every string null until a setter or Gson
     * fills them.
     */
    public IncreEntity() {
    }


    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public boolean getShutButtonShow() {
        return shutButtonShow;
    }


    /**
     * id carries no annotation, so Gson would take it from a JSON key id; otherwise it stays 0
     * unless set here or through the all-fields constructor.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContentText1() {
        return contentText1;
    }

    public void setContentText1(String contentText1) {
        this.contentText1 = contentText1;
    }

    public String getContentText2() {
        return contentText2;
    }

    public void setContentText2(String contentText2) {
        this.contentText2 = contentText2;
    }

    public String getContentText3() {
        return contentText3;
    }

    public void setContentText3(String contentText3) {
        this.contentText3 = contentText3;
    }

    /**
     * Unannotated, so it is read from key guidCount; nothing in this class checks it against how
     * many of contentText1 to contentText3 are non-null.
     */
    public int getGuidCount() {
        return guidCount;
    }

    public void setGuidCount(int guidCount) {
        this.guidCount = guidCount;
    }

    /**
     * trackId is read from JSON key msgid.
     */
    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    /**
     * Takes all 17 fields in declaration order; many neighbouring parameters are Strings, so
     * swapping two of them still compiles and stores the values in the wrong fields.
     */
    public IncreEntity(long id, int trackId, String mainTitle, String subTitle,
                       String imgUrl, String contentText1, String contentText2,
                       String contentText3, String buttonText, String buttonBgColor,
                       String buttonWordColor, int guidCount, int displayCount,
                       int displayInterval, boolean shutButtonShow, String marketUrl, String pkgname) {
        this.id = id;
        this.trackId = trackId;
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.imgUrl = imgUrl;
        this.contentText1 = contentText1;
        this.contentText2 = contentText2;
        this.contentText3 = contentText3;
        this.buttonText = buttonText;
        this.buttonBgColor = buttonBgColor;
        this.buttonWordColor = buttonWordColor;
        this.guidCount = guidCount;
        this.displayCount = displayCount;
        this.displayInterval = displayInterval;
        this.shutButtonShow = shutButtonShow;
        this.marketUrl = marketUrl;
        this.pkgname = pkgname;
    }

    /**
     * marketUrl is read from JSON key marketurl.
     */
    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }
}
