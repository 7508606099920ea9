/*
 * Plain data holder for one notification: message id, package name, icon and banner addresses,
 * long and short text, a type, a target address and a reporting address, a start and end date and
 * hour, and the show interval, show count and send delay. Nothing here parses or checks these
 * values; dates and hours stay as text and the three counts as ints. The class has no
 * SerializedName annotations, so a Gson reader would match JSON keys to the field names exactly,
 * underscores included.
 */
package com.zenlanor.security.entity;

import android.graphics.Bitmap;

/**
 * 通知栏信息实体类
 */

public class NotificationEntity {
    /**
     * msgid is a long and can be set through either setMsgid overload.
     */
    private long msgid;//id
    private String pkgname; //包名
    private String icon;
    private String banner; //banner
    private String detail_desc; //详细描述
    private String short_desc; //简短描述
    private String type; //类型
    private String url; //跳转地址
    private String trackurl; //消息上传地址
    /**
     * Start and end are each split into a date string and an hour string; no format is enforced or
     * parsed in this class.
     */
    private String start_date; //开始时间
    private String start_hour;  //开始时间
    private String end_date; //结束时间
    private String end_hour; //结束时间
    /**
     * With the no-arg constructor these three counts stay 0 until set.
     */
    private int show_interval; //通知展示间隔
    private int show_times; //总共展示次数
    private int delay_time; //延时发送通知
    /**
     * Both Bitmap fields are public and absent from the constructor and from toString. They stay
     * null until assigned directly; transient keeps them out of the database and of Gson.
     */
    public transient Bitmap bitIcon;
    //for 下载图片
    public transient Bitmap bitmap;

    /**
     * Leaves msgid and the three counts at 0 and every string and bitmap null.
     */
    public NotificationEntity() {
    }

    /**
     * Takes the 16 non-bitmap fields in declaration order; most are adjacent Strings, so a swapped
     * argument still compiles and lands in the wrong field.
     */
    public NotificationEntity(long msgid, String pkgname, String icon, String banner, String detail_desc, String short_desc, String type, String url, String trackurl, String start_date, String start_hour, String end_date, String end_hour, int show_interval, int show_times, int delay_time) {
        this.msgid = msgid;
        this.pkgname = pkgname;
        this.icon = icon;
        this.banner = banner;
        this.detail_desc = detail_desc;
        this.short_desc = short_desc;
        this.type = type;
        this.url = url;
        this.trackurl = trackurl;
        this.start_date = start_date;
        this.start_hour = start_hour;
        this.end_date = end_date;
        this.end_hour = end_hour;
        this.show_interval = show_interval;
        this.show_times = show_times;
        this.delay_time = delay_time;
    }

    public long getMsgid() {
        return msgid;
    }

    /**
     * Builds one line from every non-bitmap field: string fields and msgid are wrapped in single
     * quotes, and a null string prints as the text null, while show_interval, show_times and
     * delay_time are unquoted. For example msgid 5 and pkgname null give msgid='5',
     * pkgname='null'.
     */
    @Override
    public String toString() {
        return "NotificationEntity{" +
                ", msgid='" + msgid + '\'' +
                ", pkgname='" + pkgname + '\'' +
                ", icon='" + icon + '\'' +
                ", banner='" + banner + '\'' +
                ", detail_desc='" + detail_desc + '\'' +
                ", short_desc='" + short_desc + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", trackurl='" + trackurl + '\'' +
                ", start_date='" + start_date + '\'' +
                ", start_hour='" + start_hour + '\'' +
                ", end_date='" + end_date + '\'' +
                ", end_hour='" + end_hour + '\'' +
                ", show_interval=" + show_interval +
                ", show_times=" + show_times +
                ", delay_time=" + delay_time +
                '}';
    }

    /**
     * The int overload widens to long and stores the same number setMsgid(long) would; an int
     * argument selects this one.
     */
    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public void setDetail_desc(String detail_desc) {
        this.detail_desc = detail_desc;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTrackurl() {
        return trackurl;
    }

    public void setTrackurl(String trackurl) {
        this.trackurl = trackurl;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(String start_hour) {
        this.start_hour = start_hour;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(String end_hour) {
        this.end_hour = end_hour;
    }

    /**
     * show_interval is a plain int with no unit or range enforced here.
     */
    public int getShow_interval() {
        return show_interval;
    }

    public void setShow_interval(int show_interval) {
        this.show_interval = show_interval;
    }

    public int getShow_times() {
        return show_times;
    }

    public void setShow_times(int show_times) {
        this.show_times = show_times;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    /**
     * Takes a long msgid directly, with no narrowing, so any long value is kept.
     */
    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }
}
