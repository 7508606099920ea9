package com.zenlanor.security.process;

import android.app.ActivityManager;
import android.content.Context;

import com.zenlanor.security.SecurityApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The running processes as ActivityManager reports them: the running app processes, then the
 * processes of running services that are not listed yet (one entry a pid).
 */
public class RunningProcessManager {

    public static class Process {
        public final String name;
        public final int pid;
        public final int uid;

        public Process(String name, int pid, int uid) {
            this.name = name;
            this.pid = pid;
            this.uid = uid;
        }

        /**
         * The process name up to the first ':', e.g. "com.example:push" gives "com.example".
         */
        public String getPackageName() {
            int index = name.indexOf(':');
            return index < 0 ? name : name.substring(0, index);
        }
    }

    /**
     * Every running process.
     */
    public static List<Process> getRunningProcesses() {
        List<Process> list = new ArrayList<Process>();
        Set<Integer> pids = new HashSet<Integer>();
        ActivityManager am = (ActivityManager) SecurityApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info != null && info.processName != null && pids.add(info.pid)) {
                    list.add(new Process(info.processName, info.pid, info.uid));
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info != null && info.process != null && pids.add(info.pid)) {
                    list.add(new Process(info.process, info.pid, info.uid));
                }
            }
        }
        return list;
    }

    /**
     * The running processes of apps: those whose uid is an application uid.
     */
    public static List<Process> getRunningApps() {
        List<Process> list = new ArrayList<Process>();
        for (Process process : getRunningProcesses()) {
            if (process.uid >= android.os.Process.FIRST_APPLICATION_UID
                    && process.uid <= android.os.Process.LAST_APPLICATION_UID) {
                list.add(process);
            }
        }
        return list;
    }
}
