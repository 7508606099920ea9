package com.zenlanor.client.UpAndAuLib;

import com.zenlanor.client.UpAndAuLib.protocol.ULibResponse;

/**
 * 升级检测回调 (在工作线程中执行)
 * 
 */
public interface UpgradeAndAuxiliaryCallback {
	/**
	 * @param lresp
	 *            检测结果, 为null表示失败
	 */
	void onCallback(ULibResponse lresp);
}
