/*
 * Builds the list of recommended apps from a remote JSON feed for the device language, falling
 * back to English when that feed yields nothing. pullRecommendAppInfos does the work on a new
 * thread: it fetches through RecommendJsonTool, saves the JSON, parses entries with a weighted
 * random pick, drops installed or package-less apps and publishes the result. getCyRecommendApps
 * returns null until the first pull has published a list.
 */
package com.zenlanor.security.monetization;

import android.text.TextUtils;

import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.SdcardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTools {
    /**
     * The zero-length array serves only as a monitor, so two background pulls on this instance run
     * one at a time.
     */
    private final byte[] sLock = new byte[0];
    /**
     * Volatile so a list assigned on the worker thread is seen by readers that take no lock. The
     * list is swapped whole and never changed after publishing.
     */
    private volatile List<NativeAppWallAdsEntity> mRecommendApps;

    private static final String DEFAULT_LAN   = "en";

    // 推荐列表 Json 的地址
    private static final String APP_LIST_JSON_URL_ROOT = "https://download.appvendor.example/recommend/";
    public static final String APP_LIST_JSON_FILE     = "phone_clean_push_%s.json";

    public static RecommendTools mInstance;

    public static synchronized RecommendTools getInstance() {
        if (mInstance == null) {
            mInstance = new RecommendTools();
        }
        return mInstance;
    }

    /**
     * 预先拉取推荐应用列表 ----->应当在页面加载前，获取缓存
     */
    public void pullRecommendAppInfos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception is swallowed, and a pull that throws before its assignment
                    // keeps the previously published list.
                    pullRecommendApps();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 拉取推荐应用，过滤掉已安装的应用后存储在mRecommendApps中
     */
    private void pullRecommendApps() {
        List<NativeAppWallAdsEntity> temps = new ArrayList<NativeAppWallAdsEntity>();
        synchronized (sLock) {
            List<NativeAppWallAdsEntity> apps = getRecommendApps();
            // A null list or an empty list from the parser publishes null, not an empty list, so
            // readers must check for null.
            if (apps != null && apps.size() > 0) {
                for (NativeAppWallAdsEntity app : apps) {
                    // Parsing already skipped installed packages. This check also drops entries
                    // with no package name, which the parser lets through because optString gives
                    // "" for a missing key.
                    if (app != null && !TextUtils.isEmpty(app.getPackageName())
                            && !AppUtil.isAppInstalled(app.getPackageName()))
                        temps.add(app);
                }
                mRecommendApps = temps;
            } else {
                mRecommendApps = null;
            }
        }
    }

    /**
     * 获取Cy广告信息
     */
    public List<NativeAppWallAdsEntity> getCyRecommendApps() {
        return mRecommendApps;
    }

    /**
     * 从网络或本地缓存获取推荐应用列表 Json，保存到文件并解析
     */
    private List<NativeAppWallAdsEntity> getRecommendApps() {
        String path = SdcardUtil.getRecommendDir();

        // 默认以手机当前语言判断
        String lan = Locale.getDefault().getLanguage().toLowerCase();
        Logger.i("Lan", "" + lan);

        // For language "de" the feed path ends in "phone_clean_push_de.json".
        String url = String.format(APP_LIST_JSON_URL_ROOT + APP_LIST_JSON_FILE, lan);

        JSONObject json = RecommendJsonTool.pullRecommendJson(SecurityApplication.getInstance(), url, path);

        // 没有该语言，使用默认英文
        if (json == null) {
            url = String.format(APP_LIST_JSON_URL_ROOT + APP_LIST_JSON_FILE, DEFAULT_LAN);
            // pullRecommendJson names its cache file by the device language, so the English
            // fallback is cached under the local-language name, for example
            // "phone_clean_push_de.json".
            json = RecommendJsonTool.pullRecommendJson(SecurityApplication.getInstance(), url, path);
        }
        saveAppListJsonToFile(json);
        // If both fetches returned null, the parser's json.getJSONArray throws a
        // NullPointerException, which it catches, and it returns null.
        return parseRecommendAppsJson(json);
    }

    private List<NativeAppWallAdsEntity> parseRecommendAppsJson(JSONObject json) {
        List<NativeAppWallAdsEntity> results = null;
        try {
            // A missing or non-array "data" throws before results is created, so the method
            // returns null.
            JSONArray jsonArray = json.getJSONArray("data");

            results = new ArrayList<NativeAppWallAdsEntity>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    NativeAppWallAdsEntity app = new NativeAppWallAdsEntity();
                    // The getString and getInt keys (clickId, ctype, url, impUrl, clickFun, icon,
                    // superscript) are required. A missing one aborts the whole loop, and only
                    // entries added before it are returned.
                    app.setClickId(obj.getString("clickId"));
                    app.setCid(obj.optString("cid"));
                    app.setType(obj.optInt("type"));
                    app.setCtype(obj.getInt("ctype"));
                    app.setAdGroup(obj.optString("adGroup"));
                    app.setPosition(obj.optInt("position"));
                    app.setUrl(obj.getString("url"));
                    app.setSiteUrl(obj.optString("siteUrl"));
                    app.setPackageName(obj.optString("packageName"));
                    app.setImpUrl(obj.getString("impUrl"));
                    app.setJsCode(obj.optString("jsCode"));
                    app.setImpFun(obj.optString("impFun"));
                    app.setClickFun(obj.getString("clickFun"));
                    app.setTtype(obj.optInt("ttype"));
                    app.setName(obj.optString("name"));
                    app.setDesc(obj.optString("desc"));
                    app.setStar(obj.optInt("star"));
                    app.setIcon(obj.getString("icon"));
                    app.setSize(obj.optString("size"));
                    app.setDownload(obj.optString("download"));
                    app.setSuperscript(obj.getString("superscript"));
                    app.setVerName(obj.optString("verName"));
                    app.setVerCode(obj.optString("verCode"));
                    Random r = new Random();
                    // nextInt(100) gives 0 to 99, and the entry is kept when that is at most
                    // weight. A missing weight (optInt gives 0) is kept 1% of the time, weight 49
                    // 50%, weight 99 or more always, and a negative weight never.
                    if (!AppUtil.isAppInstalled(app.getPackageName()) && (r.nextInt(100) <= obj.optInt("weight"))) {
                        results.add(app);
                    }
                }
            }

        } catch (Exception e) {
            Logger.i("Recommend", "" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 将获取的JSONObject保存到指定文件
     *
     * @param jsonObject
     * @return true：表示保存成功，false 表示保存失败
     */
    private boolean saveAppListJsonToFile(JSONObject jsonObject) {
        boolean result = false;
        String pathRoot = SdcardUtil.getRecommendDir();

        // Without a recommend directory nothing is written and false is returned.
        if (pathRoot != null) {
            // 以手机当前语言命名文件
            String lan = Locale.getDefault().getLanguage().toLowerCase();
            // Same locale-based name RecommendJsonTool uses, so this rewrites the cache file that
            // pullRecommendJson just wrote.
            String jsonName = String.format(APP_LIST_JSON_FILE, lan);
            result = FileUtil.saveJson2File(jsonObject, pathRoot + File.separator + jsonName);
        }
        return result;
    }

}
