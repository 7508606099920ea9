/*
 * Stores and reads ad data as text files under an ads_cache folder in the app's cache storage,
 * with one file per ICacheStrategy. The single shared instance fixes the base folder once. Each
 * strategy adds its own subfolder and file name, so folder list and file a.json give
 * <cache>/ads_cache/list/a.json. addCache rewrites the file and stamps its modified time,
 * bCacheValid passes that time to the strategy to judge, and getCache returns the whole file as a
 * string.
 */
package com.zenlanor.monetization.cyads.cache;

import android.content.Context;

import com.zenlanor.monetization.cyads.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: CacheManager
 * @Description: 缓存
 */
public class CacheManager {

	private static final String TAG = "CacheManager";
	private static final String ADSCACHEDIR = "ads_cache";
	private Context mAppContext = null;
	private String mCacheDir = null;
	private static CacheManager sInstance = null;
	/**
	 * Prefers external cache storage and falls back to internal cache when the external one is
	 * unavailable; the ads_cache folder itself is not created here.
	 */
	private CacheManager(Context context) {
		mAppContext = context;
		if (mAppContext.getExternalCacheDir() == null) {
			mCacheDir = mAppContext.getCacheDir().getAbsolutePath();
		} else {
			mCacheDir = mAppContext.getExternalCacheDir().getAbsolutePath();
		}
		File dir = new File(mCacheDir, ADSCACHEDIR);
		mCacheDir = dir.getAbsolutePath();
	}

	/**
	 * The first caller's context fixes the folder, and contexts passed on later calls are ignored.
	 */
	public static CacheManager getInstance(Context context) {
		synchronized (CacheManager.class) {
			if (sInstance == null) {
				sInstance = new CacheManager(context);
			}
		}
		return sInstance;
	}

	public String getAdsGlobalCacheDir(){
		return mCacheDir;
	}

	/**
	 * 判断缓存文件是否有效
	 */
	public boolean bCacheValid(ICacheStrategy cacheStrategy) {
		boolean result = false;
		if(cacheStrategy != null){
			File old = new File(getCacheAbsolutePath(cacheStrategy));
			if(old.exists()){
				// The file's last-modified time, which addCache sets to the write time, is the
				// value the strategy judges.
				if(cacheStrategy.bCacheValid(old.lastModified())){
					result = true;
				}
			}
		}
		return result;
	}
	/**
	 * 获取缓存
	 */
	public String getCache(ICacheStrategy cacheStrategy) {
		String content = null;
		if(cacheStrategy == null)
			return content;

		File old = new File(getCacheAbsolutePath(cacheStrategy));
		if (old.exists()) {
			InputStream ins = null;
			try {
				ins = new FileInputStream(old);
				byte buffer[] = new byte[1024];
				int length = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((length = ins.read(buffer)) != -1) {
					bos.write(buffer, 0, length);
				}
				// Decodes with the platform default charset; if opening or reading fails first,
				// content stays null and null is returned.
				content = new String(bos.toByteArray());
			} catch (FileNotFoundException ex) {
				LogUtils.LogE(TAG, ex.toString());
			} catch (IOException ex) {
				LogUtils.LogE(TAG, ex.toString());
			} finally {
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						LogUtils.LogE(TAG, e.toString());
					}
				}
			}
		}

		return content;
	}

	/**
	 * 缓存数据
	 */
	public void addCache(ICacheStrategy cacheStrategy, String content) {
		if(cacheStrategy == null)
			return;

		File old = new File(getCacheAbsolutePath(cacheStrategy));
		if (old.exists()) {
			old.delete();
		}

		if (!old.exists()) {
			try {
				old.createNewFile();
			} catch (IOException e) {
				LogUtils.LogE(TAG, e.toString());
			}
		}

		FileWriter writer = null;
		try {
			writer = new FileWriter(old);
			writer.write(content);
			writer.flush();
			// Stamping the current time here makes later freshness checks count from this write.
			old.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			LogUtils.LogE(TAG, e.toString());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogUtils.LogE(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * Creates the strategy's folder whenever the file is absent, so reads and validity checks can
	 * also leave empty folders behind.
	 */
	private String getCacheAbsolutePath(ICacheStrategy cacheStrategy) {
		File dir = new File(mCacheDir, cacheStrategy.getCacheDirName());
		File cache = new File(dir.getAbsolutePath(),
				cacheStrategy.getCacheFileName());
		if (!cache.exists()) {
			dir.mkdirs();
		}
		return cache.getAbsolutePath();
	}

}
