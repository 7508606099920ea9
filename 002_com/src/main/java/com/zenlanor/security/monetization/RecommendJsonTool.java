/*
 * Fetches a JSON object from a URL and, when a save directory is given, caches the raw text in a
 * file named by the device language. A download that fails or does not parse falls back to that
 * cached file, as does having no network. Before the cache is read, it is deleted if it is more
 * than two days old. Every I/O and parse error is swallowed, and null means neither source gave
 * valid JSON.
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
import java.util.Locale;

import org.json.JSONObject;

public class RecommendJsonTool {
    private static final String TAG          = RecommendJsonTool.class.getSimpleName();
    private static final int NET_RETY_TIMES = 3;
    /**
     * Passed with the retry count of 3 to NetworkUtil.doGetString. Being public and non-final, it
     * can be changed for all later requests.
     */
    public static int        DEFAULT_TIME_OUT = 6000;
    private static final boolean DEG = false; // Log开关

    private final static int DEFAULT_BUFFER_SIZE = 1024 * 8;

    public static JSONObject pullRecommendJson(Context context, String recUrl, String saveDentry) {
        // A null or empty directory means no caching and no local fallback, only a live fetch.
        if (TextUtils.isEmpty(saveDentry)) {
            return getJsonFormURLNotSave(recUrl);
        } else {
            // 文件名，默认以手机当前语言判断
            String lan = Locale.getDefault().getLanguage().toLowerCase();
            // With the device language "fr" this gives "phone_clean_push_fr.json". The name comes
            // from the locale, not from recUrl, so every URL fetched for one language shares one
            // cache file.
            String jsonName = String.format(RecommendTools.APP_LIST_JSON_FILE, lan);
            File file = null;
            if (jsonName != null) {
                file = new File(saveDentry, jsonName);
                return getJsonFromNetOrLocal(context, recUrl, saveDentry, file);
            }
        }
        return null;
    }

    private static JSONObject getJsonFromNetOrLocal(Context context, String recUrl, String saveDentry, File file) {
        JSONObject jsson = null;
        // The network is tried first so a fresh copy replaces the cache; the cache is only the
        // fallback.
        if (NetworkUtil.isNetworkAvailable(context)) {
            jsson = getJsonFormURL(recUrl, saveDentry, file);
        }

        if (jsson == null) {
            jsson = getJsonFormLocal(file);
        }

        return jsson;
    }

    // /////////////////////////////// 网络或者本地文件 /////////////////////////////////////////
    /* 网络 */
    public static JSONObject getJsonFormURLNotSave(String recUrl) {
        JSONObject json = null;
        if (NetworkUtil.isNetworkAvailable(SecurityApplication.getInstance())) {
            String jsonTxt = NetworkUtil.doGetString(recUrl, DEFAULT_TIME_OUT, NET_RETY_TIMES);

            // 返回有效的当前Json
            if (!TextUtils.isEmpty(jsonTxt)) {
                try {
                    json = new JSONObject(jsonTxt);
                } catch (Exception e) {
                } // 过滤异常的数据
            }
        }
        return json;
    }

    // 本地Json
    public static JSONObject getJsonFormLocal(File file) {

        // 超过两天删除
        if (file != null && file.exists() && (System.currentTimeMillis() - file.lastModified()) > 86400 * 1000 * 2) {
            file.delete();
        }

        JSONObject json = null;
        if (file != null && file.exists()) {
            BufferedReader wl = null;
            try {
                wl = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("utf8")), DEFAULT_BUFFER_SIZE);
                StringBuilder sb = new StringBuilder();
                String strRead = null;
                // readLine strips line breaks, so a multi-line file is joined into one string;
                // JSON whitespace between tokens does not need them.
                while ((strRead = wl.readLine()) != null) {
                    sb.append(strRead);
                }
                String str = null;
                str = sb.toString();
                // Malformed or empty content throws here and is swallowed, leaving json null.
                json = new JSONObject(str);
            } catch (Exception e) {
            } finally {
                try {
                    if (wl != null) {
                        wl.close();
                    }
                    wl = null;
                } catch (Exception e2) {
                }
            }
        }
        return json;
    }

    private static JSONObject getJsonFormURL(String recUrl, String saveDentry, File newFile) {
        JSONObject json = null;
        String jsonTxt = NetworkUtil.doGetString(recUrl, DEFAULT_TIME_OUT, NET_RETY_TIMES);

        // 返回有效的当前Json
        if (!TextUtils.isEmpty(jsonTxt)) {
            try {
                json = new JSONObject(jsonTxt);
            } catch (Exception e) {
            } // 过滤异常的数据
        }

        // 只有返回数据有效时，才更新本地数据
        if (json != null) {
            BufferedWriter writer = null;
            try {
                File rootDentry = new File(saveDentry);
                if (!rootDentry.exists()) {
                    rootDentry.mkdirs();
                }

                // Has no effect if the file already exists; the FileOutputStream below truncates
                // it anyway.
                newFile.createNewFile();
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile),
                        Charset.forName("utf8")), DEFAULT_BUFFER_SIZE);

                // The original response text is stored, not a re-serialised form, so the cache
                // matches what the server sent. A failed write is swallowed and the parsed json is
                // still returned.
                writer.write(jsonTxt);

            } catch (Exception e) {
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    writer = null;
                } catch (Exception ex) {
                }
            }
        }
        return json;
    }

}
