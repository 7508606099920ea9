/*
 * Runs an ApkScanTask on the calling thread and reports the found APK files whose package name
 * matches the one given at construction. Found ApkJunk items are collected from
 * HANDLER_APK_ON_FOUND messages. On CB_TYPE_SCAN_FINISH the list is filtered against the APK
 * whitelist and grouped by package name, and the matching group goes to CallBack.onFound if it is
 * non-empty. Nothing is scanned when external storage was not mounted when the object was built.
 */
package com.zenlanor.security.junk.apk;

import android.os.Environment;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.whiteList.JunkWhiteListDb;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.TaskCtrlImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkScanTaskForInstall {
	private static final String TAG = "AppChangedReceiver";
	
	private String packageName;
	private List<ApkJunk> mApkList = new ArrayList<ApkJunk>();
	/**
	 * Filled by apkGroupByPkgName and keyed by package name; items with an empty name are left
	 * out.
	 */
	private Map<String, List<ApkJunk>> apkMap=new HashMap<String, List<ApkJunk>>();
	/**
	 * Read once in the constructor; if storage was not mounted then, scan does nothing and the
	 * callback is never called.
	 */
	private boolean mbHaveSdCard = true;
	
	
	public ApkScanTaskForInstall(String packageName){
		this.packageName=packageName;
		// 是否有SD卡判断
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			mbHaveSdCard = false;
		}
	}
	
	public void scan(final CallBack callBack){
	   
		if (mbHaveSdCard){
			TaskCtrlImpl tci = new TaskCtrlImpl();
			ApkScanTask task = new ApkScanTask();

			task.bindCallback(new IScanCallBack() {
				@Override
				public void callbackMessage(int msgType, int arg1, int arg2, Object object) {
					switch (msgType) {
					case ApkScanTask.CB_TYPE_SCAN_FINISH:
						//apk扫描结束
						onFilterApk();
						checkTheResult(callBack);
						break;
					case ApkScanTask.HANDLER_APK_ON_FOUND:
						// The object may be null when a file fails to parse; grouping skips null
						// items.
						mApkList.add((ApkJunk)object);
						break;
					default:
						break;
					}
				}
				@Override
				public void cleanScanCallBack(int msgType, int arg1, int arg2, Object object) {
					
				}
			});
			// Blocks until the scan and its parser thread finish, so onFound, if called, runs on
			// this thread before scan returns.
			task.scan(tci);
		
		}
	}
	
	public void onFilterApk() {
		
		JunkWhiteListDb junkDb = JunkWhiteListDb.getInstance(SecurityApplication.getInstance());
		if (null == junkDb) {
		
			return;
		}
		List<JunkBase> apkList = junkDb.queryWhiteJunkListWithStyle("style_apk");
		junkDb.closeDb();
		if(null == apkList
				|| apkList.size() == 0){
		
			return;
		}
			
		for (JunkBase apkJunkFositive : apkList) {
			
			// Matching uses equals between the whitelist entry and the found items, and each
			// whitelist entry removes at most one equal item.
			if (mApkList.contains(apkJunkFositive)) {
				mApkList.remove(mApkList.indexOf(apkJunkFositive));
			}
			
		}
		
		
	}
	
	protected void checkTheResult(CallBack callBack) {	
		try {
			this.apkGroupByPkgName();
			List<ApkJunk> list=queryInApkGroup();
			if (list!=null&&list.size()>0) {
				if (callBack!=null) {
					
					callBack.onFound(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		      
	}
	/**
	 * 对卸载后残留的apk根据包名查询的数据
	 * @return
	 */
	protected List<ApkJunk> queryInApkGroup() {
		// Returns null when no found APK has this package name, and checkTheResult treats that
		// like an empty result.
		return  apkMap.get(packageName);
	}
	/**
	 * 通过包名对卸载产生的残留apk分组
	 */
	protected void apkGroupByPkgName() {
		// An empty target package name or an empty found list leaves the map untouched, so no
		// result is reported.
		if (!TextUtils.isEmpty(packageName)&& mApkList.size()!=0) {
			for (ApkJunk apkJunk:mApkList) {
				if (apkJunk!=null) {
					final String pkgName = apkJunk.getPkgName();
					if(!TextUtils.isEmpty(pkgName)){
						if(apkMap.containsKey(pkgName)){
							List<ApkJunk> existList=apkMap.get(pkgName);
							existList.add(apkJunk);
							apkMap.put(pkgName, existList);
						}else {
							List<ApkJunk> newList=new ArrayList<ApkJunk>();
							newList.add(apkJunk);
							apkMap.put(pkgName, newList);
						}
					}
				}
			}
		}
		
	}
	
	public interface CallBack{
		public void onFound(List<ApkJunk> list);
	}
	
}
