/*
 * Keeps a fixed catalog of promoted apps as parallel arrays and turns it into NativeAdsItem lists
 * or store links. initInstalledList records which catalog indices are not installed on the device.
 * initDolphinAdsIndex builds on that list to pick up to two of those indices into
 * mDolphinAdsIndex, at random when more than two are available. The list builders wrap either
 * every entry or only the uninstalled ones, and downloadAppWithUrl opens a catalog link.
 */
package com.zenlanor.security.advertisement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DolphinAdsHelper {
    public static final int DOLPHIN_ADS_SIZE = 5;
    public static final int DOLPHIN_ADS_SHOW_SIZE = 2;

    /**
     * Holds catalog indices, not positions in mUnInstallAppIndex; its length fixes how many picks
     * initDolphinAdsIndex makes, and slots a call does not write keep their earlier values.
     */
    public static int[] mDolphinAdsIndex = new int[DOLPHIN_ADS_SHOW_SIZE]; // random ads;

    /**
     * Catalog indices of apps whose package is not installed, in ascending order; rebuilt by
     * initInstalledList.
     */
    public static List<Integer> mUnInstallAppIndex = new ArrayList<Integer>();


    public static final int[] KEEP_DOLPHIN_ADS_POSITION = {0, 2};

    /**
     * APPNAMES.length bounds every catalog loop, and the other arrays are read at the same index,
     * so all six arrays must keep the same order and length; a shorter one throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] APPNAMES = {"LOCX App Lock Photo Safe Vault", "Dolphin - Best Web Browser",
            "C Launcher \u2013 Launch app", "CY Security Antivirus Cleaner","Dolphin Zero Incognito Browser"};

    public static final int[] APPICONRESID = {R.drawable.icon_lockx, R.drawable.icon_dolphin, R.drawable.icon_clauncher, R.drawable.icon_cysecurity, R.drawable.icon_dolphinzero};

    public static final int[] APPBANNERRESID = {R.drawable.banner_lockx, R.drawable.banner_dolphin, R.drawable.banner_clauncher, R.drawable.banner_phoneclean,R.drawable.banner_dolphinzero};

    public static final String[] APPSHORTDESCRIPTION = {"Lock all applications. Easy to protect all secrets in your phone & tab!",
            "The best browser with flash player, lighting speed & fast download experience!",
            "C Launcher, most smart, battery-saving, safe and customized DIY theme launcher!",
            "CY Security is a fantastic mobile security App that protects your phone.",
            "The ultra-lightweight (only 500K) incognito mode private browser from Dolphin."
    };

    public static final String[] APP_PACKAGENAMES = {"com.zenlanor.privacysecurity", "mobi.mgeek.TunnyBrowser", "com.cma.launcher.lite","com.zenlanor.security","com.mimeren.browser.zero"};

    public static final String[] APPDOWNLOADURL = {"market://details?id=com.zenlanor.privacysecurity&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dpromotion_list%26utm_campaign%3Dpromotion_list",
            "market://details?id=mobi.mgeek.TunnyBrowser&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dpromotion_list%26utm_campaign%3Dpromotion_list",
            "market://details?id=com.cma.launcher.lite&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dpromotion_list%26utm_campaign%3Dpromotion_list",
            "market://details?id=com.zenlanor.security&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dpromotion_list%26utm_campaign%3Dpromotion_list",
            "market://details?id=com.mimeren.browser.zero&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dpromotion_list%26utm_campaign%3Dpromotion_list"
    };

    public static void initDolphinAdsIndex() {

        initInstalledList();
        if (mUnInstallAppIndex == null) {
            return;
        }
        int len = mUnInstallAppIndex.size();
        // With two or fewer candidates each one is shown in order, and with none nothing is
        // written; the switch covers only lengths 1 and 2, so raising DOLPHIN_ADS_SHOW_SIZE needs
        // more cases here.
        if (len <= DOLPHIN_ADS_SHOW_SIZE) {
            switch (len) {
                case 1:
                    mDolphinAdsIndex[0] = mUnInstallAppIndex.get(0);
                    break;
                case 2:
                    mDolphinAdsIndex[0] = mUnInstallAppIndex.get(0);
                    mDolphinAdsIndex[1] = mUnInstallAppIndex.get(1);
                default:
                    break;
            }
        } else {
            // Otherwise a partial shuffle over positions 0..len-1 draws DOLPHIN_ADS_SHOW_SIZE
            // picks without repeats.
            int min = 0;
            int max = len - 1;
            int m = DOLPHIN_ADS_SHOW_SIZE;
            int n = len;
            if (max < min || m > n) {
                return;
            }
            // 产生结果数字
            int[] result = new int[m];
            // 初始化给定范围的待选数组
            int[] source = new int[n];
            // source starts as [0, 1, ..., n-1], and its entries are positions into
            // mUnInstallAppIndex.
            for (int i = min; i < min + source.length; i++) {
                source[i - min] = i;
            }
            Random rd = new Random();
            int index = 0;
            for (int i = 0; i < result.length; i++) {
                // 待选数组0到(len-1)随机一个下标
                index = Math.abs(rd.nextInt() % len);
                mDolphinAdsIndex[i] = mUnInstallAppIndex.get(source[index]);
                // Move the last live candidate into the used slot and shrink len so the same
                // position cannot be drawn again. Example: uninstalled [0, 1, 3, 4] gives source
                // [0, 1, 2, 3]; drawing 2 stores catalog index 3, source becomes [0, 1, 3] with
                // len 3, and the second draw picks from those.
                source[index] = source[len - 1];
                --len;
            }
        }
    }

    /**
     * Opens the link with ACTION_VIEW, pinned to the Play Store package only when that app is
     * installed; otherwise the system picks a handler.
     */
    public static void downloadAppWithUrl(Context context, String downloadUrl) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            if (AppUtil.isAppInstalled("com.android.vending")) {
                i.setPackage("com.android.vending");
            }
            context.startActivity(i);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static void initInstalledList() {
        if (mUnInstallAppIndex == null) {
            mUnInstallAppIndex = new ArrayList<Integer>();
        }
        // Cleared rather than replaced, so any reference a caller already holds sees the new
        // contents.
        mUnInstallAppIndex.clear();
        for (int i = 0; i < APPNAMES.length; i++) {
            if (!AppUtil.isAppInstalled(APP_PACKAGENAMES[i])) {
                mUnInstallAppIndex.add(i);
            }
        }
    }



    /**
     * Returns a new list of every catalog entry, in catalog order, whatever is installed.
     */
    public static List<NativeAdsItem> getDolphinAdsList() {
        List<NativeAdsItem> nativeAdsItemList = new ArrayList<NativeAdsItem>();
        for (int i = 0; i < APPNAMES.length; i++) {
            String recommendAppName = APPNAMES[i];
            int recommendAppBannerIDRes = APPBANNERRESID[i];
            int recommendAppIconResID = APPICONRESID[i];
            String recommendAppDownloadURL = APPDOWNLOADURL[i];
            String recommendAppShortDescription = APPSHORTDESCRIPTION[i];
            NativeAdsItem nativeAdsItem = new NativeAdsItem(recommendAppName
                    , recommendAppBannerIDRes, recommendAppIconResID, recommendAppDownloadURL
                    , recommendAppShortDescription);
            nativeAdsItemList.add(nativeAdsItem);
        }
        return nativeAdsItemList;
    }

    /**
     * Checks install state itself instead of reading mUnInstallAppIndex, so it does not depend on
     * initInstalledList having run.
     */
    public static List<NativeAdsItem> getUninstalledMatrixAppList() {
        List<NativeAdsItem> nativeAdsItemList = new ArrayList<NativeAdsItem>();
        for (int i = 0; i < APPNAMES.length; i++) {
            if (AppUtil.isAppInstalled(APP_PACKAGENAMES[i])) {
                continue;
            }
            String recommendAppName = APPNAMES[i];
            int recommendAppBannerIDRes = APPBANNERRESID[i];
            int recommendAppIconResID = APPICONRESID[i];
            String recommendAppDownloadURL = APPDOWNLOADURL[i];
            String recommendAppShortDescription = APPSHORTDESCRIPTION[i];
            NativeAdsItem nativeAdsItem = new NativeAdsItem(recommendAppName
                    , recommendAppBannerIDRes, recommendAppIconResID, recommendAppDownloadURL
                    , recommendAppShortDescription);
            nativeAdsItemList.add(nativeAdsItem);
        }
        return nativeAdsItemList;
    }

}
