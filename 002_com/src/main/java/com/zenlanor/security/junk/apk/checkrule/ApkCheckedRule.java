/*
 * Marks duplicate APK files for cleaning. customCheck groups the supplied APKs by package name,
 * then splits each package group with more than one file by version code. It then sets checked on
 * every file after the first in each version group. Files that are alone in their package or
 * version keep their checked state untouched, as does the first file of each group, so one copy
 * per package and version is never marked by this rule.
 */
package com.zenlanor.security.junk.apk.checkrule;

import android.text.TextUtils;

import com.zenlanor.security.junk.apk.ApkJunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkCheckedRule extends BaseCheckedRule {
    /**
     * Maps each package name to its APKs in input order. customCheck fills it, and it is kept for
     * the object's lifetime without being cleared.
     */
    private Map<String, List<ApkJunk>> apkMapByPkgName = new HashMap<String, List<ApkJunk>>();
    private List<ApkJunk> mApkScanItemInfos;

    public ApkCheckedRule(List<ApkJunk> mApkScanItemInfos) {
        this.mApkScanItemInfos = mApkScanItemInfos;
    }

    @Override
    public void customCheck() {
        filterApks();
    }

    /**
     * Example: com.a v5, com.a v5 and com.a v6 form one package group of three, split into version
     * groups 5:[first, second] and 6:[third], so only the second v5 file gets checked.
     */
    private void filterApks() {
        apkGroupByPkgName(mApkScanItemInfos);

        if (apkMapByPkgName != null) {
            for (Map.Entry<String, List<ApkJunk>> entry : apkMapByPkgName
                    .entrySet()) {
                List<ApkJunk> singleApks = entry.getValue();

                if (singleApks != null && singleApks.size() > 1) {
                    Map<Integer, List<ApkJunk>> mapByVersionCode = apkGroupByVersionCode(singleApks);

                    if (mapByVersionCode != null) {
                        filterCode(mapByVersionCode);
                    }
                }
            }
        }
    }

    /**
     * Example: a version group [x, y, z] leaves x as it is and checks y and z; groups of one file
     * are skipped.
     */
    private void filterCode(Map<Integer, List<ApkJunk>> mapByVersionCode) {
        for (Map.Entry<Integer, List<ApkJunk>> entry : mapByVersionCode
                .entrySet()) {
            List<ApkJunk> apkList = entry.getValue();

            if (apkList != null && apkList.size() > 1) {
                for (int i = 0; i < apkList.size(); i++) {
                    if (i != 0) {
                        ApkJunk junk = apkList.get(i);

                        if (junk != null) {
                            junk.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh version-code map for one package's files, appending in list order so the
     * first file of each version stays first. Null entries are dropped, and an empty list gives
     * null, which filterApks skips.
     */
    private Map<Integer, List<ApkJunk>> apkGroupByVersionCode(
            List<ApkJunk> mSingleApks) {
        if (mSingleApks.size() == 0) {
            return null;
        }

        Map<Integer, List<ApkJunk>> mVersionCodeMap = new HashMap<Integer, List<ApkJunk>>();

        for (ApkJunk apkJunk : mSingleApks) {
            if (apkJunk != null) {
                int versionCode = apkJunk.getVersionCode();

                if (mVersionCodeMap.containsKey(versionCode)) {
                    List<ApkJunk> list = mVersionCodeMap.get(versionCode);
                    list.add(apkJunk);
                    mVersionCodeMap.put(versionCode, list);
                } else {
                    List<ApkJunk> apkList = new ArrayList<ApkJunk>();
                    apkList.add(apkJunk);
                    mVersionCodeMap.put(versionCode, apkList);
                }
            }
        }

        return mVersionCodeMap;
    }

    /**
     * Fills apkMapByPkgName, leaving out null entries and empty or null package names. The list
     * itself must not be null.
     */
    private void apkGroupByPkgName(List<ApkJunk> mApkList) {
        if (mApkList.size() == 0) {
            return;
        }

        for (ApkJunk apkJunk : mApkList) {
            if (apkJunk != null) {
                String pkgName = apkJunk.getPkgName();

                if (!TextUtils.isEmpty(pkgName)) {

                    if (apkMapByPkgName.containsKey(pkgName)) {
                        List<ApkJunk> mApkInfoList = apkMapByPkgName.get(pkgName);
                        mApkInfoList.add(apkJunk);
                        apkMapByPkgName.put(pkgName, mApkInfoList);
                    } else {
                        List<ApkJunk> apkList = new ArrayList<ApkJunk>();
                        apkList.add(apkJunk);
                        apkMapByPkgName.put(pkgName, apkList);
                    }
                }
            }
        }
    }
}
