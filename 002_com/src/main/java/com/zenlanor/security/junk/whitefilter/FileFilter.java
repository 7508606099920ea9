/*
 * Decides whether a file or a package is exempt: a file by a substring match of its absolute path
 * against the folder names, a package by exact match against the package list.
 */
package com.zenlanor.security.junk.whitefilter;

import android.text.TextUtils;

import java.io.File;

public class FileFilter {
	
	public static final String CY_SECRET_FILE_FOLDER_NAME = ".cy_secret_box";
	public static final String CY_SECRET_FILE_FOLDER_NAME_V2 = ".EncryptedFolder";
	
	/** 白名单文件夹 */
	public final static String[] WHITELIST_FILE_DIR = {CY_SECRET_FILE_FOLDER_NAME, CY_SECRET_FILE_FOLDER_NAME_V2};
	
	/** 白名单包名 */
	public final static String[] WHITELIST_PACKAGENAMES = {"top.com.mobogenie.free", "com.mobogenie.pictures","com.cshare"};
	
	/**
	 * 是否在文件夹白名单内	 */
	public static boolean filterFile(File file){
		// A null or missing file is never exempt, while any path that contains one of the folder
		// names is, including files nested inside it.
		if (file != null && file.exists()){
			for (String whitefile : WHITELIST_FILE_DIR) {
				if (file.getAbsolutePath().contains(whitefile)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否在包名白名单内	 */
	public static boolean filterSDCacheByPackname(String packageName){
		// Matching is exact and case-sensitive, and a null or empty name gives false.
		if (!TextUtils.isEmpty(packageName)){
			for (String whitepackage : WHITELIST_PACKAGENAMES) {
				if (whitepackage.equals(packageName)){
					return true;
				}
			}
		}
		return false;
	}
}
