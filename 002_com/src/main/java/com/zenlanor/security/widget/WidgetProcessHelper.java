/*
 * Scans running processes and kills the checked ones for the widget. initData and clean each start
 * a worker thread that holds the helper's monitor, so a scan and a clean never overlap. The
 * listener receives onInitDatafinished or onCleanFinished on that worker thread, not on the
 * caller's thread.
 */
package com.zenlanor.security.widget;

import android.app.ActivityManager;
import android.content.Context;

import com.zenlanor.security.process.AppModel;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.process.ProcessKiller;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.process.ProcessScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetProcessHelper {

	private Context mContext;
	private ActivityManager mActivityManager;
	private List<ProcessModel> mList = new ArrayList<ProcessModel>();
	private InitDataListener mListener;

	public WidgetProcessHelper(Context context) {
		this.mContext = context;
	}

	public void initData() {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		}

		new Thread() {
			public void run() {
				synchronized (WidgetProcessHelper.this) {
					mList = ProcessScanner.getRunningList(mContext);
					for (ProcessModel model : mList) {
						// Sizes are filled in under the lock before the listener is notified, so
						// getCheckedSize called from onInitDatafinished sees them.
						model.setSize(ProcessHelper.getProcessMemory(mActivityManager, model));
					}

					if (mListener != null) {
						mListener.onInitDatafinished();
					}
				}
			}

		}.start();

	}

	private void startClear() {
		int size = mList.size();
		HashMap<String, AppModel> list = new HashMap<String, AppModel>();
		// Each checked process is killed and recorded by package name with its size; a later entry
		// with the same package name replaces the earlier one before the map goes to
		// ProcessScanner.setIgnoreList.
		for (int i = size - 1; i >= 0; i--) {
			if (mList.get(i).isChecked()) {
				ProcessKiller.kill(mContext.getApplicationContext(), mList.get(i));
				AppModel model = new AppModel();
				model.setPkgName(mList.get(i).getPkgName());
				model.setSize(mList.get(i).getSize());
				list.put(mList.get(i).getPkgName(), model);
			}
		}
		ProcessScanner.setIgnoreList(list);

		if (mListener != null) {
			mListener.onCleanFinished();
		}
	}

	public void clean() {
		new Thread() {
			public void run() {
				synchronized (WidgetProcessHelper.this) {
					startClear();
				}
			}
		}.start();
	}

	/**
	 * Sums the sizes of checked entries in the list currently held; an empty list gives 0.
	 */
	public long getCheckedSize() {
		long ret = 0;
		for (ProcessModel model : mList) {
			if (model.isChecked()) {
				ret += model.getSize();
			}
		}

		return ret;
	}

	public void setInitDataListener(InitDataListener listener) {
		this.mListener = listener;
	}

	public interface InitDataListener {
		void onInitDatafinished();

		void onCleanFinished();
	}
}
