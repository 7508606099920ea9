/*
 * Scans the top-level directories of external storage for leftovers of uninstalled apps and sends
 * RESIDUAL_ITEM_START, RESIDUAL_ITEM_FOUND per item and RESIDUAL_ITEM_FINISH. scanResidual hashes
 * each directory's storage-relative path and queries PathDatabase for rows of mScanType. A row
 * becomes a ResidualJunk only if its path exists, none of its packages is installed, its regex
 * matches no installed package and FileFilter accepts the file. The controller's checkStop is
 * polled between directories and rows so a scan can end early.
 */
package com.zenlanor.security.junk.residual;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.PathDatabase;
import com.zenlanor.security.databases.junk.JunkCheckedDaoImpl;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.junk.whitefilter.FileFilter;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.PathMd5;
import com.zenlanor.security.utils.PkgMd5;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * For each top-level directory on external storage, looks up residual records by the MD5 of its
 * storage-relative path and reports each hit with RESIDUAL_ITEM_FOUND. RESIDUAL_ITEM_START marks
 * the start, and RESIDUAL_ITEM_FINISH the end.
 */
public class ResidualScanTask extends IScanTask.BaseScanTask {


	public final static int SCAN_TYPE_STANDARD = 1;

	public final static int SCAN_TYPE_ADVANCED = 2;

	public final static int SCAN_MODE_IN_NORMAL=3;
	public final static int SCAN_MODE_IN_UNINSTALL=4;

	public static final int RES_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS = 0x10;

	/**
	 * 残留项ID的起始偏移
	 */
	private static final int RES_START_ID = 200000;

	/**
	 * The default 1 lacks the 0x10 bit, so each item's locked status is looked up through
	 * JunkCheckedDaoImpl.
	 */
	private int mScanCfgMask = 1;
	

	private int mScanType = 1;

	private IScanTaskController mCtrl;
	
	private PkgMd5 mPkgMd5 = new PkgMd5();
	/**
	 * A string literal is interned, so synchronizing on it serializes the residual cursor queries
	 * across all instances of this task.
	 */
	public static final String lock="mLock";
	/**
	 * 3 is SCAN_MODE_IN_NORMAL; with SCAN_MODE_IN_UNINSTALL (4) each reported item also gets its
	 * package-name list.
	 */
	private int scan_mode=3;
	public int getScanType(){

		return mScanType;
	}
	
	public void setScanType(int type){
		mScanType = type;
	}
	public  void setScanmode(int scan_mode) {
		this.scan_mode=scan_mode;
	}
	public ResidualScanTask(int type) {
		super();
		mScanType = type;
	}
	
	@Override
	public boolean scan(IScanTaskController ctrl) {


		mCtrl = ctrl;
		// START is sent inside try so that FINISH, in the finally block, still follows it when
		// scanResidual throws, for example on an invalid package regex.
		try{
			if (mCB != null) {
				mCB.callbackMessage(MsgId.RESIDUAL_ITEM_START, 0, 0, null);
			}
		scanResidual();
		}finally{
			if (mCB != null) {

				mCB.callbackMessage(MsgId.RESIDUAL_ITEM_FINISH, 0, 0, null);
			}	
		}
		return true;
	}
	private void scanResidual(){

		File[] fileArray =getAllFileOnSdcard();

		if (fileArray != null) {

			int size = fileArray.length;

			String sdcardPath = Environment.getExternalStorageDirectory().toString();
			sdcardPath = FileUtil.removeSlash(sdcardPath);
			int sdcardPathLength = sdcardPath.length();
			PathMd5 pathMd5 = new PathMd5();
			
			boolean isChecklocked=false;
			boolean checked=true;
			String strMd5 = null;
			
			JunkCheckedDaoImpl junkCheckedDao=null;
			if( (mScanCfgMask & RES_FOLDER_SCAN_CFG_MASK_NOT_CHECK_LOCKED_STATUS) == 0){

				//缺省时需要检测锁定状态
				isChecklocked=true;
				junkCheckedDao = JunkCheckedDaoImpl.getIns(SecurityApplication
						.getInstance());
			}
			for (int i = 0; i < size; i++) {
				// Stopping here ends the whole scan; the check inside the row loop only leaves the
				// current cursor.
				if((mCtrl != null && mCtrl.checkStop()))
				{
					break;
				}

				if (fileArray[i].isDirectory()) {
					
					String dirPath = fileArray[i].toString();

					// Cuts the storage root off the child path, so with root /storage/emulated/0
					// the directory /storage/emulated/0/Download becomes /Download before hashing.
					dirPath = dirPath.substring(sdcardPathLength, dirPath.length());
					strMd5 = MD5Util.getCyFilePathMd5(dirPath);
					
					synchronized (lock) {

						long time1=System.currentTimeMillis();
						Cursor cursor = PathDatabase.getInst().getResidualCursor(strMd5, mScanType);
						try {
						long time2=System.currentTimeMillis()-time1;
						if (cursor != null && cursor.moveToFirst()) {
								do {
									if((mCtrl != null && mCtrl.checkStop()))
									{
										break;
									}
									String pkgNames = cursor.getString(cursor.getColumnIndex("pkgname"));
									String pathMd5Str = cursor.getString(cursor.getColumnIndex("path"));
									String regPkgs = cursor.getString(cursor.getColumnIndex("pkg_reg"));

									/**
									 * 不能够为空的判断:
									 * 包名、正则表达式不能同时为空
									 * 路径不能为空
									 * */
									if(
											TextUtils.isEmpty(pkgNames)&&TextUtils.isEmpty(regPkgs)
											||TextUtils.isEmpty(pathMd5Str)){

										continue;
									}


									/**
									 * 将该md5转换为真实的文件路径
									 * */
									String path = pathMd5.getFilePathByMd5(pathMd5Str);

									/**
									 * 如果该文件在sdcard上不存在,则跳过该项
									 * */
									if(TextUtils.isEmpty(path)||!isFileExitOnSdcard(sdcardPath + path)) {
										continue;
									}

									// The pkgname value holds one or more package MD5s joined by
									// '+'; the row is skipped when any of them is installed.
									if(
											/**
											 * 如果已经安装了,跳出判断
											 * */
											pkgNames != null && isApkInstalled(pkgNames)
											){
										continue;
									}
									/**
									 *包名,可能是MD5之后的链接字符串,但是在正则的时候,是用包名本身
									 * */
									String[]pkgNameList=pkgNames==null?null:pkgNames.split("\\+");
									// Only a value made of '+' characters alone splits to an empty
									// array; otherwise the first entry replaces pkgNames while the
									// full list is kept for uninstall mode.
									if(pkgNameList!=null&&pkgNameList.length==0){
										continue;
									}else if(pkgNameList!=null){
										pkgNames=pkgNameList[0];//将包名置为包名List中的第一个。
									}

									/**
									 * 封装和处理一个残留item(残留垃圾、文件缓存垃圾)
									 * */
									File file = new File(sdcardPath + path);

									// A row whose regex matches the whole name of any installed
									// package is treated as still in use.
									if(!TextUtils.isEmpty(regPkgs) && isApkInstalledRegPattern(regPkgs)){
										continue;
									}

									// With no pkgname value, pkgNames takes the regex, so
									// regex-only rows still reach the check below.
									if(pkgNames == null){
										pkgNames=regPkgs;
									}

									if(pkgNames != null && !FileFilter.filterFile(file))
									{
										ResidualJunk junk = new ResidualJunk();

										//设定包名列表。
										if (scan_mode==4) {
											junk.setPkgNameList(pkgNameList != null ? pkgNameList : new String[0]);
										}
										junk.setLable(cursor.getString(cursor.getColumnIndex("label")));

										//残留项ID = 起始偏移 + 数据库记录ID
										int id=RES_START_ID+cursor.getInt(cursor.getColumnIndex("_id"));
										// For example, a row with _id 15 gets the id 200015.
										junk.setDesId(id);
										junk.setpkgReg(regPkgs);

										// If getCanonicalPath throws, the size line is skipped
										// too, and the item is still reported.
										try {
											/**
											 * 把整个文件的路径,由相对路径变成一个绝对路径。
											 * */
											junk.setPath(file.getCanonicalPath());
											//设置其文件大小
											junk.setSize(FileUtil.getFileSize(file));

										} catch (IOException e) {
											e.printStackTrace();
										}
										if(isChecklocked){
											
											if (junkCheckedDao != null) {
												// The checked flag comes from checkLocked, given the
												// item id and the default true.
												junk.setChecked(junkCheckedDao.checkLocked(junk.getDesId(),checked));
											}
										}
										if (mCB != null) {
											mCB.callbackMessage(MsgId.RESIDUAL_ITEM_FOUND, 0, 0, junk);
										}
									}
								} while (cursor.moveToNext());
						}
						} finally {
						// The cursor is closed however the loop ends: by a stop, a continue on the
						// last row, or an exception.
						if (cursor != null) {
							cursor.close();
						}
						}
					}

				}

			}
		}
	
	}
	/**
	 * 判断是否有已安装的包名匹配该正则
	 */

	@SuppressWarnings("unused")
	public boolean isApkInstalledRegPattern(String pkgNameReg){
		assert !TextUtils.isEmpty(pkgNameReg);
		boolean isFound=false;
		Pattern pkgNameRegPattern = null;
		Matcher m = null;
		// A syntax error leaves the pattern null, which becomes an IllegalArgumentException that
		// propagates out of scanResidual and scan.
		try {
			pkgNameRegPattern  = Pattern.compile(pkgNameReg);
		} catch (PatternSyntaxException e) {
		}
		if (pkgNameRegPattern == null){
			throw new IllegalArgumentException("z.m:\"" + pkgNameReg + "\".");
		}
		for(String pkg: mPkgMd5.getAllPkgNames()){

			// matches requires the whole package name to match, not just a substring.
			m = pkgNameRegPattern.matcher(pkg);
			if (m != null && m.matches()) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

	private File[] getAllFileOnSdcard() {

		File[] file = null;

		File sdcardRoot = Environment.getExternalStorageDirectory();

		// listFiles returns null on an I/O error, which scanResidual treats as nothing to scan.
		if (sdcardRoot != null && sdcardRoot.isDirectory() && sdcardRoot.exists()) {

			file = sdcardRoot.listFiles();
		}
		return file;
	}

	private boolean isFileExitOnSdcard(String filepath) {

		File file = new File(filepath);
		return file.exists();
	}

	/**
	 * Returns true at the first part that mPkgMd5 reports installed and false when none is; a
	 * split with no parts leaves true, so such rows are skipped.
	 */
	private boolean isApkInstalled(String pkgMd5s) {
		boolean bRet=true;
		String[]md5PkgNames;
		md5PkgNames=pkgMd5s.split("\\+");
		if(md5PkgNames!=null&&md5PkgNames.length!=0){
			for (int i = 0; i < md5PkgNames.length; i++) {
				if(mPkgMd5.isInstalled(md5PkgNames[i])){
					return bRet;
				}
			}
			bRet=false;
		}
		return bRet;
	}
	@Override
	public String getTaskDesc() {
		return ResidualScanTask.class.getSimpleName();
	}

}
