/*
 * Registers the device with the data server once. If the check-in flag is not set, a background
 * thread collects app, channel, device, screen and OS fields and posts them to HOST_DATA plus
 * APP_UPDATE. Only a non-empty response sets the flag and resets the communicate type to "0".
 * Otherwise the exception is printed and the next call tries again.
 */
package com.zenlanor.security.report;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.http.MoboHttpClient;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.TelePhoneState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;

public class CheckIn {
	public static void checkIn(){
		// The flag is read here, before the thread starts, and set only after a successful post
		// inside it.
		if(!SharedPreferenceUtil.isCheckIn()){
			Thread mThread = new Thread(){
				@Override
				public void run() {
					Context context = SecurityApplication.getInstance();
					Map<String,String> parameters = new HashMap<String, String>();
					//appid

					int id = 15;
					parameters.put("phone_app_id", String.valueOf(id));

					parameters.put("channel_id", String.valueOf(ManifestUtil.getChannelID(context)));
					//根据站点制作 目前是anroid_id
					String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
					parameters.put("udid", androidId);

					
					String uuid = SharedPreferenceUtil.getUuid();
					// The uuid is created and saved on the first attempt and reused afterwards, so
					// retries send the same value.
					if(TextUtils.isEmpty(uuid)){
						uuid = UUID.randomUUID().toString();
						SharedPreferenceUtil.setUuid(uuid);
					}
					parameters.put("uuid", uuid);
					
					TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tm.getDeviceId(); 
					// A null or empty device id is sent as the literal string "null".
					if(TextUtils.isEmpty(deviceId))deviceId="null";
					parameters.put("deviceid", deviceId);
					parameters.put("mac_addr", TelePhoneState.getMacAddress(context));
					
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					parameters.put("pixel_scale", String.valueOf(dm.density));
					
					StringBuilder scree_size = new StringBuilder();
					// Sent as pixel width and height joined by "*", for example "1080*1920".
					scree_size.append(dm.widthPixels).append("*").append(dm.heightPixels);
					parameters.put("scree_size", String.valueOf(scree_size));
					String BRAND = android.os.Build.BRAND;
					String MODEL = android.os.Build.MODEL;

					parameters.put("detail_type", BRAND + ":" + MODEL);
					
					parameters.put("name", "CY Security");

					parameters.put("versionCode", String.valueOf(ManifestUtil.getVersionCode(context)));
					parameters.put("versionName", ManifestUtil.getVersionName(context));
					parameters.put("plat", "1");
					String sdkVersion = android.os.Build.VERSION.RELEASE;
					parameters.put("os_version", sdkVersion);
					parameters.put("communicate_type", SharedPreferenceUtil.getCommunicateType());
					try {
						String updateInfo = MoboHttpClient.getInstance().executePostHttp(Host.HOST_DATA+Host.APP_UPDATE, parameters);
						// Any non-empty response body counts as success; its content is not
						// parsed.
						if(!TextUtils.isEmpty(updateInfo)){//update success.
							SharedPreferenceUtil.setCommunicateType("0");
							SharedPreferenceUtil.setCheckIn(true);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			};
			mThread.start();
		}
		
	}
}
