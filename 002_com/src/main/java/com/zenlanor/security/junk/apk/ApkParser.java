/*
 * Reads APK archives into ApkJunk items and compares each one with the installed package of the
 * same name. initApkParser must run first to load the installed package list; without it, every
 * parsed archive is reported as not installed with status CUR. notifyStop can be called from
 * another thread to make a running parseApkFile return null. Archives the package manager can't
 * read come back as broken items rather than null.
 */
package com.zenlanor.security.junk.apk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenlanor.security.cache.PackageManagerWrapper;

import java.io.File;
import java.util.List;

public class ApkParser {
	private List<PackageInfo> mInstalledPackageInfo;
	/**
	 * Volatile so that a stop set by notifyStop on another thread is seen by the checks in
	 * parseApkFile.
	 */
	private volatile boolean mStop;
	private Context mCtx;
	public ApkParser(Context ctx){
		super();
		mStop = false;
		mCtx = null;
		mInstalledPackageInfo = null;
		mCtx = ctx;
	}
	/**
	 * Returns false only when there is no context; a failed package list load still returns true
	 * and leaves the list null. A second call reuses the loaded list without resetting mStop.
	 */
	public boolean initApkParser(){
		boolean ret = false;
		if(mCtx != null){
			if(mInstalledPackageInfo != null){
				ret = true;
			}else {
			
				try {
					mInstalledPackageInfo = PackageManagerWrapper.getInstance().getPkgInfoList();
				} catch (Exception e) {
					
				}
				mStop = false;
				ret = true;
			}
		}
		return ret;
	}
	/**
	 * Returns null when stopped, when the archive has no application info, or on any exception;
	 * otherwise returns a filled item.
	 */
	public ApkJunk parseApkFile(File apkFile){
		ApkJunk junk = new ApkJunk();
		junk.setSize(apkFile.length());
		junk.setPath(apkFile.getAbsolutePath());
		junk.setFileName(apkFile.getName());
		long modified = apkFile.lastModified();
		junk.setModifyTime(modified);
		try { 
			PackageManager pkgMgr = mCtx.getApplicationContext().getPackageManager();
        	PackageInfo pkgInfo = pkgMgr.getPackageArchiveInfo(apkFile.getAbsolutePath(),PackageManager.GET_META_DATA);
        	if(pkgInfo != null){
        		junk.setVersionName(pkgInfo.versionName);
        		junk.setVersionCode(pkgInfo.versionCode);
        		if(mStop){
        			return null;
        		}
        		ApplicationInfo apkAppInfo = pkgInfo.applicationInfo;
        		String lable = null;
        		if (apkAppInfo != null) {
    				// Pointing both source dirs at the archive lets the package manager read the
    				// label from the uninstalled file.
    				apkAppInfo.sourceDir = apkFile.getAbsolutePath();
    				apkAppInfo.publicSourceDir = apkFile.getAbsolutePath();
    				CharSequence textSeq = pkgMgr.getApplicationLabel(apkAppInfo);
        				if (!TextUtils.isEmpty(textSeq)) {
        					lable = textSeq.toString();
        				} else {
        					if (!TextUtils.isEmpty(pkgInfo.packageName))
        						lable = pkgInfo.packageName;
        					else
        						lable = apkFile.getName();
        				}
        		}
        		if(apkAppInfo != null){
        			boolean lableGot = false;
        			if (!TextUtils.isEmpty(lable)) {
        				junk.setLable(lable);
        				lableGot = true;
        			}

        			if (!lableGot) {
        				String substr = apkFile.getName();
        				// Keeps the file name up to its last dot; a name with no dot makes
        				// substring throw, and the catch below turns that into a null result.
        				junk.setLable(substr.substring(0, substr.lastIndexOf(".")));
        			}
        			junk.setPkgName(apkAppInfo.packageName);
        			
    	        	boolean bFound = false;
    	        	int status = ApkJunk.APK_STATUS_CUR;
    	        	if(mInstalledPackageInfo != null ){
        	        	for(PackageInfo pkg:mInstalledPackageInfo){
        	        		if(mStop){
        	        			return null;
        	        		}
        	        		if(pkg.applicationInfo.packageName.equals(apkAppInfo.packageName) ){
        	        			bFound = true;

        	        			// Version codes decide first; for example, archive 10 against
        	        			// installed 12 gives OLD. Only equal codes fall back to comparing
        	        			// version names.
        	        			if (junk.getVersionCode() < pkg.versionCode) {
        	        				status = ApkJunk.APK_STATUS_OLD;
        	        			}
        	        			else if (junk.getVersionCode() > pkg.versionCode) {
        	        				status = ApkJunk.APK_STATUS_NEW;
        	        			}
        	        			else {
        	        				String apkVerName = junk.getVersionName() == null ? "" : junk.getVersionName();
        	        				String pkgVerName = pkg.versionName == null ? "" : pkg.versionName;
        	        				// Names compare as text, ignoring case; for example, "1.2"
        	        				// against "1.10" is greater at the third character, so it
        	        				// gives NEW.
        	        				if (apkVerName.compareToIgnoreCase(pkgVerName) == 0) {
        	        					status = ApkJunk.APK_STATUS_CUR;
        	        				}
        	        				else if (apkVerName.compareToIgnoreCase(pkgVerName) < 0) {
        	        					status = ApkJunk.APK_STATUS_OLD;
        	        				}
        	        				else {
        	        					status = ApkJunk.APK_STATUS_NEW;
        	        				}
        	        			}
        	        			// Stops at the first installed package with the same name.
        	        			break;
        	        		}
        	        	}
        	            if(mStop){
        	            	return null;
        	            }

    	        	}
    	        	junk.setInstalled(bFound);
    	        	junk.setStatus(status);
    	        	
        		}else {
        			junk = null;
        		}

        	}else {
        		junk.setBroken(true);
        		junk.setStatus(ApkJunk.APK_STATUS_BROKEN);
        		// With no package info read, the label is the file name without its extension.
        		junk.setLable(junk.getFileName().substring(0, junk.getFileName().lastIndexOf(".")));
        	}

			
		} catch (Exception e1) {
			junk = null;
			e1.printStackTrace();
		}
		return junk;
	}

	/**
	 * May be null if initApkParser wasn't called or the package list failed to load.
	 */
	public List<PackageInfo> getInstalledPackageInfo() {
		return mInstalledPackageInfo;
	}

	public void notifyStop(){
		mStop = true;
	}
}
