/*
 * Runs upgrade checks, cache loads and APK downloads on background threads, keeping each thread in
 * a map under its thread id so callers can cancel it with the id they were given. init first calls
 * release to stop earlier work. It then copies any Configuration values into the static constants
 * and schedules a repeating heartbeat broadcast. Each task thread removes itself from the map
 * before it reports its result, and release interrupts whatever is still tracked and cancels the
 * alarm.
 */
package com.zenlanor.client.UpAndAuLib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zenlanor.client.UpAndAuLib.cache.ApkFileCache;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.client.UpAndAuLib.task.DownloadThread;
import com.zenlanor.client.UpAndAuLib.task.LoadUpgradeCacheThread;
import com.zenlanor.client.UpAndAuLib.task.UpgradeThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 升级检查和下载辅助类
 * 
 */
public final class UpgradeAndAuxiliaryLib {
	/**
	 * Running tasks keyed by Thread id. It is only read or changed inside synchronized methods or
	 * blocks, except for the size check in release.
	 */
	private Map<Long, Thread> mTasks;

	/**
	 * Created once and kept, so later init and release calls schedule and cancel the same alarm.
	 */
	private PendingIntent mPendingIntent;

	private static UpgradeAndAuxiliaryLib sInstance;

	/**
	 * 获取对象实例 (必须在初始化init方法之前调用)
	 */
	public static UpgradeAndAuxiliaryLib getInstance() {
		if (sInstance == null) {
			synchronized (UpgradeAndAuxiliaryLib.class) {
				// Checked again under the class lock so that two racing first calls create only
				// one instance.
				if (sInstance == null) {
					sInstance = new UpgradeAndAuxiliaryLib();
				}
			}
		}
		return sInstance;
	}

	private UpgradeAndAuxiliaryLib() {
	}

	/**
	 * 初始化
	 * 
	 * @param applicationContext
	 *            Application级别的Ctx
	 */
	public UpgradeAndAuxiliaryLib init(Context applicationContext) {
		return init(applicationContext, null);
	}

	/**
	 * 初始化并载入配置
	 * 
	 * @param applicationContext
	 *            Application级别的Ctx
	 * @param config
	 *            配置对象
	 */
	public UpgradeAndAuxiliaryLib init(Context applicationContext, Configuration config) {
		// 初始化本地数据
		release(applicationContext);
		// A fresh map, since release has just interrupted and removed every earlier task.
		mTasks = new HashMap<Long, Thread>();

		// 设置配置项参数
		if (config != null) {
			setConfig(config);
		}

		// 定时条件(网络状态 + 时间状态)
		if (mPendingIntent == null) {
			Intent checkIntent = new Intent("com.zenlanor.client.UpAndAuLib.action.ULIB_HEARTBEAT");
			// Stored in the field so release can later cancel this exact alarm.
			mPendingIntent = PendingIntent.getBroadcast(applicationContext, 0, checkIntent, 0);
		}
		AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is the current elapsed time, so a heartbeat fires right away and then
		// every CHECK_HEARTBEAT ms. ELAPSED_REALTIME does not wake a sleeping device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				UpgradeAndAuxiliaryConstant.CHECK_HEARTBEAT, mPendingIntent);
		return this;
	}

	private void setConfig(Configuration config) {
		if (config == null) {
			return;
		}

		// 设置服务器地址
		if (!TextUtils.isEmpty(config.getHostUrl())) {
			// Static constants are shared by every task created afterwards.
			UpgradeAndAuxiliaryConstant.HOST_URL = config.getHostUrl();
		}

		// 设置检测心跳频率
		if (config.getCheckHeartbeat() > 60000L) {
			UpgradeAndAuxiliaryConstant.CHECK_HEARTBEAT = config.getCheckHeartbeat();
		}
	}

	private synchronized void addTask(Long tid, Thread thread) {
		if (mTasks == null) {
			mTasks = new HashMap<Long, Thread>();
		}
		// The map is created even when the arguments are null.
		if (tid == null || thread == null) {
			return;
		}
		mTasks.put(tid, thread);
	}

	private synchronized Thread removeTask(Long tid) {
		if (mTasks == null || !mTasks.containsKey(tid)) {
			return null;
		}
		// Returns the removed thread, or null when the id is unknown, which makes shutoff a no-op.
		return mTasks.remove(tid);
	}

	private synchronized void removeTask(Thread task) {
		if (mTasks == null || !mTasks.containsValue(task)) {
			return;
		}

		Set<Entry<Long, Thread>> es = mTasks.entrySet();
		// Every entry holding this thread is dropped. Removing through the iterator avoids
		// ConcurrentModificationException.
		for (Iterator<Entry<Long, Thread>> iterator = es.iterator(); iterator.hasNext();) {
			Entry<Long, Thread> en = iterator.next();
			Thread t = en.getValue();
			if (t.equals(task)) {
				iterator.remove();
			}
		}
	}

	/**
	 * 同步检测版本信息
	 * 
	 * @param ctx
	 *            ctx对象
	 * @return 任务ID
	 */
	public long sync(Context ctx, final UpgradeAndAuxiliaryCallback uICallback) {
		Thread thread = new UpgradeThread(ctx) {
			@Override
			protected void onUpgradeCheckOver(ULibResponse lresp) {
				// The task leaves the map before the callback runs, so shutoff on its id
				// afterwards does nothing.
				removeTask(this);
				if (uICallback != null) {
					uICallback.onCallback(lresp);
				}
			}
		};
		// Registered before start, so a task that finishes very quickly still finds its own entry
		// to remove.
		addTask(thread.getId(), thread);
		thread.start();
		return thread.getId();
	}

	/**
	 * 加载本地升级检测缓存
	 * 
	 * @return 任务ID
	 */
	public long loadSyncCache(Context ctx, final UpgradeAndAuxiliaryCallback uICallback) {
		Thread thread = new LoadUpgradeCacheThread(ctx) {
			@Override
			protected void onLoadCacheOver(final ULibResponse lresp) {
				removeTask(this);
				if (uICallback != null) {
					uICallback.onCallback(lresp);
				}
			}
		};
		addTask(thread.getId(), thread);
		thread.start();
		return thread.getId();
	}

	/**
	 * 下载apk安装包资源
	 * 
	 * @param resp
	 *            升级检测结果
	 * @param listener
	 *            状态回调监听器 (在回调方法中如果要做UI操作时候，请使用Activity将其转为UI线程执行
	 *            即activity.runOnUiThread(runnable))
	 * @return 任务ID
	 */
	public long download(Context ctx, ULibResponse resp, final UlibDownloadListener listener) {
		Thread thread = new DownloadThread(ctx, resp) {
			@Override
			protected void onPublish(long current, long total) {
				// Progress reports leave the task in the map; only completion removes it.
				if (listener != null) {
					listener.onPublish(current, total);
				}
			}

			@Override
			protected void onDownloadOver(String localPath) {
				removeTask(this);
				if (listener != null) {
					listener.onFinish(localPath);
				}
			}
		};
		addTask(thread.getId(), thread);
		thread.start();
		return thread.getId();
	}

	/**
	 * 检查apk是否下载成功过,成功过返回本地路径，失败返回null
	 * 
	 * @param resp
	 *            升级检测结果 (含下载URL链接和新版本Code)
	 * @return 找到本地路径则返回，找不到返回null
	 */
	public String findApkCache(Context ctx, ULibResponse resp) {
		String downloadURL = resp.getmDownloadUrl();
		long versionCode = resp.getmVersionCode();
		// With no URL the disk is not searched at all.
		if (TextUtils.isEmpty(downloadURL)) {
			return null;
		}
		ApkFileCache apkFileCache = new ApkFileCache(ctx, downloadURL, versionCode);
		// findCache returns null when the cache file is missing or empty.
		apkFileCache = (ApkFileCache) apkFileCache.findCache();
		if (apkFileCache != null) {
			return apkFileCache.getCacheLocalPath();
		}
		return null;
	}

	/**
	 * 关闭对应任务
	 * 
	 * @param tid
	 *            任务ID
	 */
	public void shutoff(long tid) {
		// Removed first, so a second shutoff with the same id finds nothing. interrupt only sets a
		// flag that the thread has to check itself.
		Thread task = removeTask(tid);
		if (task != null && task.isAlive()) {
			task.interrupt();
		}
	}

	/**
	 * 释放资源 (请在program exit的时候执行)
	 */
	public void release(Context ctx) {
		// 清除现有的任务
		if (mTasks != null && mTasks.size() > 0) {
			List<Long> tids = new ArrayList<Long>();
			// The ids are copied under the lock because shutoff changes the map while the loop
			// runs over the copy.
			synchronized (this) {
				tids.addAll(mTasks.keySet());
			}
			for (int i = 0; i < tids.size(); i++) {
				shutoff(tids.get(i));
			}
		}

		// 取消之前的闹钟
		if (mPendingIntent != null) {
			AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mPendingIntent);
		}
	}
}
