/*
 * Ends an app's processes. Each service recorded in a ProcessModel is stopped first. The whole
 * package is then ended with restartPackage for system packages and on API 8 or lower, and with
 * killBackgroundProcesses otherwise. ActivityManager and PackageManager are fetched once from the
 * application and kept in synchronized static caches. A separate check reports whether a package
 * carries the stopped flag.
 */
package com.zenlanor.security.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;

public class ProcessKiller{
	public static final String TAG = "NProcessScan";
	static final int FLAG_STOPPED = 0x00200000;
    private ProcessKiller() {
    }

    private static ActivityManager sActivityManager = null;
    private static PackageManager sPackageManager = null;

    public static void kill(Context c, ProcessModel model) {
    	if (model.getServices() != null) {
            for (ComponentName component : model.getServices()) {
                Intent intent = new Intent();
                intent.setComponent(component);
                // Each stop is wrapped on its own, so one failing service does not keep the rest,
                // or the package kill, from running.
                try {
                	
                	Log.i("devlog","kill--------intent:"+intent);
                    SecurityApplication.getInstance().stopService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    	}
        if (model.isSystem()) {
            // Called directly rather than through the wrapper below, so a SecurityException here
            // reaches the caller.
            getAm().restartPackage(model.getPkgName());
        } else {
            Log.i("devlog","kill------model.getPkgName:"+model.getPkgName());
            if (Build.VERSION.SDK_INT > 8) {
                 getAm().killBackgroundProcesses(model.getPkgName());
            } else {
                restartPackage(getAm(), model.getPkgName());
            }
        }
    }
    
    
    public static void killSystem(String packageName){
    	restartPackage(getAm(), packageName);
    }
    
    /**
     * Swallows a SecurityException so callers carry on when the package cannot be restarted.
     */
    private static void restartPackage(ActivityManager am, String packageName){
    	try{
    		 am.restartPackage(packageName);
    	}catch(SecurityException e){
    		e.printStackTrace();
    	}
    }

    /**
     * Synchronized so that concurrent first calls share one cached instance.
     */
    synchronized private static ActivityManager getAm() {
        if (sActivityManager == null) {
            sActivityManager = (ActivityManager) SecurityApplication.getInstance().getSystemService(
                    Activity.ACTIVITY_SERVICE);
        }
        return sActivityManager;
    }
    synchronized private static PackageManager getPm() {
        if (sPackageManager == null) {
            sPackageManager = SecurityApplication.getInstance().getPackageManager();
        }
        return sPackageManager;
    }
    
	public static boolean isForceStoped(String pkgName){
        boolean result = false;
		// Below API 12 no check is made, and the result is always false.
		if (12 <=  Build.VERSION.SDK_INT) {
			try {
				ApplicationInfo ai = getPm().getApplicationInfo(pkgName, 0);
				result = (ai.flags & FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package is treated as stopped
                result = true;
            }
		}
        
		return result;
	}
}
