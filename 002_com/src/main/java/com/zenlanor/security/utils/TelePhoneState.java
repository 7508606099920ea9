/*
 * Reads device details from system services: the Wi‑Fi MAC address and the SIM card's country
 * code.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class TelePhoneState {
	/**
	 * 获得mac
	 * */
	public static String getMacAddress(Context ctx) {
		WifiManager wimanager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		String macAddress;
		// The literal string "null" is returned when the manager, connection info or address is
		// missing, so this method never returns a Java null.
		if (wimanager == null) {
			macAddress = "null";
		} else {
			if (wimanager.getConnectionInfo() == null) {
				macAddress = "null";
			} else {
				macAddress = wimanager.getConnectionInfo().getMacAddress();
				if (macAddress == null) {
					macAddress = "null";
				}
			}
		}
		return macAddress;
	}

	public static String getCountry(Context ctx) {
		TelephonyManager tManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The country is read only when the SIM is ready; any other SIM state gives null.
		if (tManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			String countryCode = tManager.getSimCountryIso(); // 读SIM卡的国家代码,例如中国的是
																// cn
			return countryCode;
		}
		return null;
	}

}
