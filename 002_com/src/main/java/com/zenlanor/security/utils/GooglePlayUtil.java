package com.zenlanor.security.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class GooglePlayUtil {
    public static final String GOOGLEPLAYAPP = "com.android.vending";

    public static final String MOBOGENIE = "com.mobogenie";

    public static final String CLANUCH = "com.zenlanor.cma.clauncher";

    /**
     * Starts with & so it must follow an existing query such as id=pkg; %3D is an encoded =, which
     * keeps utm_source and its value inside the one referrer parameter.
     */
    public static final String PROTOCOL = "&referrer=utm_source%3Dwww.market.example";

    private static final String MOBOGENIE_URL= "http://product.example/android/clientDownload.htm?media=1003";

    /**
     * getPackageInfo throws NameNotFoundException when the store is absent; the catch leaves
     * packageInfo null, so the result is false.
     */
    public static boolean googlePlayIsInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager
                    .getPackageInfo(GOOGLEPLAYAPP, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }


    public static boolean isGooglePlayUrl(String detailUrl) {
        return !TextUtils.isEmpty(detailUrl) && (detailUrl.startsWith("market://") || detailUrl.startsWith("http://play.google.com") || detailUrl.startsWith("https://play.google.com"));
    }

    public static void startGooglePlay(Context context, String pkg) {
        String detailUrl = "market://details?id=" + pkg;
        detailUrl = detailUrl + PROTOCOL;
        startGooglePlay(context, detailUrl, null);
    }

    public static void startGooglePlay(Context context, String detailUrl, GooglePlayRedirectCallback callback) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl));
            // Naming the store's activity skips the app chooser. If that activity is missing,
            // startActivity throws and the catch retries without a component.
            intent.setClassName(GooglePlayUtil.GOOGLEPLAYAPP,
                    "com.android.vending.AssetBrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (callback != null) callback.onRedirectStatus(0);
        } catch (Exception e) {
            // Status 2 is reported before the fallback launch, so it is sent even when the
            // fallback then opens a handler.
            if (callback != null) callback.onRedirectStatus(2);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }


    public static void startMarkets(Context context, String pname){
        try{

            String str="market://details?id="+pname;
            str=str+PROTOCOL;
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            context.startActivity(intent);//若无法启动market，则通过startActivity()或startActivityForResult()方法，将会抛出一个ActivityNotFoundException异常
        }catch(Exception e){
            // Any exception lands here, not only ActivityNotFoundException. The browser call is
            // not guarded, so its own failure reaches the caller.
            startDetailAppToMarketsByBrowse(context, MOBOGENIE_URL);
        }
    }

    public static void startGoogleByUrl(Context context,String downLoadUrl){
        startGooglePlay(context, downLoadUrl, null);
    }

    public static void startDetailAppToMarketsByBrowse(Context activity,String str){

        Intent intent=new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(str));

        activity.startActivity(intent);

    }

    /**
     * Returns the name of the first account of type com.google, or null when getAccounts lists
     * none.
     */
    public static String getUserGPAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);

        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            if("com.google".equals(account.type)) {
                return account.name;
            }
        }

        return null;
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // Both checks must pass: an installed store with no Google account still gives false.
        return googlePlayIsInstalled(context) && getUserGPAccount(context) != null;
    }

    public interface GooglePlayRedirectCallback {
        public void onRedirectStatus(int status);
    }
}
