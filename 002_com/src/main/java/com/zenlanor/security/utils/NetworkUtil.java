/*
 * Answers connectivity questions through ConnectivityManager and fetches text over HTTP. The
 * availability checks treat a network as usable when its state is CONNECTED or CONNECTING, except
 * isWifiConnected, which requires CONNECTED. isMobileNetworkAvailable combines isNetworkAvailable
 * and isWifiNetworkAvailable. urlopen, doGetString and HttpClientGetString each read a whole
 * response body into a string; they differ in client library, status handling and whether failures
 * throw or give null. GetNetIp queries a fixed IP lookup service and formats fields of its JSON
 * reply.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class NetworkUtil {

	private static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * Sent only as a request header; responses are decoded with the platform default charset.
	 */
	public static final String CHARSET = "utf8";

	/**
	 * Only a connect timeout is set, and IOExceptions reach the caller. The body is read byte by
	 * byte through a buffer, decoded with the default charset and trimmed.
	 */
	public static String urlopen(String urlString) throws IOException {
		/* 通过定义一个URL对象 */
		URL url = new URL(urlString);

		/* 打开HttpURLConnect 进行连接 */
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		/* 设定连接超时的时间为 10000ms */
		conn.setConnectTimeout(10000);

		try {
		conn.connect();

		/* 通过连接打开输入流 */
		InputStream inStream = conn.getInputStream();
		/* 用BufferedInputStream 对输入流进行缓冲 */
		BufferedInputStream bis = new BufferedInputStream(inStream);
		/* ByteArrayBuffer 读 Bytes */
		ByteArrayBuffer baf = new ByteArrayBuffer(1024);
		int curr;

		/* 将从服务器中获取的内容循环读取 */
		while ((curr = bis.read()) != -1) {
			baf.append((byte) curr);
		}
		String content = new String(baf.toByteArray());
		return content.trim();
		} finally {
			// Runs on both the normal return and an exception, so the connection is always
			// released.
			conn.disconnect();
		}
	}

	/**
	 * 移动网络是否可用
	 * 
	 * @param c
	 *            contenxt
	 * @return
	 */
	public static boolean isMobileNetworkAvailable(Context c) {
		// isNetworkAvailable checks only mobile and wifi, so if wifi is down a true result there
		// means mobile is up. The result is therefore true exactly when mobile is connecting or
		// connected and wifi is not.
		if (isNetworkAvailable(c)) {
			if (!isWifiNetworkAvailable(c)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * 2/3G网络是否可用
	 * 
	 * @param context
	 *            contenxt
	 * @return
	 */
	public static boolean is2G3GNetwordAvailable(Context context) {
		// Checks the TYPE_MOBILE state only, whatever the radio generation.
		boolean result = false;
		final ConnectivityManager conmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conmgr != null) {
			NetworkInfo net = null;
			net = conmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (net != null) {
				State mobile = State.UNKNOWN;
				mobile = net.getState();
				if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Wifi网络是否可用
	 * 
	 * @param context
	 *            contenxt
	 * @return
	 */
	public static boolean isWifiNetworkAvailable(Context context) {
		boolean result = false;
		final ConnectivityManager conmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conmgr != null) {
			NetworkInfo netwifi = null;
			netwifi = conmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netwifi != null) {
				State wifi = State.UNKNOWN;
				wifi = netwifi.getState();
				if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
					result = true;
				}
			}

		}
		return result;
	}

	/**
	 * Wifi是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		boolean result = false;
		final ConnectivityManager conmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conmgr != null) {
			NetworkInfo netwifi = null;
			netwifi = conmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netwifi != null) {
				State wifi = State.UNKNOWN;
				wifi = netwifi.getState();
				if (wifi != null && wifi == State.CONNECTED) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Looks only at the currently active network; with none active, the result is false.
	 */
	public static boolean isRoaming(Context mContext) {
		final ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			return info.isRoaming();
		}
		return false;
	}

	/**
	 * 判断网络状态
	 * 
	 * @param context
	 *            contenxt
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		final ConnectivityManager conmgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conmgr != null) {
			// 0 and 1 are the values of ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
			NetworkInfo net = conmgr.getNetworkInfo(0);
			if (net != null) {
				State mobile = net.getState();
				if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
					result = true;
					// Returns as soon as mobile is up, so wifi is queried only when mobile is not.
					return result;
				}
			}
			NetworkInfo netWifi = conmgr.getNetworkInfo(1);
			if (netWifi != null) {
				State wifi = netWifi.getState();
				if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
					result = true;
				}
			}
		}
		return result;
	}

	public static void startNetworkSettting(final Context context) {
		// throws android.content.ActivityNotFoundException
		try {
			context.startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		} catch (Exception e) {
			// Fallback when the wireless settings screen cannot be opened. This second call is not
			// guarded, so its failure reaches the caller.
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	/** 得到系统配置的dns 服务器地址 */
	public static String getDNS() {
		String dns = "";
		// Returns "unknown" when the net.dns1 property is unset.
		dns = SystemProperties.get("net.dns1", "unknown");
		return dns;
	}

	/**
	 * http协议从指定地址获取字符串.
	 * 
	 * @param url
	 * @param connectTimeout
	 * @param retryCount
	 * @return
	 */
	public static String doGetString(String url, int connectTimeout,
			int retryCount) {
		// Gives null when url is null, connectTimeout or retryCount is not positive, the status
		// falls outside 200–207, the body is empty, or any exception is logged. retryCount is used
		// only in this guard, and one request is sent.
		String result = null;
		if (url != null && connectTimeout > 0 && retryCount > 0) {
			HttpURLConnection con = null;
			BufferedReader reader = null;
			try {
				con = (HttpURLConnection) (new URL(url)).openConnection();
				con.setConnectTimeout(connectTimeout);
				con.setRequestMethod("GET");
				con.setRequestProperty("Charset", CHARSET);
				con.setUseCaches(false);
				con.setDoInput(true);
				con.setDoOutput(false);
				con.connect();
				int resCode = con.getResponseCode();
				// A 204 is accepted, but its empty body still leaves the result null.
				if (resCode >= 200 && resCode <= 207) {
					StringBuilder builder = new StringBuilder();
					char[] buffer = new char[1024];
					reader = new BufferedReader(new InputStreamReader(
							con.getInputStream()));
					int length = 0;
					// read returns -1 at end of stream; zero-length reads append nothing.
					while ((length = reader.read(buffer)) >= 0) {
						if (length > 0) {
							builder.append(buffer, 0, length);
						}
					}
					if (builder.length() > 0) {
						result = builder.toString();
					}
				}
			} catch (Exception e) {
				Logger.exceptionPrint(TAG, e);
			} finally {
				if (con != null) {
					try {
						con.disconnect();
					} catch (Exception ignore) {
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception ignore) {
					}
				}
			}
		}
		return result;

	}

	/**
	 * 利用HttpClient 进行请求
	 * 
	 * @param url
	 * @param connectTimeout
	 * @param retryCount
	 * @return
	 */
	public static String HttpClientGetString(String url, int connectTimeout,
			int retryCount) {
		// Any Throwable is swallowed and gives null. The status code is only logged, so an error
		// page's body is returned like a success. Every line, including the last, gets the system
		// line separator appended.
		String result = null;
		BufferedReader in = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			Log.d("lzz", "get responsw code:"
					+ response.getStatusLine().getStatusCode());
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			in.close();
			result = sb.toString();
			Log.d("lzz", "get response json:" + result);

		} catch (Throwable e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;

	}
	
	
	/**
	 * Gives "" on a non-200 status, a reply whose code field is not "0", or any exception. On
	 * success the result is the ip field followed by country, area, region, city and isp in
	 * parentheses. No timeouts are set on this connection.
	 */
	public static String GetNetIp(){ 
		String IP = "";
		HttpURLConnection connection = null;
		try {
			String address = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
			URL url = new URL(address);
			connection = (HttpURLConnection) url.openConnection();
			connection.setUseCaches(false);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    InputStream in = connection.getInputStream();
			    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			    StringBuilder retJSON = new StringBuilder();
			    String tmpString = "";
			    while (((tmpString = reader.readLine()) != null)) {
			        retJSON.append(tmpString + "\n");
			    }
			    JSONObject jsonObject = new JSONObject(retJSON.toString());
			    // A missing key makes getString throw a JSONException, which the catch block turns
			    // into "".
			    if (jsonObject.getString("code").equals("0")) {
		         JSONObject data = jsonObject.getJSONObject("data");
		         IP = data.getString("ip") + "(" + data.getString("country") + data.getString("area") + "区"
		        		 +data.getString("region") + data.getString("city") + data.getString("isp") + ")";
	
		         Log.e("lzz", "您的IP地址是：" + IP);
			    } else {
			        IP = "";
			        Log.e("lzz", "IP接口异常，无法获取IP地址！");
			    }
			} else {
			    IP = "";
			    Log.e("lzz", "网络连接异常，无法获取IP地址！");
			}
			} catch (Exception e) {
			    IP = "";
			    Log.e("lzz", "获取IP地址时出现异常，异常信息是：" + e.toString());
			} finally {
			    if (connection != null) {
			        connection.disconnect();
			    }
			}
		return IP;
	}
}
