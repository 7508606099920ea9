/*
 * Junk item for an APK archive, holding the version, package name, icon, modification time and
 * whether the package is installed. ApkParser fills it and sets one of the four status constants:
 * OLD, CUR or NEW by comparing with the installed version, and BROKEN when the archive can't be
 * read.
 */
package com.zenlanor.security.junk.apk;

import android.graphics.drawable.Drawable;

import com.zenlanor.security.junk.JunkBase;

/**
 * 需要区分未安装apk和已安装apk，
 * 区分安装apk的版本，
 * */
public class ApkJunk extends JunkBase {
	/**
	 * The archive's version is lower than the installed one; this is also the value mStatus holds
	 * until setStatus is called.
	 */
	public static final int APK_STATUS_OLD = 0;
	public static final int APK_STATUS_CUR = 1;
	public static final int APK_STATUS_NEW = 2;
	public static final int APK_STATUS_BROKEN = 3;
	private int mStatus;

	private String mVersionName;
	private int mVersionCode;
	private String mPkgName;
	/**
	 * ApkParser sets this together with APK_STATUS_BROKEN when the archive yields no package info.
	 */
	private boolean isBroken;
	private long mModifyTime;
	/**
	 * True only when a package with the same name was found in the installed list.
	 */
	private boolean mInstalled = false;
	private Drawable apkIcon;

	public boolean isBroken() {
		return isBroken;
	}

	public void setBroken(boolean isBroken) {
		this.isBroken = isBroken;
	}

	public Drawable getApkIcon() {
		return apkIcon;
	}

	public void setApkIcon(Drawable apkIcon) {
		this.apkIcon = apkIcon;
	}

	public long getModifyTime() {
		return mModifyTime;
	}

	public void setModifyTime(long mModifyTime) {
		this.mModifyTime = mModifyTime;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public void setPkgName(String mPkgName) {
		this.mPkgName = mPkgName;
	}

	public ApkJunk() {
		setType(JUNKTYPE.JUNK_TYPE_APK);
	}

	public boolean isInstalled() {
		return mInstalled;
	}

	public void setInstalled(boolean mInstalled) {
		this.mInstalled = mInstalled;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

}
