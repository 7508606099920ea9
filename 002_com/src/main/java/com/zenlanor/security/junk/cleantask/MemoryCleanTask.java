/*
 * Kills the checked processes in a list, then gives ProcessScanner the killed packages, each with
 * its name and size, as its ignore list. CLEAN_ALL_FINISH is reported afterwards, also when
 * killing throws.
 */
package com.zenlanor.security.junk.cleantask;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.process.AppModel;
import com.zenlanor.security.process.ProcessKiller;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.process.ProcessScanner;

import java.util.HashMap;
import java.util.List;

public class MemoryCleanTask extends IScanTask.BaseScanTask {
	public static final int CLEAN_ALL_FINISH = 100;

	private List<ProcessModel> mRunningProcessModelList;

	public void setRunningProcessModelList(List<ProcessModel> runningProcessList) {
		mRunningProcessModelList = runningProcessList;
	}

	@Override
	public boolean scan(IScanTaskController ctrl) {
		try {
			cleanMemory();
		} finally {
			if (mCB != null) {
				mCB.cleanScanCallBack(CLEAN_ALL_FINISH, 0, 0, null);
			}
		}

		return true;
	}

	private void cleanMemory() {
		if (mRunningProcessModelList != null) {
			HashMap<String, AppModel> ignoreList = new HashMap<String, AppModel>();

			int size = mRunningProcessModelList.size();
			// Walks the list from last to first. When two checked entries share a package, the
			// lower index is put last and wins; for example, with entries 0 and 3 for one package,
			// entry 0's size is kept.
			for (int i = size - 1; i >= 0; i--) {
				ProcessModel ps = mRunningProcessModelList.get(i);
				if (ps == null) {
					continue;
				}

				if (ps.isChecked()) {
					ProcessKiller.kill(
							SecurityApplication.getInstance(), ps);
					AppModel appInfo = new AppModel();
					appInfo.setPkgName(ps.getPkgName());
					appInfo.setSize(ps.getSize());
					ignoreList.put(ps.getPkgName(), appInfo);
				}
			}
			// Replaces the ignore list even when nothing was checked, in which case it is set to
			// an empty map.
			ProcessScanner.setIgnoreList(ignoreList);
		}
	}

	@Override
	public String getTaskDesc() {
		return "MemoryCleanTask";
	}
}
