package com.zenlanor.security.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenlanor.security.share.ShareLayout;

import java.util.List;

/**
 * Share helpers: the apps that take ACTION_SEND, and the share chooser (ShareLayout).
 */
public class ShareUtils {

	/**
	 * Shows the share chooser; the app picked there is started with the text (and the image, if
	 * imgPath names a file).
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
		ShareLayout shareLayout = new ShareLayout(context);
		shareLayout.showShareLayout(activityTitle, msgTitle, msgText, imgPath);
	}

	public static List<ResolveInfo> getSharePicApps(Context context) {
		return getShareApps(context, "image/png");
	}

	public static List<ResolveInfo> getShareTextApps(Context context) {
		return getShareApps(context, "text/plain");
	}

	private static List<ResolveInfo> getShareApps(Context context, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(type);
		PackageManager pm = context.getPackageManager();
		return pm.queryIntentActivities(intent, 0);
	}
}
