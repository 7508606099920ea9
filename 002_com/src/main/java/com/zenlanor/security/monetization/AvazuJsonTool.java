/*
 * Fetches a JSON object from a URL through NetworkUtil with DEFAULT_TIME_OUT and a retry count of
 * 3, returning null when there is no network, the body is empty or parsing fails. pullAvazuJson
 * picks the path, and an empty save directory sends it to a fetch that stores nothing.
 * getJsonFromNetOrLocal prefers the network and falls back to a local file. getJsonFormURL writes
 * each parsed response to that file, and getJsonFormLocal deletes the file once it is more than
 * two days old before reading it.
 */
package com.zenlanor.security.monetization;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class AvazuJsonTool {
	@SuppressWarnings("unused")
	private final static String TAG = AvazuJsonTool.class.getSimpleName();
	private final static boolean DEG = false;
	
	private static final int NET_RETY_TIMES = 3;
	private static final int DEFAULT_BUFFER_SIZE = 8192;
	/**
	 * Public and not final, so other code can change the timeout used by every later fetch.
	 */
	public static int DEFAULT_TIME_OUT = 6000;
	
	public static JSONObject pullAvazuJson(Context mContext, String recUrl, String saveDentry) {
        JSONObject json = null;
        String entryName = null;
        if(TextUtils.isEmpty(saveDentry)){    //Do not save the json
        	json = AvazuJsonTool.getJsonFormURLNotSave(recUrl);
        }else{
        	if (0 != 0) {
        		File jsonFile = new File(saveDentry, entryName);
    			json = AvazuJsonTool.getJsonFromNetOrLocal(mContext, recUrl, saveDentry, jsonFile);
        	}
        }
        return json;
    }
	
	/**  
	 * 优先尝试通过网络链接获取
	 */
	private static JSONObject getJsonFromNetOrLocal(Context mContext, String recUrl, String saveDentry, File jsonFile) {
		JSONObject json = null;
		if(NetworkUtil.isNetworkAvailable(mContext)) {
			json = AvazuJsonTool.getJsonFormURL(recUrl, saveDentry, jsonFile);
		}
		// This is also reached when the network was up but the download or parse failed, so a
		// cached copy younger than two days is still returned.
		if(null == json) {
			json = AvazuJsonTool.getJsonFormLocal(jsonFile);
		}
		return json;
	}
    
	/**  
	 * 获取本地json，超过两天的缓存文件会被删除
	 */
	private static JSONObject getJsonFormLocal(File jsonFile) {
		if(null != jsonFile && jsonFile.exists()) {
			long currTimestamp = System.currentTimeMillis();
			long jsonTimestamp = jsonFile.lastModified();
			// 172800000 ms is 48 h times 3,600,000 ms, so a file modified 49 hours ago is deleted
			// here and the method then returns null.
			if(currTimestamp - jsonTimestamp > 172800000L) {
				jsonFile.delete();
			}
		}
		JSONObject json = null;
		if(null != jsonFile && jsonFile.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader( new FileInputStream( jsonFile ), Charset.forName("utf8") ), DEFAULT_BUFFER_SIZE );
				StringBuilder builder = new StringBuilder();
				String strLine = null;
				// readLine strips line breaks, but JSON allows them only as whitespace between
				// tokens, so the joined text parses the same.
				while((strLine = reader.readLine()) != null) {
					builder.append(strLine);
				}
				String strJson = builder.toString();
				// A malformed file lands in the catch and leaves json null, and the file itself is
				// kept.
				json = new JSONObject(strJson);
			} catch (Exception e) {
				// do nothing, just return json as null
			} finally {
				if (null != reader) {
					try {
						reader.close();
					} catch (Exception e2) {
						// do nothing
					}
				}
			}
		}
		return json;
	}
	
	
	/**  
	 * 通过网络链接获取json， 并缓存到本地
	 * 
	 */
	private static JSONObject getJsonFormURL(String recUrl, String saveDentry, File jsonFile) {
		JSONObject json = null;
		String strJson = NetworkUtil.HttpClientGetString(recUrl, DEFAULT_TIME_OUT, NET_RETY_TIMES);
		if (!TextUtils.isEmpty(strJson)) {
			try {
				json = new JSONObject(strJson);
			} catch (Exception e) {
				// do nothing
			}
		}
		// Only a response that parses is written, so a bad download never replaces the cached
		// file.
		if (null != json) {
			BufferedWriter writer = null;
			try{
				File rootDentry = new File(saveDentry);
				if(!rootDentry.exists()) {
					rootDentry.mkdirs();
				}
				// createNewFile does nothing if the file already exists, and the FileOutputStream
				// then truncates it, so the new response replaces the old one entirely.
				jsonFile.createNewFile();
				writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( jsonFile ), Charset.forName("utf8") ), DEFAULT_BUFFER_SIZE );
				writer.write(strJson);
			} catch (Exception e) {
				// do nothing
			} finally {
				if(null != writer){
					try {
						writer.close();
					} catch (Exception e2) {
						// do nothing
					}
				}
			}
		}
		return json;
	}
	
	/**  
	 * 通过网络链接获取json，不进行本地存储
	 * 
	 */
	private static JSONObject getJsonFormURLNotSave(String recUrl) {
		JSONObject json = null;
		// The network check uses the application singleton instead of a passed Context, so this
		// path needs no Context from the caller.
		if (NetworkUtil.isNetworkAvailable(SecurityApplication.getInstance())) {
			String strJson = NetworkUtil.HttpClientGetString(recUrl, DEFAULT_TIME_OUT, NET_RETY_TIMES);
			if (!TextUtils.isEmpty(strJson)) {
				try {
					json = new JSONObject(strJson);
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return json;
	}
}
