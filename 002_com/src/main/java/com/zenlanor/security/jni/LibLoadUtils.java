/*
 * Extracts a native library from the installed APK's lib/armeabi/ folder into the app's files/lib/
 * folder and loads that copy with System.load. load drives the steps: checkVersion compares the
 * package versionCode with the one stored in preferences, syncCopySo records each listed entry's
 * size from the APK and stores the new version, isNeedCopy checks the installer's copy under the
 * data dir's lib/ folder against that size, and startCopy writes the own copy. The ZipFile opened
 * on the way stays in mZipFile until close is called.
 */
package com.zenlanor.security.jni;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class LibLoadUtils {
	
	private static final String TAG = LibLoadUtils.class.getSimpleName();
	
	private static boolean DEBUG = true;
	
	private static String ZIP_LIB_PATH = "lib/armeabi/";
	
	
	private String mLibFullPath = null;
	
	private String mLibPath;
	private String mSoName;
	private String[] mSoPathArray = {
			"libcsecurity.so"
	};
	
	private String mApkPath;
	
	private String mNowVersion;
	private SecurityApplication  mAppInstance;
	private ZipFile mZipFile;
	private String mSystemLibPath;

	public LibLoadUtils(String libName){
		mAppInstance = (SecurityApplication) SecurityApplication.getInstance();
		mApkPath = mAppInstance.getPackageResourcePath();
		mLibPath = FileUtil.addSlash(mAppInstance.getApplicationInfo().dataDir)+"files/lib/";
		// On Android this maps a base name such as csecurity to libcsecurity.so, the name used
		// both inside the APK and on disk.
		mSoName = System.mapLibraryName(libName);
		mSystemLibPath = FileUtil.addSlash(mAppInstance.getApplicationInfo().dataDir)+ "lib/"+mSoName;

		File libraryPath = new File(mLibPath);
		libraryPath.mkdirs();
		
	}
	
	public String GetOwnCopySoPath(){
		return getLibPath(mSoName);
	}
	
	public String GetSystemCopySoPath(){
		return mSystemLibPath;
	}
	
	/**
	 * Returns true only after System.load of the own copy. It returns false when the installer's
	 * copy already matches the recorded size, when the own copy could not be written, or on a zip
	 * or IO error, leaving the caller to load the library another way.
	 */
	public boolean load(){
		boolean bRet = false;
		boolean bIsUpdate = false;
		try {
			if(!checkVersion()){
				syncCopySo();
				bIsUpdate = true;
			}
			if(isNeedCopy()){
				File own = new File(getLibPath(mSoName));
				// Recopies when the own file is missing, the app version changed, or its length
				// differs from the recorded entry size, e.g. a 40960-byte file against a recorded
				// 41000 bytes.
				if(!own.exists() || bIsUpdate || ((own.length()) != SharedPreferenceUtil.getLibSoSize(mSoName))){
					startCopy();
				}
				File needLoadSo =  new File(getLibPath(mSoName));
				if(needLoadSo.exists()){
					System.load(getLibPath(mSoName));
					mLibFullPath = needLoadSo.getPath();
					bRet = true;
					if(DEBUG) Logger.e(TAG, "load sucess" + mLibPath +  mSoName);
				}
			}
		} catch (ZipException e) {
		} catch (IOException e) {
		}
		
		return bRet;
	}
	
	public boolean isLibraryOk(){
		return !TextUtils.isEmpty(mLibFullPath) && new File(mLibFullPath).exists();
	}
	
	public boolean isNeedCopy(){
		boolean bNeedCopy = false;
		long zipSize = SharedPreferenceUtil.getLibSoSize(mSoName);
		File copySo = new File(mSystemLibPath);
		if(!copySo.exists() || copySo.length() != zipSize){
			bNeedCopy = true;
		}
		return bNeedCopy;
	}
	
	private String getZipPath(String soName){
		return ZIP_LIB_PATH + soName;
	}
	
	private String getLibPath(String soName){
		return mLibPath + soName;
	}

	/**
	 * Must run after checkVersion, which sets mNowVersion. Only entries found in the APK update
	 * their stored size.
	 */
	private void syncCopySo() throws ZipException, IOException{
		ZipFile zipFile = new ZipFile(new File(mApkPath));
		for(String soName : mSoPathArray){
			ZipEntry entry = zipFile.getEntry(getZipPath(soName));
			if(entry != null){
				SharedPreferenceUtil.setLibSoSize(soName, entry.getSize());
			}
		}
		
		mZipFile = zipFile;
		SharedPreferenceUtil.setSoVersion(mNowVersion);
	}
	
	private void startCopy() throws ZipException, IOException{
		if(mZipFile == null){
			mZipFile = new ZipFile(new File(mApkPath));
		}
		
		if(mZipFile == null){
			return;
		}
		
		File needLoadSo =  new File(getLibPath(mSoName));
		// The old copy is removed before writing, and the catch below deletes a partly written
		// file, so load then finds no file and returns false.
		if(needLoadSo.exists()){
			needLoadSo.delete();
		}
			

		byte[] buffer = new byte[1024];
		
		
		ZipEntry entry = mZipFile.getEntry(getZipPath(mSoName));
		OutputStream fileout = null;
		InputStream is = null;
		
		try {
			 fileout = new FileOutputStream(needLoadSo);
			 is = mZipFile.getInputStream(entry);
			int count;
			while ((count = is.read(buffer)) > 0) {
				fileout.write(buffer, 0, count);
			}
			Log.e("so_copy", "copy_so" + needLoadSo.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			needLoadSo.delete();
		}
		 finally {
				if (fileout != null){
					fileout.close();
				}
				if (is != null){
					is.close();
				}
		}
		
	}
	
	/**
	 * Any failure reading package info counts as a version mismatch, which makes load re-read the
	 * entry sizes from the APK.
	 */
	private boolean checkVersion(){
		boolean bRet = false;
		PackageManager packageManager = mAppInstance.getPackageManager();
		PackageInfo packInfo;
		try {
			String packageName = mAppInstance.getPackageName();
			
			packInfo = packageManager.getPackageInfo(packageName, 0);
			String version = packInfo.versionCode + "";
			mNowVersion = version;
			String perVersion = SharedPreferenceUtil.getSoVersion();
			if(DEBUG){
				Logger.e(TAG, "check_version" + version.equals(perVersion));
			}
			bRet =version.equals(perVersion);
		} catch (Exception e) {
		}
		
		return bRet;
	}
	
	public void close(){
		if(mZipFile != null){
			try {
				mZipFile.close();
				mZipFile = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
