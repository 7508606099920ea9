/*
 * Subclasses supply a key and a parser. The cache file is named by the MD5 of the key and placed
 * in the external cache directory when storage is mounted, otherwise in the internal one.
 * findCache returns the parsed subclass object, or null when the file is missing or has zero
 * length.
 */
package com.zenlanor.client.UpAndAuLib.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.security.utils.MD5Util;

import java.io.File;

/**
 * 缓存基类
 * 
 */
public abstract class BaseCache {
	protected Context mContext;

	protected BaseCache(Context ctx) {
		mContext = ctx;
	};

	/**
	 * 获取key
	 */
	protected abstract String getKey();

	/**
	 * 缓存解析
	 */
	protected abstract BaseCache parseCache(File cFile);

	/**
	 * 查找缓存
	 */
	public BaseCache findCache() {
		File cacheFile = getCacheFile();
		// A zero-length file counts as no cache, for example one left behind by an interrupted
		// write.
		if (!cacheFile.exists() || cacheFile.length() <= 0) {
			return null;
		}
		return parseCache(cacheFile);
	}

	/**
	 * 获取本地路径
	 */
	public File getCacheFile() {
		String cacheFileName = getCacheFileName();
		if (TextUtils.isEmpty(cacheFileName)) {
			return null;
		}
		return new File(getCacheDir(), cacheFileName);
	}

	private String getCacheFileName() {
		String key = getKey();
		// A null key gives no file name, and getCacheFile then returns null.
		if (key == null) {
			return null;
		}
		return MD5Util.getStringMD5(key);
	}

	private String getCacheDir() {
		// The location is chosen on every call, so a cache written to external storage is not
		// found once that storage is unmounted.
		if (isSdcardMounted()) {
			return mContext.getExternalCacheDir().getAbsolutePath();
		}
		return mContext.getCacheDir().getAbsolutePath();
	}

	private boolean isSdcardMounted() {
		// 如果SD卡存在，则使用SD卡作为缓存
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}
