/*
 * Answers per-package questions: home launcher, input method, whitelist and ignore-list
 * membership, installation, and user versus system app. Launcher and input-method package lists
 * are queried from the PackageManager on first use and cached in the instance. Packages installed
 * later are not seen until a new ProcessFilter is made. The whitelist and ignore checks take their
 * data from the caller.
 */
package com.zenlanor.security.process;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProcessFilter {

	/**
	 * Stays null until the first isLauncher call fills it.
	 */
	private List<String> mLaunchers;
	private List<String> mDesks;
	/**
	 * Stays null until the first isInputMethod call fills it.
	 */
	private List<String> mInputs;

	public boolean isLauncher(String pkgname) {

		if (mLaunchers == null) {
			mLaunchers = new ArrayList<String>();

			final PackageManager pm = SecurityApplication.getInstance()
					.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);

			// With flags 0, every activity matching MAIN plus HOME is returned, so all installed
			// home screens are listed, not just the default one.
			List<ResolveInfo> resList = pm.queryIntentActivities(intent, 0);
			if (resList != null && resList.size() > 0) {
				for (ResolveInfo info : resList) {
					if (info.activityInfo != null && !TextUtils.isEmpty(info.activityInfo.packageName)) {
						mLaunchers.add(info.activityInfo.packageName);
					}
				}
			}

		}
        // Cached entries are all non-empty, so a null or empty pkgname returns false.
        return mLaunchers.contains(pkgname);
	}

	public boolean isInputMethod(String pkgname) {
		if (mInputs == null) {
			mInputs = new ArrayList<String>();

			final PackageManager pm = SecurityApplication.getInstance()
					.getPackageManager();
			Intent intent = new Intent();
			// Matches every installed service that declares the input-method action, whether or
			// not the user has enabled it as a keyboard.
			intent.setAction("android.view.InputMethod");
			List<ResolveInfo> resList = pm.queryIntentServices(intent, PackageManager.GET_SERVICES);
			if (resList != null && resList.size() > 0) {
				for (ResolveInfo info : resList) {
					if (info.serviceInfo != null && !TextUtils.isEmpty(info.serviceInfo.packageName)) {
						mInputs.add(info.serviceInfo.packageName);
					}
				}
			}
		}

        return mInputs.contains(pkgname);
    }

    /**
     * Check if the package name in the whitelist; an empty package name counts as listed
     */
    public boolean isInWhiteList(List<AppModel> whiteAppList, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return true;
        }
        // An entry matches only with type PROCESS_WHITE_DEFAULT (1) or PROCESS_WHITE_USER (2); a
        // type 3 or 4 entry keeps the scan going, so a later duplicate of type 1 or 2 still
        // matches.
        for (AppModel appModel : whiteAppList) {
            if (pkgName.equals(appModel.getPkgName())) {
                if (appModel.getAppType() == IniManager.PROCESS_WHITE_DEFAULT
                        || appModel.getAppType() == IniManager.PROCESS_WHITE_USER) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Check if the package name in the ignore list
     */
    public boolean isIn20sIgnoreList(HashMap<String, AppModel> ignoreListMap, String pkgName, boolean isIgnore) {
        // When isIgnore is false, the method returns before touching the map, so a null map is
        // accepted in that case.
        if (!isIgnore) {
            //The ignore list is not enabled.
            return false;
        } else {
            //If the ignore list is enabled, we will check whether is in the ignore list.
            if (TextUtils.isEmpty(pkgName)) {
                return true;
            } else {
                // Only the map keys matter; the AppModel values are never read.
                if (ignoreListMap.containsKey(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        // Null and empty names return false without querying the PackageManager.
        if (packageName == null || "".equals(packageName)) {
            return isInstalled;
        }

        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept, so those
            // count as installed.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    public static boolean isUserApp(Context context, String packageName) {
        boolean isUserApp = false;
        PackageManager pckMan = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flag 1 equals PackageManager.GET_ACTIVITIES; only applicationInfo is read. A missing
            // package is logged and gives false.
            packageInfo = pckMan.getPackageInfo(packageName, 1);

            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // FLAG_SYSTEM is 1, so this tests that the system bit is clear; updated system apps
            // keep FLAG_SYSTEM and still count as system apps.
            if ((null != appInfo) && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)) {
                isUserApp = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isUserApp;
    }

}
