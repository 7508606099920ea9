/*
 * Fills the alert template for the leftover APK files of one installed app. loadAppParam reads the
 * size, name, package and file list from the bundle, and getDes and loadIcon display them. The
 * clean-up button deletes the listed files on a background task, then shows a toast and finishes
 * the host. Button and dismiss hooks send analytics events, and the checkbox writes a notify time
 * to shared preferences.
 */
package com.zenlanor.security.activity.monitor;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.analytics.EAEngineFatory;
import com.zenlanor.security.bitmaploader.BitmapLoader;
import com.zenlanor.security.utils.Commons;
import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.SizeUtil;
import com.zenlanor.security.utils.ToastUtil;

import java.util.ArrayList;

public class InstallAlertInfo extends AlertInfo {

	private String mAppName;
	private long mApkSize;
	private boolean mIsChecked;
	private String pkgName;
	private ArrayList<String> apkPaths;

	@Override
	protected void loadAppParam(Bundle bundle) {
		// A missing size becomes 0; the string and list values are null when absent.
		mApkSize = bundle.getLong("size", 0);
		mAppName = bundle.getString("name");
		pkgName = bundle.getString("pkgname");
		apkPaths = bundle.getStringArrayList("filelist");
	}

	@Override
	protected String getDes() {
		return activity.getString(R.string.install_uselessapk_des, mAppName, SizeUtil.formatSize(mApkSize, 2));
	}

	@Override
	protected void loadIcon(ImageView iv_icon) {
		BitmapLoader.getInstance().loadDrawable(iv_icon, pkgName, BitmapLoader.TaskType.INSTALLED_APK);
	}

	@Override
	protected void onChecked(boolean isChecked) {
		// Kept so that onDialogDimss can see the final state of the box.
		mIsChecked = isChecked;
        // Checking stores the current time and unchecking stores 0.
        if(isChecked){
            SharedPreferenceUtil.putInstallApkNotifyTime(System.currentTimeMillis());
        }else{
            SharedPreferenceUtil.putInstallApkNotifyTime(0);
        }
	}

	@Override
	protected void onClickDelete() {
		// With no paths this returns before the event is sent, closing the activity.
		if (apkPaths == null || apkPaths.size() == 0) {
			activity.finish();
			return;
		}
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_install.apk_delete", null, 1);
		
		// Files are deleted in doInBackground. The toast and the finish happen in onPostExecute,
		// after every path has been handled.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				for (String path : apkPaths) {
					FileUtil.deleteFile(path);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The toast reports mApkSize, the size passed in the bundle, not a figure measured
				// from the deleted files.
				ToastUtil.makeTextWithLogo(
						SecurityApplication.getInstance(),
						activity.getString(R.string.unistall_release,
								SizeUtil.formatSize(mApkSize, 2)),
						Toast.LENGTH_LONG).show();
				activity.finish();
				Commons.cancelActivityTransition(activity);
			}
		};
		task.execute();
	}

	@Override
	protected void onClickCancle() {
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_install.apk_cancel", null, 1);
	}

	@Override
	protected void onClickDialogTitle() {
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "action_install.apk_clean", null, 1);
	}

	@Override
	protected void onDialogDimss() {
		// The event is sent only when the box is checked at dismissal, so its value is always
		// true.
		if (mIsChecked)
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventWithMap("action_install.apk_ignore", "is_checked", mIsChecked);

	}

}
