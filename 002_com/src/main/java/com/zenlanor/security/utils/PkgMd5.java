package com.zenlanor.security.utils;

import android.content.pm.PackageInfo;

import com.zenlanor.security.cache.PackageManagerWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已安装包名及其 MD5 (MD5Util.getCyPkgNameMd5(MD5Util.getWrapperStringMd5(pkg)) 的形式),
 * 用于把库中的包名 MD5 与本机已安装的应用对照.
 */
public class PkgMd5 {

	private List<String> mPkgNames = null;
	private Set<String> mPkgMd5s = null;

	private synchronized void load() {
		if (mPkgNames != null) {
			return;
		}
		mPkgNames = new ArrayList<String>();
		mPkgMd5s = new HashSet<String>();
		for (PackageInfo info : PackageManagerWrapper.getInstance().getPkgInfoList()) {
			mPkgNames.add(info.packageName);
			mPkgMd5s.add(MD5Util.getCyPkgNameMd5(MD5Util.getWrapperStringMd5(info.packageName)));
		}
	}

	public boolean isInstalled(String pkgMd5) {
		load();
		return pkgMd5 != null && mPkgMd5s.contains(pkgMd5);
	}

	public Iterable<String> getAllPkgNames() {
		load();
		return mPkgNames;
	}
}
