/*
 * Sorts raw scan sizes and durations into fixed text ranges and logs them as analytics events.
 * Most events go straight to FlurryAgent; one goes through the engine returned by EAEngineFatory.
 * Each method walks a chain of range checks to pick one tag, stores it under a single key and
 * sends it under a fixed event name. reportCategroy instead forwards a map the caller built,
 * unchanged.
 */
package com.zenlanor.security.controller;

import com.zenlanor.security.analytics.EAEngineFatory;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportControllerImpl implements ReportController {

	@Override
	public void reportResult(long size) {
		Map<String, String> map = new HashMap<String, String>();
		// Bands are in bytes, with 50 * 1024 * 1024 = 52,428,800. So 60,000,000 gives "50~100m".
		// Negative sizes match no range and fall to ">1g".
		String sizeTag = "1~50m";
		if (size == 0) {
			sizeTag = "0";
		} else if (size > 0 && size <= 50 * 1024 * 1024) {
			sizeTag = "1~50m";
		} else if (size > 50 * 1024 * 1024 && size <= 100 * 1024 * 1024) {
			sizeTag = "50~100m";
		} else if (size > 100 * 1024 * 1024 && size <= 500 * 1024 * 1024) {
			sizeTag = "100~500m";
		} else if (size > 500 * 1024 * 1024 && size <= 1024 * 1024 * 1024) {
			sizeTag = "500~1024m";
		} else {
			sizeTag = ">1g";
		}
		// 1~50m||50~100m||100~500m||500~1024m||>1g
		map.put("scan_size", sizeTag);
		FlurryAgent.logEvent("report_result", map);
	}

	@Override
	public void reportScanResut(long time, boolean isPaused) {
		// 扫描时长
		Map<String, String> reportMap = new HashMap<String, String>();
		// Bands are 10000 units wide and labelled in seconds. So 25000 gives "21~30s", and 10001
		// gives "11~20s". Negative values fall to ">51s".
		String timeTag = "1~10s";
		if (time == 0) {
			timeTag = "0s";
		} else if (time > 0 && time <= 10000) {
			timeTag = "1~10s";
		} else if (time > 10000 && time <= 20000) {
			timeTag = "11~20s";
		} else if (time > 20000 && time <= 30000) {
			timeTag = "21~30s";
		} else if (time > 30000 && time <= 40000) {
			timeTag = "31~40s";
		} else if (time > 40000 && time <= 50000) {
			timeTag = "41~50s";
		} else {
			timeTag = ">51s";
		}
		// 1~10s||11~20s||21~30s||31~40s||41~50s||>51s
		reportMap.put("scan_time", timeTag);
		// The same tag goes to one of two event names, depending on whether the scan was paused or
		// ran to its end.
		if (isPaused) {
			FlurryAgent.logEvent("action_scanstop", reportMap);
		} else {
			FlurryAgent.logEvent("action_scanend", reportMap);
		}
	}

	@Override
	public void reportCategroy(Map<String, String> reportMap) {
		FlurryAgent.logEvent("report_result", reportMap);
	}

	/**
	 * Same scheme with 5 s bands, so 5001 gives "6~10s". This one is sent through the
	 * EA_ENGINE_FLURRY engine rather than FlurryAgent directly.
	 */
	@Override
	public void reportScanEndLifeTime(long time) {
		String timeTag = "0~5s";
		if (time == 0) {
			timeTag = "0s";
		} else if (time > 0 && time <= 5000) {
			timeTag = "0~5s";
		} else if (time > 5000 && time <= 10000) {
			timeTag = "6~10s";
		} else if (time > 10000 && time <= 15000) {
			timeTag = "11~15s";
		} else if (time > 15000 && time <= 20000) {
			timeTag = "16~20s";
		} else {
			timeTag = ">21s";
		}
		// 0~5s||6~10s||11~15s||16~20s||>21s
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
				.sendEventWithMap("report_result", "life_time", timeTag);
	}

}
