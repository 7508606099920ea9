/*
 * Copies a native executable out of raw resources into the app's files directory and launches it
 * as a separate process. The process gets the app data directory, a URL, a browser activity name
 * and the current user's serial number as arguments. The entry point is startWatchServerAsync,
 * which works on a background task. It stops any running copy, records first launch time, package
 * file time and version in the "install" preferences, and deletes the stored executable when the
 * version rises so that a fresh copy is exported. It then starts the process. Subclasses supply
 * the URL and the version code.
 */
package com.zenlanor.security.unistallwatcher;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.zenlanor.clean.R;
import com.zenlanor.security.utils.IOUtilities;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public abstract class UninstallWatcher {
	private static final String TAG = "UninstallWatcher";

	/**
	 * Private "install" preferences holding the three keys declared below.
	 */
	protected SharedPreferences mPreferences;
	private Context mContext;

	public UninstallWatcher(Context context) {
		mContext = context;
		mPreferences = mContext.getSharedPreferences("install", Context.MODE_PRIVATE);
	}

	private static final String WATCH_SERVER = "watch_server";

	/**
	 * Regex that matches any command line containing the executable name; killWatchServerProcess
	 * uses it to find running copies.
	 */
	private static final String WATCH_SERVER_PATTERN = ".*" + WATCH_SERVER + ".*";

	/**
	 * Tried in order; the first component the package manager knows is used.
	 */
	private static final String COMPONETS[] = {
			"com.android.browser/com.android.browser.BrowserActivity",
			"com.google.android.browser/com.android.browser.BrowserActivity" };


	private static final String PREF_FIRST_LAUNCH_TIME = "it";
	private static final String PREF_UPDATE_TIME = "ut";
	private static final String PREF_LAST_VERSION_CODE = "v";

    private AsyncTask<Void, Void, Void> mStartTask;
	/**
	 * Cancelling the previous task takes effect only at its isCancelled checks, so a task already
	 * past them still runs to the end.
	 */
	public void startWatchServerAsync() {
        AsyncTask<Void, Void, Void> oldTask = mStartTask;
        if (oldTask != null) oldTask.cancel(true);
        AsyncTask<Void, Void, Void> startTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled()) {
                    // Any running copy is stopped before the executable may be deleted and started
                    // again below.
                    killWatchServerProcess();
                    if (!isCancelled()) {
                        long firstLaunchTime = mPreferences.getLong(PREF_FIRST_LAUNCH_TIME, 0);
                        long updateTime = mPreferences.getLong(PREF_UPDATE_TIME, 0);
                        int versionCode = mPreferences.getInt(PREF_LAST_VERSION_CODE, 0);
                        boolean needSave = false;
                        // 0 means the key was never written, so this is the first run; the time is
                        // stored only through needSave.
                        if (0 == firstLaunchTime) {
                            needSave = true;
                            firstLaunchTime = System.currentTimeMillis();
                        }

                        // Example: on first run the stored version is 0 and the app reports 12, so
                        // the old file is deleted and updateTime is set to the package file's
                        // modified time. The value 12 is then saved. The next start with 12 skips
                        // this branch and reuses the existing file.
                        if (getVersionCode() > versionCode) {
                            try {
                                File file = mContext.getFileStreamPath(WATCH_SERVER);
                                if (file.exists()) {
                                    // Removing the file makes startWatchServer export it again
                                    // from the current package's resources.
                                    if (!file.delete()) {
                                        Log.w(TAG, "delete file failed");
                                    }
                                }

                                PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                                String appDir = pInfo.applicationInfo.sourceDir;
                                File appFile = new File(appDir);
                                updateTime = appFile.lastModified();
                                versionCode = getVersionCode();
                                needSave = true;
                            } catch (Exception e) {
                                Log.w(TAG, e.getMessage());
                            }
                        }

                        if (needSave) {
                            SharedPreferences.Editor editor = mPreferences.edit();
                            editor.putLong(PREF_FIRST_LAUNCH_TIME, firstLaunchTime);
                            editor.putInt(PREF_LAST_VERSION_CODE, versionCode);
                            editor.putLong(PREF_UPDATE_TIME, updateTime);
                            SharedPreferenceUtil.save(editor);
                        }

                        // Runs on every start, whether or not anything was saved.
                        startWatchServer(mContext, getUninstallOpenUrl());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after a normal finish and clears the reference so a
                // later call has nothing to cancel.
                mStartTask = null;
            }
        };
        mStartTask = startTask;
        startTask.execute();
	}

	/**
	 * Returns a "package/class" string, or null when no candidate exists and nothing can view an
	 * http URL; in the fallback the first resolved activity is taken.
	 */
	private static String getBrowserComponet(Context context) {
		String browserActivity = null;
		PackageManager packageManager = context.getPackageManager();
		int i = 0;
		while (i < COMPONETS.length) {
			try {
				// getActivityInfo throws when the component is absent; the empty catch moves on to
				// the next candidate.
				packageManager.getActivityInfo(ComponentName.unflattenFromString(COMPONETS[i]), 0);
				browserActivity = COMPONETS[i];
				break;
			} catch (Exception e) {
			}
			i++;
		}
		if (browserActivity == null) {
			// The http URL serves only to find activities that can view web pages.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfos != null && resolveInfos.size() > 0) {
				ComponentName component = new ComponentName(resolveInfos.get(0).activityInfo.packageName,
						resolveInfos.get(0).activityInfo.name);
				browserActivity = component.getPackageName() + "/" + component.getClassName();
			}
		}
		return browserActivity;
	}

	/**
	 * On a copy failure the partial file is deleted, so the exists check in startWatchServer does
	 * not reuse a truncated executable.
	 */
	private static void exportResourceTo(Context context, File file) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.raw.watch_server);
			fos = new FileOutputStream(file);
			IOUtilities.copy(is, fos);
		} catch (Exception e) {
			Log.w(TAG, e);
			if (file.exists() && !file.delete()) {
				Log.w(TAG, "delete file failed");
			}
		} finally {
			if (is != null) {
				IOUtilities.closeStream(is);
			}
			if (fos != null) {
				IOUtilities.closeStream(fos);
			}
		}
	}

	private static void startWatchServer(Context context, String url) {
		if (context == null || context.getFilesDir() == null) {
			return;
		}
		// The parent of the files directory is the app's data directory, passed as the first
		// argument.
		String dataPath = context.getFilesDir().getParent();
		String browserComponet = getBrowserComponet(context);
		if (browserComponet == null) {
			Log.w(TAG, "Can't find browser componet, return.");
			return;
		}
		File file = context.getFileStreamPath(WATCH_SERVER);
		// Exported only when absent; an upgrade deletes the file earlier, so a new version is
		// copied in.
		if (!file.exists()) {
			exportResourceTo(context, file);
			// 755 is written out as the digits "755", which chmod reads as octal rwxr-xr-x.
			chmod(file.getPath(), 755);
		}
		try {
			Log.d(TAG, String.format("Start watch server with url %s", url));
			// exec does not wait, so the started process runs on after this method returns.
			Runtime.getRuntime().exec(new String[] { file.getPath(), dataPath, url, browserComponet, getCurrentUser(context) });
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static String getCurrentUser(final Context context) {
		String userId = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Object userManager = context.getSystemService(Context.USER_SERVICE);
			if (userManager == null) {
				Log.d(TAG, "There is no UserManager");
				return userId;
			}
			try {
				// UserManager.getSerialNumberForUser(Process.myUserHandle()) via reflection
				for (Method method : userManager.getClass().getMethods()) {
					if ("getSerialNumberForUser".equals(method.getName())) {
						Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle");
						// myUserHandle is static, so it is invoked with a null receiver.
						Long userSerial = (Long) method.invoke(userManager, myUserHandleMethod.invoke(null));
						return String.valueOf(userSerial);
					}
				}
				Log.d(TAG, "There is no getSerialNumberForUser() in UserManager");
				return userId;
			} catch (NoSuchMethodException e) {
				Log.w(TAG, e);
			} catch (IllegalAccessException e) {
				Log.w(TAG, e);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, e);
			} catch (InvocationTargetException e) {
				Log.w(TAG, e);
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
		return userId;
	}

	private static void killWatchServerProcess() {
		ProcessUtil.killAllProcessWithOurUid(WATCH_SERVER_PATTERN);
	}

	/**
	 * mod is formatted in decimal, so callers pass digits that read as an octal mode. waitFor
	 * blocks until the mode is set, so the file is executable before it is run.
	 */
	private static void chmod(final String myPath, int mod) {
		try {
			Runtime.getRuntime().exec("chmod " + mod + " " + myPath).waitFor();
		} catch (Exception e) {
			Log.w(TAG, e);
		}
	}

	public abstract String getUninstallOpenUrl();

	public abstract int getVersionCode();
}
