package com.zenlanor.security.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把库中以"+"连接的路径 MD5 (MD5Util.getCyFilePathMd5 的形式) 还原成存储卡上真实的相对路径:
 * 从存储卡根目录开始, 逐级用本机目录名算出 MD5 与库中的值比较.
 */
public class PathMd5 {

	/** dir path -> (segment md5 -> real name) */
	private final Map<String, Map<String, String>> mDirCache = new HashMap<String, Map<String, String>>();

	/**
	 * @return "/a/b" form relative to the storage root, or "" when a segment has no match.
	 */
	public String getFilePathByMd5(String md5Path) {
		if (TextUtils.isEmpty(md5Path)) {
			return "";
		}
		String root = FileUtil.removeSlash(Environment.getExternalStorageDirectory().getAbsolutePath());
		StringBuilder relPath = new StringBuilder();
		for (String segment : md5Path.split("\\+")) {
			if (TextUtils.isEmpty(segment)) {
				continue;
			}
			String name = getNames(root + relPath).get(segment.toLowerCase());
			if (name == null) {
				return "";
			}
			relPath.append("/").append(name);
		}
		return relPath.toString();
	}

	private Map<String, String> getNames(String dirPath) {
		Map<String, String> names = mDirCache.get(dirPath);
		if (names == null) {
			names = new HashMap<String, String>();
			String[] children = new File(dirPath).list();
			if (children != null) {
				for (String child : children) {
					names.put(MD5Util.getCyFilePathMd5(child), child);
				}
			}
			mDirCache.put(dirPath, names);
		}
		return names;
	}
}
