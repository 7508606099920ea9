package com.zenlanor.security.utils;

import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class RandomUtil {
    public static final String SECURITY_PKGNAME = "com.zenlanor.security";
    public static final String APPLOCK_PKGNAME = "com.zenlanor.privacysecurity";
    public static final String MOBOAIR_PKGNAME = "com.zenlanor.moboair";
    public static final String MUSLIM_PKGNAME = "com.zenlanor.muslim";
    private static final List<String> cy_apps = new ArrayList<String>();

    static {
        cy_apps.add(SECURITY_PKGNAME);
        cy_apps.add(APPLOCK_PKGNAME);
        cy_apps.add(MOBOAIR_PKGNAME);
        cy_apps.add(MUSLIM_PKGNAME);
    }

    /**
     * Picks up to number apps from src that are not installed. When hadAddOutApps is false, the
     * first uninstalled app is kept only if its package is in cy_apps, and it never enters the
     * random draw.
     */
    public static List<NativeAppWallAdsEntity> selectRecommandApps(
            List<NativeAppWallAdsEntity> src, int number,boolean hadAddOutApps) {
        List<NativeAppWallAdsEntity> unIntanllApks = new ArrayList<NativeAppWallAdsEntity>();
        List<NativeAppWallAdsEntity> selectedApps = new ArrayList<NativeAppWallAdsEntity>();
        // 先将未安装的将入到list中
        for (NativeAppWallAdsEntity app : src) {
            if (!AppUtil.isAppInstalled(app.getPackageName())) {

                if (!hadAddOutApps) {
                    addOurApps(selectedApps, app);
                    // The flag flips after the first uninstalled app even when addOurApps added
                    // nothing.
                    hadAddOutApps = true;
                } else {
                    unIntanllApks.add(app);
                }

            }

        }

        // 将该list中所有的数据放到另一个list中
        if (unIntanllApks.size() <= number) {
            selectedApps.addAll(unIntanllApks);
        } else {
            // Here number is below unIntanllApks.size(), so the loop can always gather number
            // distinct indices.
            Random random = new Random();
            HashSet<Integer> indexSet = new HashSet<Integer>();
            do {
                int index = random.nextInt(unIntanllApks.size());
                if ((index >= 0) && (index <= unIntanllApks.size())) {
                    indexSet.add(index);
                }
            } while (indexSet.size() != number);

            for (Integer i : indexSet) {
                NativeAppWallAdsEntity recommendApp = unIntanllApks.get(i);
                // If our app was already added, one fewer random pick fits: 10 candidates and
                // number 4 give our app plus 3 picks.
                if (selectedApps.size() < number
                        && (!selectedApps.contains(recommendApp))) {
                    selectedApps.add(recommendApp);
                }
            }

        }
        return selectedApps;
    }

    private static void addOurApps(List<NativeAppWallAdsEntity> selectedApps,
            NativeAppWallAdsEntity app) {
        if (cy_apps.contains(app.getPackageName())) {
            selectedApps.add(app);
        }

    }
}
