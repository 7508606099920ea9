package com.zenlanor.client.UpAndAuLib.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级检测结果
 * 
 * 服务器返回JSON: {"update":true,"force":false,"versionCode":2,"versionName":"1.0.1",
 * "size":1024,"description":"...","downloadUrl":"http://..."}, 没有新版本时为 {"update":false}
 */
public class ULibResponse {
	private boolean mUpdate;

	private boolean mForceUpdate;

	private long mVersionCode;

	private String mVersionName;

	private long mSize;

	private String mDescription;

	private String mDownloadUrl;

	/**
	 * 解析服务器返回的JSON
	 */
	public static ULibResponse parse(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		ULibResponse resp = new ULibResponse();
		resp.mUpdate = obj.optBoolean("update");
		resp.mForceUpdate = obj.optBoolean("force");
		resp.mVersionCode = obj.optLong("versionCode");
		resp.mVersionName = obj.optString("versionName");
		resp.mSize = obj.optLong("size");
		resp.mDescription = obj.optString("description");
		resp.mDownloadUrl = obj.optString("downloadUrl");
		return resp;
	}

	public boolean isUpdate() {
		return mUpdate;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}

	public long getmVersionCode() {
		return mVersionCode;
	}

	public String getmVersionName() {
		return mVersionName;
	}

	public long getmSize() {
		return mSize;
	}

	public String getmDescription() {
		return mDescription;
	}

	public String getmDownloadUrl() {
		return mDownloadUrl;
	}
}
