/*
 * Holds one update-check reply, read from the "data" object of a JSON response, with setters for
 * changing any field afterwards.
 */
package com.zenlanor.security.update;

import org.json.JSONObject;

public class CheckResult {
	private String mVersionCode;
	private String mVersionName;
	private boolean mForce;
	private String mLog;
	private String mUrl;
	private String mPublishDate;
	private String mSize;
	private String mMd5Code;
	private int mResultCode;

	public CheckResult(JSONObject jsonObject) {
		// The JSON must contain a "data" object; if it does not, dataObj is null and the reads
		// below throw.
		JSONObject dataObj = jsonObject.optJSONObject("data");
		// optInt gives 0 for a missing or non-numeric value, making the version code "0".
		mVersionCode = String.valueOf(dataObj.optInt("versioncode"));
		mVersionName = dataObj.optString("versioname");
		mForce = false;
		// Only the exact string "1" forces the update; optString returns "" for a missing key, so
		// a missing key means not forced.
		if (dataObj.optString("foreupdate") != null && "1".equals(dataObj.optString("foreupdate"))) {
			mForce = true;
		}
		mLog = dataObj.optString("updatelogs");
		mUrl = dataObj.optString("downloadUrl");
		mPublishDate = dataObj.optString("publishdate");
		mSize = dataObj.optString("size");
		mMd5Code = dataObj.optString("md5code");
		// The result code comes from inside "data" and is 0 when absent.
		mResultCode = dataObj.optInt("code");
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(String vercode) {
		this.mVersionCode = vercode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionname) {
		this.mVersionName = versionname;
	}

	public boolean isForce() {
		return mForce;
	}

	public void setForce(boolean force) {
		mForce = force;
	}

	public String getLog() {
		return mLog;
	}

	public void setLog(String log) {
		this.mLog = log;
	}

	public String getDownUrl() {
		return mUrl;
	}

	public void setDownUrl(String url) {
		this.mUrl = url;
	}

	public String getPublishDate() {
		return mPublishDate;
	}

	public void setPublishDate(String date) {
		this.mPublishDate = date;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

	public String getMd5() {
		return mMd5Code;
	}

	public void setMd5(String md5) {
		this.mMd5Code = md5;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int resultcode) {
		this.mResultCode = resultcode;
	}
}
