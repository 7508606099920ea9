/*
 * Runs a standard residual scan in uninstall mode for one removed package and hands the matching
 * leftover to a CallBack. The bound callback collects RESIDUAL_ITEM_FOUND items into
 * mResidualList; on RESIDUAL_ITEM_FINISH it drops whitelisted entries with onFilterResidual and
 * reports checkResultInList's result, which may be null.
 */
package com.zenlanor.security.junk.residual;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.whiteList.JunkWhiteListDb;
import com.zenlanor.security.junk.IScanCallBack;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.junk.TaskCtrlImpl;
import com.zenlanor.security.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 卸载后,对残留垃圾扫描
 *
 */
public class ResidualScanTaskForUnistall {
	private final static String TAG = "AppChangedReceiver";
	private boolean mbHaveSdCard = true;

	private List<ResidualJunk> mResidualList = new ArrayList<ResidualJunk>();
	private String packageName;
	private ResidualScanTask task;
	public ResidualScanTaskForUnistall(String packageName) {
		super();
		this.packageName = packageName;
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			mbHaveSdCard = false;
		}
	}
	public void scan(final CallBack callBack){

		// When external storage was not mounted at construction time, nothing is scanned and
		// callBack is never called.
		if (mbHaveSdCard) {

			TaskCtrlImpl tci = new TaskCtrlImpl();
			task = new ResidualScanTask(ResidualScanTask.SCAN_TYPE_STANDARD);
			task.setScanmode(ResidualScanTask.SCAN_MODE_IN_UNINSTALL);
			task.bindCallback(new IScanCallBack() {

				@Override
				public void cleanScanCallBack(int what, int arg1, int arg2, Object obj) {

				}

				@Override
				public void callbackMessage(int what, int arg1, int arg2, Object obj) {

					switch (what) {
						case MsgId.RESIDUAL_ITEM_START:// 开始扫描残留
							Log.i(TAG, "onReceive =RESIDUAL_ITEM_START");
							break;
						// RESIDUAL_ITEM_FINISH comes from the task's finally block, so filtering and
						// onFound run even if the scan throws.
						case MsgId.RESIDUAL_ITEM_FINISH:// 扫完残留
							Log.i(TAG, "onReceive =RESIDUAL_ITEM_FINISH");
							//过滤:
							onFilterResidual();

							if (callBack!=null) {
								callBack.onFound(checkResultInList());
							}
							break;
						case MsgId.RESIDUAL_ITEM_FOUND:// 单个残留扫完
							if (obj instanceof ResidualJunk) {
								ResidualJunk junk = (ResidualJunk) obj;
								mResidualList.add(junk);
								// getPkgNameList is non-null here because uninstall mode sets it
								// on every reported item.
								Log.i(TAG, "onReceive =RESIDUAL_ITEM_FOUND="+junk.getLable()+"   pkgList="+junk.getPkgNameList().length);
							}
							break;
					}
				}
			});

			task.scan(tci);

		}

	}




	/**
	 * 进行过滤残留
	 */
	public void onFilterResidual() {
		JunkWhiteListDb instance=JunkWhiteListDb.getInstance(SecurityApplication.getInstance());
		if(instance==null){
			return;
		}
		List<JunkBase> residualList=instance.queryWhiteJunkListWithStyle("style_residual");
		// The database is closed once the whitelist is loaded; the loop below only uses the
		// returned list.
		instance.closeDb();
		if(residualList==null||residualList.size()==0){
			return;
		}
		for (JunkBase junkBase : residualList) {

			// contains and indexOf use each whitelist entry's equals against the found items, and
			// only the first match per entry is removed.
			if(mResidualList.contains(junkBase)){
				mResidualList.remove(mResidualList.indexOf(junkBase));
			}
		}
	}
	protected ResidualJunk checkResultInList() {
		ResidualJunk theResult=null;
		String pkgName=packageName;
		// The package name is hashed through getWrapperStringMd5 and then getCyPkgNameMd5 before
		// it is compared with the list entries.
		pkgName= MD5Util.getCyPkgNameMd5(MD5Util.getWrapperStringMd5(pkgName));

		if (mResidualList != null && mResidualList.size() > 0) {
			for (ResidualJunk junk : mResidualList) {
				String[]pkgNameList=junk.getPkgNameList();
				for (String pkg : pkgNameList) {
					if (!TextUtils.isEmpty(pkg) && pkg.equals(pkgName)){
						theResult =junk;
						// break leaves only the inner loop, so when several items list the
						// package, the last one in mResidualList wins.
						break;
					}
				}
			}
		}
		return theResult;
	}
	public interface CallBack{
		void onFound(ResidualJunk result);

	}
}
