package com.zenlanor.client.UpAndAuLib.task;

import android.content.Context;

import com.zenlanor.client.UpAndAuLib.UpgradeAndAuxiliaryConstant;
import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.NetworkUtil;

import java.net.URLEncoder;

/**
 * 升级检测任务: 以包名和版本号请求服务器 (HOST_URL?pkg=包名&vc=版本号), 保存结果供LoadUpgradeCacheThread读取
 * 
 */
public abstract class UpgradeThread extends Thread {
	static final String PREFS_NAME = "ulib_upgrade";

	static final String KEY_RESPONSE = "response";

	private Context mContext;

	public UpgradeThread(Context ctx) {
		mContext = ctx.getApplicationContext();
	}

	/**
	 * 检测结束, 失败时为null (任务被中断后不回调)
	 */
	protected abstract void onUpgradeCheckOver(ULibResponse lresp);

	@Override
	public void run() {
		ULibResponse lresp = null;
		try {
			String url = UpgradeAndAuxiliaryConstant.HOST_URL + "?pkg="
					+ URLEncoder.encode(mContext.getPackageName(), "UTF-8") + "&vc="
					+ ManifestUtil.getVersionCode(mContext);
			String content = NetworkUtil.urlopen(url);
			lresp = ULibResponse.parse(content);
			// 保存结果
			mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
					.putString(KEY_RESPONSE, content).commit();
		} catch (Exception e) {
			lresp = null;
		}
		if (isInterrupted()) {
			return;
		}
		onUpgradeCheckOver(lresp);
	}
}
