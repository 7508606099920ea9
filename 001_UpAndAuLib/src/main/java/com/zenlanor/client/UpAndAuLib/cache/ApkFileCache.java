package com.zenlanor.client.UpAndAuLib.cache;

import android.content.Context;

import java.io.File;

/**
 * 已下载apk的缓存 (以下载URL和版本号区分)
 * 
 */
public class ApkFileCache extends BaseCache {
	private String mUrl;

	private long mVersionCode;

	private String mCacheLocalPath;

	public ApkFileCache(Context ctx, String url, long versionCode) {
		super(ctx);
		mUrl = url;
		mVersionCode = versionCode;
	}

	@Override
	protected String getKey() {
		return mUrl + "_" + mVersionCode;
	}

	@Override
	protected BaseCache parseCache(File cFile) {
		mCacheLocalPath = cFile.getAbsolutePath();
		return this;
	}

	/**
	 * 获取缓存apk的本地路径
	 */
	public String getCacheLocalPath() {
		return mCacheLocalPath;
	}
}
