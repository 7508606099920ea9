package com.zenlanor.client.UpAndAuLib.task;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;

/**
 * 加载最近一次保存的升级检测结果
 * 
 */
public abstract class LoadUpgradeCacheThread extends Thread {
	private Context mContext;

	public LoadUpgradeCacheThread(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	/**
	 * 加载结束, 没有缓存时为null
	 */
	protected abstract void onLoadCacheOver(ULibResponse lresp);

	@Override
	public void run() {
		ULibResponse lresp = null;
		String content = mContext.getSharedPreferences(UpgradeThread.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(UpgradeThread.KEY_RESPONSE, null);
		if (!TextUtils.isEmpty(content)) {
			try {
				lresp = ULibResponse.parse(content);
			} catch (Exception e) {
				lresp = null;
			}
		}
		if (isInterrupted()) {
			return;
		}
		onLoadCacheOver(lresp);
	}
}
