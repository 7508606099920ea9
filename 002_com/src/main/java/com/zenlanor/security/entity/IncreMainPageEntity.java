/*
 * Plain data holder for the incremental check's main page: banner and icon addresses, a title, up
 * to three guide lines with their count, a description and its color, a market address and a
 * package name. Gson maps the keys msgid, banner and marketurl onto renamed fields and matches
 * every other field by its own name.
 */
package com.zenlanor.security.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 增量检测主页面信息实体
 */

public class IncreMainPageEntity {
    //msg_id
    @SerializedName("msgid")
    private long trackId;
    //宣传图web地址
    @SerializedName("banner")
    private String bannerUrl;
    //应用市场包名
    @SerializedName("marketurl")
    private String marketUrl;
    //app标题
    private String title;
    //内容文字1
    private String guide1;
    //内容文字2
    private String guide2;
    //内容文字3
    private String guide3;
    //guid个数
    private int guideCount;
    //自创图标web地址
    private String iconUrl;
    //描述
    private String discription;
    //描述字体颜色
    private String discriptionColor;
    //包名
    private String pkgname;
    /**
     * Leaves trackId and guideCount at 0 and every string null.
     */
    public IncreMainPageEntity() {
    }
    /**
     * bannerUrl comes from JSON key banner.
     */
    public String getBannerUrl() {
        return bannerUrl;
    }
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
    public String getGuide1() {
        return guide1;
    }
    public void setGuide1(String guide1) {
        this.guide1 = guide1;
    }
    public String getGuide2() {
        return guide2;
    }
    public void setGuide2(String guide2) {
        this.guide2 = guide2;
    }
    public String getGuide3() {
        return guide3;
    }
    public void setGuide3(String guide3) {
        this.guide3 = guide3;
    }
    public int getGuideCount() {
        return guideCount;
    }
    public void setGuideCount(int guideCount) {
        this.guideCount = guideCount;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    /**
     * Read from JSON key discription, spelled as the field is; its color comes from key
     * discriptionColor.
     */
    public String getDiscription() {
        return discription;
    }
    public void setDiscription(String discription) {
        this.discription = discription;
    }
    public String getDiscriptionColor() {
        return discriptionColor;
    }
    public void setDiscriptionColor(String discriptionColor) {
        this.discriptionColor = discriptionColor;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public long getTrackId() {
        return trackId;
    }
    /**
     * trackId is a long; this int overload widens its argument, so for the same number it stores
     * the same value as setTrackId(long). An int argument selects this overload and a long
     * argument selects the one further down.
     */
    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    /**
     * Assigns the 12 fields in declaration order, with trackId first as a long and guideCount as
     * the only int.
     */
    public IncreMainPageEntity(long trackId, String bannerUrl, String marketUrl,
                               String title, String guide1, String guide2, String guide3,
                               int guideCount, String iconUrl, String discription,
                               String discriptionColor, String pkgname) {
        this.trackId = trackId;
        this.bannerUrl = bannerUrl;
        this.marketUrl = marketUrl;
        this.title = title;
        this.guide1 = guide1;
        this.guide2 = guide2;
        this.guide3 = guide3;
        this.guideCount = guideCount;
        this.iconUrl = iconUrl;
        this.discription = discription;
        this.discriptionColor = discriptionColor;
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

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }
}
