/*
 * Static helpers around the package manager and activity launching. They detect installed, system
 * or stopped packages, read labels, APK paths and this app's version name, and build intents for
 * app details, network settings, APK install, the store, a Facebook page and the browser. Most
 * lookups go through the SecurityApplication instance and turn failures into false, null or the
 * given name instead of throwing. Several launchers add FLAG_ACTIVITY_NEW_TASK and fall back from
 * an app-specific target to a web URL, some ending in a toast when nothing can handle it.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;

import java.io.File;
import java.util.List;

public class AppUtil {

    /**
     * Explicit details-screen component used before API 9; the package extra key differs between
     * API 8 and earlier levels.
     */
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";

    private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";

    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";

    private static final String APP_PKG_NAME_22 = "pkg";

    /**
     * Action and URI scheme used from API 9 on, where the package is passed as a package: URI.
     */
    private static final String ACTION_APPLICATION_DETAILS_SETTINGS_23 = "android.settings.APPLICATION_DETAILS_SETTINGS";
    private static final String SCHEME = "package";

    public static final String LOCKX_SPLASHACTIVITY_NAME = "com.zenlanor.privacysecurity.SplashActivity";

    public static final String PKGNAME_PHONE_CLEAN = "com.zenlanor.clean";

    public static final String SECURITY_MAINACTIVITY_NAME = "com.zenlanor.security.activity.MainActivity";

    public static final String PKG_NAME_LOCKX = "com.zenlanor.privacysecurity";

    public static final String PKG_NAME_SECURITY = "com.zenlanor.security";

    private static final String ABOUT_FACEBOOK_URL = "https://social.example/devpage";

    private static final String MOBVISTA_H5ENTRY_URL = "http://promo.example/pages/hotapps/convert/promotion.html?from=phone_clean";

    public static final String MOBO_ACTION = "android.intent.action.showmobodetail";

    /**
     * Parses the SDK string; if parsing fails apiLevel stays 0 and the old explicit-component form
     * is used. Trace: API 8 gives the extra key "pkg", API 7 or a parse failure gives
     * APP_PKG_NAME_21, and API 9+ gives the settings action with a package URI.
     */
    public static Intent getPackageDetailsIntent(String packageName) {
        int apiLevel = 0;
        Intent intent;
        try {
            apiLevel = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {

        }
        // 2.3及以后
        if (apiLevel >= 9) {
            intent = new Intent(ACTION_APPLICATION_DETAILS_SETTINGS_23);
            Uri uri = Uri.fromParts(SCHEME, packageName, null);
            intent.setData(uri);
        }
        // 2.2及以前
        else {
            intent = new Intent();
            String pkgKey = apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
            intent.putExtra(pkgKey, packageName);
        }
        return intent;
    }

    /**
     * 是否是系统应用
     */
    public static boolean isSystemApp(String pkgName) {
        Context ctx = SecurityApplication.getInstance();
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(pkgName, 0);
            // FLAG_SYSTEM is the lowest bit, so the masked value equals 1 exactly when the app is
            // a system app.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                return true;
            }
        } catch (Exception ee) {
        }
        return false;
    }

    /**
     * 判断应用是否已安装
     */
    public static boolean isAppInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        try {
            // getPackageGids throws for an unknown package, so reaching the return means the
            // package is installed; a null or empty name returns false first.
            SecurityApplication.getInstance().getPackageManager().getPackageGids(pkg);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the installed APK path from sourceDir, or null if the package is not found.
     */
    public static String getPkgPath(String pkg) {
        String destination = null;
        try {
            destination = SecurityApplication.getInstance().getPackageManager()
                    .getApplicationInfo(pkg, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return destination;
    }

    public static String getLabelByPkgName(String pkgName) {
        PackageManager pm = SecurityApplication.getInstance().getPackageManager();
        try {
            // Strips a process suffix, so "com.a.b:remote" is looked up as "com.a.b".
            int num = pkgName.indexOf(":");
            if (num != -1) {
                pkgName = pkgName.substring(0, num);
            }
            ApplicationInfo app = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            String lable = pm.getApplicationLabel(app).toString();
            if (TextUtils.isEmpty(lable)) {
                lable = pkgName;
            }

            return lable;
        } catch (Exception e) {
        }
        // Any failure, including an unknown package, returns the (possibly stripped) name itself
        // instead of a label.
        return pkgName;
    }

    public static void startNetworkSettting(Context context) {

        // On MIUI from API 14 this opens the general settings screen; elsewhere it opens wireless
        // settings. NEW_TASK lets a non-activity context start either one.
        if (PhoneModelUtils.isMiui() && Build.VERSION.SDK_INT >= 14) {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isGPAvailable(Context ctx) {
        boolean result = false;
        // Counts Google Play as usable only if the store package is installed and both framework
        // packages exist with the system flag set; any missing piece gives false.
        if (isAppInstalled("com.android.vending")) {
            PackageInfo gsfInfo = getPackageInfo(ctx, "com.google.android.gsf");
            if (gsfInfo != null && (gsfInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                PackageInfo gsfLoginInfo = getPackageInfo(ctx, "com.google.android.gsf.login");
                if (gsfLoginInfo != null
                        && (gsfLoginInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isGPlusAvailable(Context ctx) {
        return isAppInstalled("com.google.android.apps.plus");
    }

    public static boolean isFBAvailable(Context ctx) {
        return isAppInstalled("com.facebook.katana");
    }

    /**
     * Returns null for a null context, an empty name or a failed lookup, so callers only need a
     * null check.
     */
    public static PackageInfo getPackageInfo(Context c, String packageName) {
        if (c == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo info = null;
        try {
            info = c.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
        } catch (Exception e) {
        }
        return info;
    }

    public static void installPkg(String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Opens the file with the APK MIME type so the system installer handles it; it is started
        // from the application context, hence NEW_TASK.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        SecurityApplication.getInstance().startActivity(intent);
    }

    /**
     * 获取进程的状态, 是否已经STOPPED状态
     */
    static final int FLAG_STOPPED = 1 << 21;

    public static boolean isPkgStopped(Context c, String pkgName) {

        boolean stopped = false;
        if (Build.VERSION_CODES.HONEYCOMB_MR1 <= Build.VERSION.SDK_INT) {
            try {
                ApplicationInfo ai = c.getApplicationContext().getPackageManager()
                        .getApplicationInfo(pkgName, 0);
                stopped = ((ai.flags & FLAG_STOPPED) != 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return stopped;
    }

    public static boolean isMoboAvailable(Context mContext) {
        return isAppInstalled("com.mobogenie");
    }

    public static String getAppVersionName() {
        Context context = SecurityApplication.getInstance();
        String versionName = null;
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName
                    .substring(0, 5);
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Tries the Play Store activity directly, then the web listing in any handler, and finally
     * shows a toast if neither can be started.
     */
    public static void openGooglePlay(Context context, String pkgName) {
        if (context == null) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        it.setData(Uri.parse("market://details?id=" + pkgName));
        try {
            context.startActivity(it);
        } catch (Exception ex) {
            Intent it1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            try {
                context.startActivity(it1);
            } catch (Exception e) {
                Toast.makeText(context, R.string.about_not_has_browser,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a market URL (market:// or a Play Store web address) in Google Play, or in whatever
     * can show it.
     */
    public static void downloadApkWithUrl(Context context, String url) {
        GooglePlayUtil.startGoogleByUrl(context, url);
    }

    /**
     * Same explicit store launch but with no fallback; a failure is swallowed and nothing is
     * opened.
     */
    public static void openGooglePlay(Context context, Uri uri) {
        if (context == null) {
            return;
        }

        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        it.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
        it.setData(uri);

        try {
            context.startActivity(it);
        } catch (Exception ex) {
        }
    }
    /**
     * Store links for two sibling packages that carry URL-encoded referrer parameters.
     */
    public static final String LOCKX_DOWNLOAD_URL = "market://details?id=com.zenlanor.privacysecurity&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dmenu_dialog%26utm_campaign%3Dmenu_dialog";

    public static final String SECURITY_DOWNLOAD_URL = "market://details?id=com.zenlanor.security&referrer=channel_id%3Dphone_clean%26utm_source%3Dphone_clean%26utm_medium%3Dmenu_dialog%26utm_campaign%3Dmenu_dialog";

    /**
     * Tries a custom show-detail action with a market URI, then falls back to the web store
     * listing and finally to a toast.
     */
    public static void openMoboGenine(Context context, String pkgName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(MOBO_ACTION);
        intent.setData(Uri.parse("market://details?id=" + pkgName));
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            try {
                context.startActivity(intent2);
            } catch (Exception e) {
                Toast.makeText(context, R.string.about_not_has_browser,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the app route when the Facebook app is installed, otherwise opens the page URL in a
     * browser, showing a toast if none can take it.
     */
    public static void openFacebook(Context context) {
        if (AppUtil.isFBAvailable(context)) {
            openFaceBookFBAvailable(context);
        } else {
            Intent mFIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_FACEBOOK_URL));
            try {
                if (isNewStyleUser()) {
                    mFIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(mFIntent);
            } catch (Exception e) {
                ToastUtil.show(context, R.string.about_not_has_browser);
            }
        }
    }

    /**
     * Each intent is checked with queryIntentActivities before starting, so an unhandled one is
     * skipped rather than thrown; if neither the app URI nor the web URL resolves, nothing
     * happens.
     */
    private static void openFaceBookFBAvailable(Context context) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        if (isNewStyleUser()) {
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(appIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            context.startActivity(appIntent);
        } else {
            Intent wapintent = new Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_FACEBOOK_URL));
            if (isNewStyleUser()) {
                wapintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            list = context.getPackageManager()
                    .queryIntentActivities(wapintent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                context.startActivity(wapintent);
            }
        }
    }

    /**
     * A bad URL or missing handler is only logged; unlike the helpers above, no NEW_TASK flag is
     * added.
     */
    public static void openBrower(Context context, String url) {
        Uri uri;
        try {
            uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public static String getMobvistaH5entryUrl() {
        return MOBVISTA_H5ENTRY_URL;
    }

    /**
     * Hard-wired to true, so every caller above adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean isNewStyleUser() {
        return true;
    }
}
