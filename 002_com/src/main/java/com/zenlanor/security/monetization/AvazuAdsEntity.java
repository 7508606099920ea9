/*
 * Mutable bean holding one offer record, with a private field per value and a plain getter and
 * setter for each. There is no constructor logic, default or validation, so unset String and
 * Object fields read as null.
 */
package com.zenlanor.security.monetization;

public class AvazuAdsEntity {
	private String lasturl;
	/**
	 * The only untyped field, it accepts any object, and callers must cast it back to the type
	 * they stored.
	 */
	private Object creatives;
	/**
	 * The URL fields (lasturl, preclkurl, trueclkpingurl, clkurl) are stored as given, with no
	 * check that they are well formed.
	 */
	private String preclkurl;
	private String trueclkpingurl;
	/**
	 * The only numeric field is an int that reads 0 until set, so 0 cannot tell an unset count
	 * from a real zero.
	 */
	private int total_records;
	/**
	 * Size, review count, payout, installs and rating are all kept as Strings and nothing here
	 * parses them, so a caller that needs numbers must convert them and handle bad text itself.
	 */
	private String appsize;
	private String os;
	private String icon;
	private String appcategory;
	private String minosv;
	private String countries;
	private String pkgname;
	private String appreviewnum;
	private String payout;
	private String appinstalls;
	private String title;
	private String market;
	private String connectiontype;
	private String clkurl;
	private String convflow;
	private String description;
	/**
	 * Held as a String, not a boolean, so its allowed values are whatever the setter is given.
	 */
	private String canpreclick;
	private String apprating;
	private String incent;
	private String devicetype;
	private String campaignid;
	
	
	/**
	 * Each getter returns the stored reference itself, and each setter overwrites it with no copy
	 * or null check.
	 */
	public String getLasturl() {
		return lasturl;
	}
	public void setLasturl(String lasturl) {
		this.lasturl = lasturl;
	}
	public Object getCreatives() {
		return creatives;
	}
	public void setCreatives(Object creatives) {
		this.creatives = creatives;
	}
	public String getPreclkurl() {
		return preclkurl;
	}
	public void setPreclkurl(String preclkurl) {
		this.preclkurl = preclkurl;
	}
	public String getTrueclkpingurl() {
		return trueclkpingurl;
	}
	public void setTrueclkpingurl(String trueclkpingurl) {
		this.trueclkpingurl = trueclkpingurl;
	}
	public int getTotal_records() {
		return total_records;
	}
	/**
	 * Accepts any int, including negatives.
	 */
	public void setTotal_records(int total_records) {
		this.total_records = total_records;
	}
	public String getAppsize() {
		return appsize;
	}
	public void setAppsize(String appsize) {
		this.appsize = appsize;
	}
	public String getMarket() {
		return market;
	}
	public void setMarket(String market) {
		this.market = market;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getAppcategory() {
		return appcategory;
	}
	public void setAppcategory(String appcategory) {
		this.appcategory = appcategory;
	}
	public String getMinosv() {
		return minosv;
	}
	public void setMinosv(String minosv) {
		this.minosv = minosv;
	}
	public String getCountries() {
		return countries;
	}
	public void setCountries(String countries) {
		this.countries = countries;
	}
	public String getPkgname() {
		return pkgname;
	}
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	public String getAppreviewnum() {
		return appreviewnum;
	}
	public void setAppreviewnum(String appreviewnum) {
		this.appreviewnum = appreviewnum;
	}
	public String getPayout() {
		return payout;
	}
	public void setPayout(String payout) {
		this.payout = payout;
	}
	public String getAppinstalls() {
		return appinstalls;
	}
	public void setAppinstalls(String appinstalls) {
		this.appinstalls = appinstalls;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getConnectiontype() {
		return connectiontype;
	}
	public void setConnectiontype(String connectiontype) {
		this.connectiontype = connectiontype;
	}
	public String getClkurl() {
		return clkurl;
	}
	public void setClkurl(String clkurl) {
		this.clkurl = clkurl;
	}
	public String getConvflow() {
		return convflow;
	}
	public void setConvflow(String convflow) {
		this.convflow = convflow;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCanpreclick() {
		return canpreclick;
	}
	public void setCanpreclick(String canpreclick) {
		this.canpreclick = canpreclick;
	}
	public String getApprating() {
		return apprating;
	}
	public void setApprating(String apprating) {
		this.apprating = apprating;
	}
	public String getIncent() {
		return incent;
	}
	public void setIncent(String incent) {
		this.incent = incent;
	}
	public String getDevicetype() {
		return devicetype;
	}
	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}
	public String getCampaignid() {
		return campaignid;
	}
	public void setCampaignid(String campaignid) {
		this.campaignid = campaignid;
	}
	

}
