package com.zenlanor.security.cache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlanor.security.SecurityApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list of installed packages for the junk scans, read from the package manager on each call:
 * the scans that a package event starts run beside LocalService, which may not have handled the
 * event yet. LocalService keeps the last list in step with installs, replacements and removals.
 * Safe to use from any thread.
 */
public class PackageManagerWrapper {

	private static PackageManagerWrapper sInstance = null;

	private final Object mLock = new Object();

	/** Null until the first successful load. */
	private List<PackageInfo> mPkgInfoList = null;

	private PackageManagerWrapper() {
	}

	public static synchronized PackageManagerWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new PackageManagerWrapper();
		}
		return sInstance;
	}

	private PackageManager getPackageManager() {
		return SecurityApplication.getInstance().getPackageManager();
	}

	/**
	 * Returns a copy of the installed packages (flags 0: versionCode, versionName and
	 * applicationInfo are filled), so callers may iterate it while packages change. Never null:
	 * if the package manager fails, the last list is returned, or an empty one before any.
	 */
	public List<PackageInfo> getPkgInfoList() {
		synchronized (mLock) {
			List<PackageInfo> loaded = loadPkgInfoList();
			if (loaded != null) {
				mPkgInfoList = loaded;
			}
			if (mPkgInfoList == null) {
				return new ArrayList<PackageInfo>();
			}
			return new ArrayList<PackageInfo>(mPkgInfoList);
		}
	}

	/**
	 * A newly installed package. Nothing happens before the list is first loaded, since that load
	 * will see the package anyway.
	 */
	public void addPkg(String pkgName) {
		putPkg(pkgName);
	}

	/** A replaced package: its entry is read again (new version code and name). */
	public void updatePkg(String pkgName) {
		putPkg(pkgName);
	}

	public void removePkg(String pkgName) {
		if (pkgName == null) {
			return;
		}
		synchronized (mLock) {
			if (mPkgInfoList != null) {
				removeFromList(pkgName);
			}
		}
	}

	private void putPkg(String pkgName) {
		if (pkgName == null) {
			return;
		}
		synchronized (mLock) {
			if (mPkgInfoList == null) {
				return;
			}
			PackageInfo info = null;
			try {
				info = getPackageManager().getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				// Gone again by now: it must not stay in the list.
			} catch (Exception e) {
				e.printStackTrace();
			}
			removeFromList(pkgName);
			if (info != null && info.applicationInfo != null) {
				mPkgInfoList.add(info);
			}
		}
	}

	private void removeFromList(String pkgName) {
		Iterator<PackageInfo> it = mPkgInfoList.iterator();
		while (it.hasNext()) {
			if (pkgName.equals(it.next().packageName)) {
				it.remove();
			}
		}
	}

	/** Returns null if the package manager fails. */
	private List<PackageInfo> loadPkgInfoList() {
		try {
			List<PackageInfo> installed = getPackageManager().getInstalledPackages(0);
			List<PackageInfo> list = new ArrayList<PackageInfo>();
			if (installed != null) {
				for (PackageInfo info : installed) {
					// ApkParser reads applicationInfo.packageName of every entry.
					if (info != null && info.applicationInfo != null) {
						list.add(info);
					}
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
