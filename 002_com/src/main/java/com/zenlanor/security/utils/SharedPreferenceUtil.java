/*
 * Stores app settings, flags, timestamps and counters in Android SharedPreferences through static
 * typed accessors, which delegate to the putKeyX and getKeyX helpers. Each helper opens a
 * preferences file named after the key itself and reads or writes only that key, so every setting
 * lives in its own file. A getter returns its default until the matching setter has run. Writes
 * use commit, which saves synchronously on the calling thread. The white-list helpers flatten a
 * list of package names into one "|"-separated string and split it back on read, dropping
 * duplicates.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferenceUtil {

    /**
     * Each constant is both a preference key and the name of the file holding it, so changing a
     * value leaves data stored under the old name unreachable.
     */
    private static final String CLICK_LIKEUS_ITEM = "click_likeus_item";
    private static final String CLICK_SETTING_ITME = "click_setting_item";
    private static final String SETTING_REMIND_UNISTALL = "setting_remind_unistall";
    private static final String SETTING_REMIND_INSTALL = "setting_remind_install";
    private static final String INSTALL_APK_NOTIFY_TIME = "install_apk_notify_time";
    private static final String UNINSTALL_RESIDUAL_NOTIFY_TIME = "uninstall_residual_notify_time";
    private static final String HAS_INIT_DB = "has_init_db";
    private static final String IS_FIRST_SCAN = "is_first_scan";
    public static final String JUNK_DB_VERSION_KEY = "junk_db_version";
    private static final String NEED_UPDATE_DB_INDEX = "need_update_db_index";
    private static final String IS_CLICK_LIKE_US = "is_click_like_us";
    /**
     * Holds the "|"-joined list written by putInitedWhiteListVersion, not a single version number.
     */
    public static final String INITED_WHITE_LIST_VERSION = "white_list_version";
    /**
     * Read by getWhiteList as a "|"-separated list of package names.
     */
    public static final String MEMORY_CLEAN_WHITE_LIST = "memory_clean_white_list";
    public static final String PACKAGE_LAUNCH_TIME = "package_launch_time";
    private static final String SHOWED_LIKE_US_CLEAN_JUNK_1G = "clean_junk_1g";
    private static final String SHOWED_LIKE_US_CLEAN_JUNK_5G = "clean_junk_5g";
    private static final String SHOWED_LIKE_US_CLEAN_JUNK_10G = "clean_junk_10g";
    private static final String KEY_NEW_USER = "key_new_user";
    private static final String KEY_NEWSTYLE_USER = "key_newstyle_user";
    public static final String LAST_DAY = "last_day";
    public static final String IS_AUTO_UPDATE_DB_KEY = "auto_update_virus_db";
    private static final String UUID_KEY = "uuid_key";
    private static final String COMMUNICATE_TYPE = "communicate_type";
    private static final String CHECK_IN_KEY = "is_checked_in";
    private static final String REFERRER_KEY = "referrer";
    private static final String CHANNEL_NAME_KEY = "channel_name";

    private static final String RUNNING_APP_CLEAN_TIME = "running_app_clean_time";
    public static final String KEY_HAS_LOCX_CLICKED = "key_app_lock";
    public static final String KEY_HAS_SECURITY_CLICKED = "key_antivirus";
    public static final String KEY_HAS_CLICKED_APP_WALL_TODAY = "key_has_clicked_app_wall";
    public static final String KEY_LAST_CLICKED_TIME = "key_last_clicked_time";

    private static final String KEY_SO_VERSION = "so_version";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_APP_MARKET_CLICKED = "app_market_clicked";
    private static final String KEY_TOTAL_BOOST_SIZE = "key_total_boost_size";
    public static final String KEY_PUSH_NOTIFICATION = "key_push_notification";
    public static final String KEY_QUICK_CHARGING_ENABLED = "key_quick_charging_enabled";

    /**
     * Captured once during class initialization from the application singleton, and every helper
     * below resolves its preferences file through it.
     */
    private static Context mContext = SecurityApplication.getInstance();

    public static void updateClickLikeUsFlag(boolean isClicked) {
        putKeyBoolean(CLICK_LIKEUS_ITEM, isClicked);
    }

    public static boolean getClickLikeUsFlag() {
        return getKeyBoolean(CLICK_LIKEUS_ITEM, false);
    }

    public static void updateClickSettingFlag(boolean isClicked) {
        putKeyBoolean(CLICK_SETTING_ITME, isClicked);
    }

    public static boolean getClickSettingFlag() {
        return getKeyBoolean(CLICK_SETTING_ITME, false);
    }

    public static void updateSettingRemindUnistallFlag(boolean isChecked) {
        putKeyBoolean(SETTING_REMIND_UNISTALL, isChecked);
    }

    public static boolean getSettingRemindUnistallFlag() {
        // Defaults to true, unlike most flags here, so callers see it enabled until false is
        // stored; the install reminder and push notification getters do the same.
        return getKeyBoolean(SETTING_REMIND_UNISTALL, true);
    }

    public static void updateSettingRemindInstallFlag(boolean isChecked) {
        putKeyBoolean(SETTING_REMIND_INSTALL, isChecked);
    }

    public static void updatePushNotificationEnabled(boolean enable) {
        putKeyBoolean(KEY_PUSH_NOTIFICATION, enable);
    }

    public static boolean getPushNotificationEnabled() {
        return getKeyBoolean(KEY_PUSH_NOTIFICATION, true);
    }

    public static boolean getSettingRemindInstallFlag() {
        return getKeyBoolean(SETTING_REMIND_INSTALL, true);
    }

    public static void putInstallApkNotifyTime(long time) {
        putKeyLong(INSTALL_APK_NOTIFY_TIME, time);
    }

    public static long getInstallApkNotifyTime() {
        // Returns 0L until a time has been stored.
        return getKeyLong(INSTALL_APK_NOTIFY_TIME, 0L);
    }

    public static void putUnistallResidualNotifyTime(long time) {
        putKeyLong(UNINSTALL_RESIDUAL_NOTIFY_TIME, time);
    }

    public static long getUnistallResidualNotifyTime() {
        return getKeyLong(UNINSTALL_RESIDUAL_NOTIFY_TIME, 0L);
    }

    public static boolean hasCreatedAppDB() {
        return getKeyBoolean(HAS_INIT_DB, false);
    }

    public static void setCreatedAppDBFlag(boolean isCreated) {
        putKeyBoolean(HAS_INIT_DB, isCreated);
    }

    public static void putJunkDBVersion(String version) {
        putKeyString(JUNK_DB_VERSION_KEY, version);
    }

    public static String getJunkDBVersion() {
        // The default is the string "0" rather than null, so callers get a usable value before any
        // version has been stored.
        return getKeyString(JUNK_DB_VERSION_KEY, "0");
    }

    public static boolean isFirstScan() {
        // Defaults to true and stays true until false is written under this key.
        return getKeyBoolean(IS_FIRST_SCAN, true);
    }

    public static boolean isClickLikeUs() {
        return getKeyBoolean(IS_CLICK_LIKE_US, false);
    }

    public static void updateClickLikeUs(boolean clicked) {
        putKeyBoolean(IS_CLICK_LIKE_US, clicked);
    }

    public static void updateJunkDBIndexFlag(boolean is) {
        putKeyBoolean(NEED_UPDATE_DB_INDEX, is);
    }

    public static boolean isNeedUpdateIndex() {
        return getKeyBoolean(NEED_UPDATE_DB_INDEX, false);
    }

    public static long getLastDay() {
        return getKeyLong(LAST_DAY, 0l);
    }

    public static void setLastDay(long day) {
        putKeyLong(LAST_DAY, day);
    }

    public static void updateShowLikeUsCleanJunk1G(boolean showedLikeUsCleanJunk1G) {
        putKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_1G, showedLikeUsCleanJunk1G);
    }

    public static boolean isShowedLikeUsCleanJunk1G() {
        return getKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_1G, false);
    }

    public static void updateShowLikeUsCleanJunk5G(boolean showedLikeUsCleanJunk5G) {
        putKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_5G, showedLikeUsCleanJunk5G);
    }

    public static boolean isShowedLikeUsCleanJunk5G() {
        return getKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_5G, false);
    }

    public static void updateShowLikeUsCleanJunk10G(boolean showedLikeUsCleanJunk10G) {
        putKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_10G, showedLikeUsCleanJunk10G);
    }

    public static boolean isShowedLikeUsCleanJunk10G() {
        return getKeyBoolean(SHOWED_LIKE_US_CLEAN_JUNK_10G, false);
    }

    public static void putKeyInt(String key, int value) {

        // The key doubles as the preferences file name, so this file holds just this one entry.
        SharedPreferences settingPre = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        // commit writes to disk before returning, so this call blocks the calling thread.
        settingPre.edit().putInt(key, value).commit();
    }

    public static int getKeyInt(String key, int defaultValue) {
        SharedPreferences intPreference = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Reads the same per-key file putKeyInt writes. If a value of another type is stored under
        // this key, getInt throws ClassCastException.
        return intPreference.getInt(key, defaultValue);
    }

    public static void putKeyLong(String key, long value) {

        SharedPreferences settingPre = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        settingPre.edit().putLong(key, value).commit();
    }

    public static long getKeyLong(String key, long defaultValue) {
        SharedPreferences longPreference = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns defaultValue when this key's file has no entry yet.
        return longPreference.getLong(key, defaultValue);
    }

    public static void putKeyBoolean(String key, boolean value) {

        SharedPreferences settingPre = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        settingPre.edit().putBoolean(key, value).commit();
    }

    public static boolean getKeyBoolean(String key, boolean defaultValue) {
        SharedPreferences booleanPreference = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns defaultValue when this key's file has no entry yet.
        return booleanPreference.getBoolean(key, defaultValue);
    }

    public static void putKeyString(String key, String value) {
        SharedPreferences settingPre = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        settingPre.edit().putString(key, value).commit();
    }

    public static String getKeyString(String key, String defaultValue) {
        SharedPreferences stringPreference = mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns defaultValue when this key's file has no entry yet.
        return stringPreference.getString(key, defaultValue);
    }

    public static String getUuid() {
        // Returns an empty string, not null, when no identifier has been stored.
        return getKeyString(UUID_KEY, "");
    }

    public static void setUuid(String uuid) {
        putKeyString(UUID_KEY, uuid);
    }

    public static String getCommunicateType() {
        // Falls back to "1" when nothing has been stored.
        return getKeyString(COMMUNICATE_TYPE, "1");
    }

    public static void setCommunicateType(String communicateType) {
        putKeyString(COMMUNICATE_TYPE, communicateType);
    }

    public static boolean isCheckIn() {
        return getKeyBoolean(CHECK_IN_KEY, false);
    }

    public static void setCheckIn(boolean checkedIn) {
        putKeyBoolean(CHECK_IN_KEY, checkedIn);
    }

    public static String getReferrer() {
        // Unlike the other string getters, this defaults to null, so callers must handle a missing
        // value.
        return getKeyString(REFERRER_KEY, null);
    }

    public static void setReferrer(String referrer) {
        putKeyString(REFERRER_KEY, referrer);
    }

    public static void setChannelName(String channelName) {
        putKeyString(CHANNEL_NAME_KEY, channelName);
    }

    public static void putWhiteListVersion(String value) {
        putKeyString(INITED_WHITE_LIST_VERSION, value);
    }

    public static ArrayList<String> getWhiteList() {
        String keyword = getKeyString(MEMORY_CLEAN_WHITE_LIST, "");

        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(keyword)) {
            // split takes a regex, so the bar is escaped. Order is kept and duplicates are
            // dropped: "a|b|a" gives [a, b], and an empty or missing value gives an empty list.
            String[] keyArray = keyword.split("\\|");
            List<String> whites = Arrays.asList(keyArray);

            for (String pkgName : whites) {
                if (!list.contains(pkgName)) {
                    list.add(pkgName);
                }
            }
        }

        return list;
    }

    public static long getAppCleanTime() {
        return getKeyLong(RUNNING_APP_CLEAN_TIME, 0L);
    }

    public static void setAppCleanTime(long value) {
        putKeyLong(RUNNING_APP_CLEAN_TIME, value);
    }

    public static void setLibSoSize(String soPath, long size) {
        // The library path itself serves as the key and therefore as the preferences file name.
        putKeyLong(soPath, size);
    }

    public static long getLibSoSize(String soPath) {
        return getKeyLong(soPath, 0);
    }

    public static void setSoVersion(String version) {
        // Null or empty versions are ignored, so any previously stored version stays in place.
        if (version == null || version.length() == 0) {
            return;
        }
        putKeyString(KEY_SO_VERSION, version);
    }

    public static String getSoVersion() {
        return getKeyString(KEY_SO_VERSION, "");
    }

    public static void putInitedWhiteListVersion(Context context, ArrayList<String> whites) {
        StringBuffer keyTemp = new StringBuffer("");

        // Joins names with "|" and no leading separator, so [a, b, c] becomes "a|b|c". An empty
        // list stores "", which reads back as an empty list.
        for (int i = 0; i < whites.size(); i++) {
            String pkgName = whites.get(i);

            if (i == 0) {
                keyTemp.append(pkgName);
            } else {
                keyTemp.append("|").append(pkgName);
            }
        }

        putWhiteListVersion(keyTemp.toString());
    }

    public static ArrayList<String> getInitedWhiteListVersion() {
        // Reverses putInitedWhiteListVersion with the same split-and-deduplicate steps as
        // getWhiteList.
        String keyword = getKeyString(INITED_WHITE_LIST_VERSION, "");

        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(keyword)) {
            String[] keyArray = keyword.split("\\|");
            List<String> whites = Arrays.asList(keyArray);

            for (String pkgName : whites) {
                if (!list.contains(pkgName)) {
                    list.add(pkgName);
                }
            }
        }

        return list;
    }

    public static void putChannelIDIsSubMit(String key) {
        // The caller's key names both the flag and its file, and this method only ever writes
        // true.
        putKeyBoolean(key, true);
    }

    public static boolean getChannelIDSubMitFlag(String key) {
        return getKeyBoolean(key, false);
    }

    public static void setUpgradeAlert(long versioncode, boolean isAlert) {
        // Writes the same two keys as setAlert, so either method sets the same state.
        putKeyLong("is_alert_versioncode", versioncode);
        putKeyBoolean("is_alert", isAlert);
    }

    /**
     * 
     * @param versioncode
     * @param time
     *            ignore count
     */
    public static void setAlertUpgradeIgnored(long versioncode, int time) {
        // The version code and count are stored separately, and the count is read back only while
        // the code still matches.
        putKeyLong("alert_upgrade_ignore_versioncode", versioncode);
        putKeyInt("alert_upgrade_ignore_time", time);
    }

    public static int getAlertUpgradeIngoredTime(long versioncode) {
        long vc = getKeyLong("alert_upgrade_ignore_versioncode", 0);
        // Example: with stored code 42 and count 3, versioncode 42 gives 3 and 43 gives 0. A
        // matching code with no stored count gives the default 1.
        return (vc == versioncode) ? getKeyInt("alert_upgrade_ignore_time", 1) : 0;
    }

    public static void setAlert(long versioncode, boolean isAlert) {
        putKeyLong("is_alert_versioncode", versioncode);
        putKeyBoolean("is_alert", isAlert);
    }

    public static boolean isAlert(long versioncode) {
        long vc = getKeyLong("is_alert_versioncode", 0);
        // Example: with stored code 42 and false, isAlert(42) is false but any other code gives
        // true, so a new version code turns the alert back on. With nothing stored, the result is
        // true.
        return (vc == versioncode) ? getKeyBoolean("is_alert", true) : true;
    }

    public static boolean isFirstLaunch() {
        // Defaults to false, so this reports true only after setFirstLaunch(true) has been called.
        return getKeyBoolean(KEY_FIRST_LAUNCH, false);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        putKeyBoolean(KEY_FIRST_LAUNCH, firstLaunch);
    }

    public static boolean hasAppMarketClicked() {
        return getKeyBoolean(KEY_APP_MARKET_CLICKED, false);
    }

    public static void setAppMarketHasClicked(boolean hasClicked) {
        putKeyBoolean(KEY_APP_MARKET_CLICKED, hasClicked);
    }

    public static long getTotalBoostSize() {
        // Returns 0 until a total has been stored, and setTotalBoostSize replaces the value rather
        // than adding to it.
        return getKeyLong(KEY_TOTAL_BOOST_SIZE, 0);
    }

    public static void setTotalBoostSize(long size) {
        putKeyLong(KEY_TOTAL_BOOST_SIZE, size);
    }

    public static boolean isNewUser() {
        return getKeyBoolean(KEY_NEW_USER, false);
    }

    public static void setNewUser(boolean newUser) {
        putKeyBoolean(KEY_NEW_USER, newUser);
    }

    public static boolean isNewStyleUser() {
        return getKeyBoolean(KEY_NEWSTYLE_USER, false);
    }

    public static void setNewStyleUser(boolean newStyleUser) {
        putKeyBoolean(KEY_NEWSTYLE_USER, newStyleUser);
    }

    public static void save(SharedPreferences.Editor editor) {
        // Commits an editor built by the caller, writing whichever preferences file that editor
        // came from, independent of the per-key helpers above.
        editor.commit();
    }
}
