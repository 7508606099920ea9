package com.zenlanor.security.junk.memoryboost;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.junk.IScanTask;
import com.zenlanor.security.junk.IScanTaskController;
import com.zenlanor.security.junk.MsgId;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.process.ProcessModel;
import com.zenlanor.security.process.ProcessScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills each running process's memory size and reports it with MEMORY_DATA_ITEM_FOUND.
 * MEMORY_DATA_LOAD_START marks the start; MEMORY_DATA_LOAD_FINISH ends the scan and, when stopped
 * early, carries the partial list.
 */
public class MemoryBoostScanTask extends IScanTask.BaseScanTask {
	private IScanTaskController mCtrl = null;
	
	@Override
	public boolean scan(IScanTaskController ctrl) {
		mCtrl = ctrl;
		if(mCB!= null)
		{
			// Sent before the stop check, so a listener gets MEMORY_DATA_LOAD_START even when the
			// scan is already stopped.
			mCB.callbackMessage(MsgId.MEMORY_DATA_LOAD_START, 0, 0, null); 
		}
		if(mCtrl != null && mCtrl.checkStop()){
			if(mCB != null){
				mCB.callbackMessage(MsgId.MEMORY_DATA_LOAD_FINISH, 0, 0, null);
			}
		}else{
			try{
				Log.d("Scan","内存扫描已开始");
				scanMemory();
			}catch(Throwable e){
				throw e;
			}
		}


		return true;
	}

	@Override
	public String getTaskDesc() {
		return MemoryBoostScanTask.class.getSimpleName();
	}
	
	private void scanMemory()
	{
		ProcessScanner.initWhiteData(SecurityApplication.getInstance());
		List<ProcessModel> tempList = ProcessScanner.getRunningList(SecurityApplication.getInstance());
		List<ProcessModel> newTempList = new ArrayList<ProcessModel>();
		
		if((mCtrl != null && mCtrl.checkStop()))
		{
			if(mCB != null)
			{
				mCB.callbackMessage(MsgId.MEMORY_DATA_LOAD_FINISH, 0, 0, null);
			}
			return;
		}
		
		if(tempList != null)
		{
			ActivityManager activityMgr = (ActivityManager) SecurityApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
			for(int i=0; i <tempList.size(); i++)
			{
				ProcessModel model = tempList.get(i);
				
				if(model != null)
				{
					// Null models get no size but are still added and reported.
					model.setSize(ProcessHelper.getProcessMemory(activityMgr, model));
				}
				
				newTempList.add(model);
				
				if(mCB != null)
				{
					mCB.callbackMessage(MsgId.MEMORY_DATA_ITEM_FOUND, 0, 0, model);
				}
				
				// Stop is checked after the current item is reported, so the partial list includes
				// that item.
				if((mCtrl != null && mCtrl.checkStop()))
				{
					if(mCB != null)
					{
						mCB.callbackMessage(MsgId.MEMORY_DATA_LOAD_FINISH, 0, 0, newTempList);
					}
					// Returning here skips the final MEMORY_DATA_LOAD_FINISH, so this path sends only
					// one end message.
					return;
				}
			}
		}
		
		if(mCB != null)
		{
			mCB.callbackMessage(MsgId.MEMORY_DATA_LOAD_FINISH, 0, 0, tempList);
		}
	}

}
