package com.zenlanor.security.process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the boost tests: installed apps, their running processes and services, the
 * memory (PSS) of each process, and the packages killBackgroundProcesses was called for.
 */
public class BoostDevice {

    /** ActivityManager that records every killBackgroundProcesses call and answers PSS per pid. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        public static final List<String> sKilled = new ArrayList<>();
        public static final Map<Integer, Integer> sPssKb = new HashMap<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            sKilled.add(packageName);
            super.killBackgroundProcesses(packageName);
        }

        /** A new list on each call, as Android's binder call gives (callers clear it). */
        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            return new ArrayList<>(super.getRunningAppProcesses());
        }

        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = sPssKb.get(pids[i]);
                infos[i].dalvikPss = kb == null ? 0 : kb;
            }
            return infos;
        }
    }

    private final List<ActivityManager.RunningAppProcessInfo> mProcesses = new ArrayList<>();
    private final List<ActivityManager.RunningServiceInfo> mServices = new ArrayList<>();

    public BoostDevice() {
        RecordingActivityManager.sKilled.clear();
        RecordingActivityManager.sPssKb.clear();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void install(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Installs the app and runs one process of it (uid of an app) using pssKb of memory. */
    public BoostDevice run(String pkg, String label, boolean system, int pid, int pssKb) {
        install(pkg, label, system);
        return process(pkg, pid, 10000 + pid, pssKb);
    }

    public BoostDevice process(String processName, int pid, int uid, int pssKb) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                processName, pid, new String[]{processName.split(":")[0]});
        info.uid = uid;
        mProcesses.add(info);
        RecordingActivityManager.sPssKb.put(pid, pssKb);
        return apply();
    }

    public BoostDevice service(String pkg, String processName, int pid, int pssKb) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(pkg, pkg + ".Service");
        info.process = processName;
        info.pid = pid;
        info.uid = 10000 + pid;
        mServices.add(info);
        RecordingActivityManager.sPssKb.put(pid, pssKb);
        return apply();
    }

    private BoostDevice apply() {
        ShadowActivityManager am = shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(new ArrayList<>(mProcesses));
        am.setServices(new ArrayList<>(mServices));
        return this;
    }

    public static List<String> killed() {
        return RecordingActivityManager.sKilled;
    }

    /** Runs the main looper (advancing the clock) until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        if (!condition.call()) {
            throw new AssertionError("condition not reached");
        }
    }
}
