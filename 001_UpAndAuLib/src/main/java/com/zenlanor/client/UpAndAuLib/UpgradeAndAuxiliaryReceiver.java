/*
 * On each broadcast, when a network is available and more than an hour has passed since the last
 * attempt, runs an upgrade check. If an update exists, the device is on Wi-Fi and
 * AppUtil.isGPAvailable returns false, it downloads the APK in the background without reporting
 * progress.
 */
package com.zenlanor.client.UpAndAuLib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.client.UpAndAuLib.task.DownloadThread;
import com.zenlanor.client.UpAndAuLib.task.UpgradeThread;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.NetworkUtil;

/**
 * 状态监听者
 * 
 */
public class UpgradeAndAuxiliaryReceiver extends BroadcastReceiver {
	/**
	 * Static, so the value is shared by every receiver instance in the process. It starts at 0, so
	 * the first broadcast passes the time check.
	 */
	private static long lastSyncTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果不存在网络，则不进行升级检测
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return;
		}

		// 如果超过时间，则进行升级检测
		if ((System.currentTimeMillis() - lastSyncTime) > 3600000L) {
			// Stamped before the check runs, so even a failed check blocks another one for an hour
			// (3600000 ms).
			lastSyncTime = System.currentTimeMillis();
		} else {
			return;
		}

		// 进行升级检测，在wifi情况下下载
		sync(context);
	}

	private void sync(final Context context) {
		new UpgradeThread(context) {
			@Override
			protected void onUpgradeCheckOver(ULibResponse lresp) {
				if (lresp == null || !lresp.isUpdate()) {
					return;
				}
				if (!NetworkUtil.isWifiNetworkAvailable(context)) {
					return;
				}
				if (AppUtil.isGPAvailable(context)) {
					return;
				}
				download(context, lresp);
			}
		}.start();
	}

	private void download(Context context, ULibResponse resp) {
		// Both callbacks are empty, so the result is only the cached file that the download leaves
		// behind.
		new DownloadThread(context, resp) {
			@Override
			protected void onPublish(long current, long total) {
			}

			@Override
			protected void onDownloadOver(String localPath) {
			}
		}.start();
	}
}
