/*
 * Plain data holder for one result page entry: a title, a message id, button color and text, a
 * market address, description text, icon and corner icon addresses, a show count and a package
 * name. Gson reads most fields from renamed keys, while title, showTimes and cornerIcon are
 * matched by their own names.
 */
package com.zenlanor.security.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 结果页数据实体类
 */

public class ResultPageEntity {

    //标题
    private String title;
    //msgId
    @SerializedName("msgid")
    private long msgId;
    //按钮颜色
    @SerializedName("btncolor")
    private String btnColor;
    //应用市场地址
    @SerializedName("mkteturl")
    private String marketUrl;
    //按钮文字
    @SerializedName("btntext")
    private String btnText;
    //文字内容
    @SerializedName("textview")
    private String description;
    //appicon地址
    @SerializedName("icon")
    private String iconUrl;
    //显示次数
    private int showTimes;
    //角标地址
    private String cornerIcon;
    //包名
    @SerializedName("pkgname")
    private String pakname;

    /**
     * pakname is read from JSON key pkgname, not pakname.
     */
    public String getPakname() {
        return pakname;
    }

    public void setPakname(String pakname) {
        this.pakname = pakname;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * msgId is read from JSON key msgid.
     */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    /**
     * marketUrl is read from JSON key mkteturl, exactly as spelled in its annotation; a key named
     * marketurl would not match.
     */
    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    /**
     * description comes from JSON key textview.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Leaves msgId and showTimes at 0 and every string null.
     */
    public ResultPageEntity() {
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    /**
     * Takes all 10 fields in declaration order; msgId is the only long and showTimes the only int
     * among the Strings.
     */
    public ResultPageEntity(String title, long msgId, String btnColor,
                            String marketUrl, String btnText, String description, String iconUrl, int showTimes, String cornerIcon, String pakname) {
        this.title = title;
        this.msgId = msgId;
        this.btnColor = btnColor;
        this.marketUrl = marketUrl;
        this.btnText = btnText;
        this.description = description;
        this.iconUrl = iconUrl;
        this.showTimes = showTimes;
        this.cornerIcon = cornerIcon;
        this.pakname = pakname;
    }
}
