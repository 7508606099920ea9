/*
 * Reads memory figures for the device and for single processes: total RAM from /proc/meminfo,
 * available RAM from ActivityManager, and per-process PSS looked up by pid. The total RAM value is
 * cached in a static field once a positive value is read, and both reflected Method objects are
 * cached the same way. Per-process sizes go from a ProcessModel's pid list through
 * getMemoryInfosByPids and getTotalPssMemory and come back in bytes.
 */
package com.zenlanor.security.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;
import android.os.Debug.MemoryInfo;
import android.text.TextUtils;

import com.zenlanor.security.SecurityApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

public class ProcessHelper {
    /**
     * Cached total RAM in bytes; any value not above zero means it has not been read yet.
     */
    private static long sTotalMem = -1l;
    private static Method sMethodGetTotalPss = null;
    private static Method sMethodGetProcessMemoryInfo = null;

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

        ActivityManager activityMgr = (ActivityManager) SecurityApplication.getInstance().getApplicationContext()
                .getSystemService(Activity.ACTIVITY_SERVICE);

        activityMgr.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static long getTotalMem() {
        long totalMem;

        // A failed or zero read is never cached, so the next call reads the file again.
        if (sTotalMem > 0) {
            totalMem = sTotalMem;
        } else {
            String path = "/proc/meminfo";

            try {
                FileReader reader = new FileReader(path);

                BufferedReader bufferedReader = new BufferedReader(reader, 8192);
                long totalMemKb = 0;
                try {
                // The first line holds the total memory in kB
                String line = bufferedReader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    // For a first line such as "MemTotal:  2048000 kB" this keeps the text between
                    // the colon and "kB", trimmed to "2048000", which becomes 2048000 * 1024 bytes
                    // below.
                    String strResult = line.substring(line.indexOf(":") + 1, line.indexOf("kB")).trim();
                    totalMemKb = Integer.valueOf(strResult);
                }
                } finally {
                    bufferedReader.close();
                }

                totalMem = totalMemKb * 1024;
                sTotalMem = totalMem;
            } catch (Exception e) {
                // A value of 1 keeps the division in getUsedMemoryPercentage from being by zero.
                totalMem = 1;
            }
        }

        return totalMem;
    }

    public static int getUsedMemoryPercentage() {
        long mTotalMemory = getTotalMem();
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        long usedMem = mTotalMemory - memoryInfo.availMem;
        // Multiplying before dividing keeps precision in long arithmetic: 2,000,000,000 total and
        // 500,000,000 available give 100 * 1,500,000,000 / 2,000,000,000 = 75.
        return (int) (100 * usedMem / mTotalMemory);
    }

    public static long getProcessMemory(ActivityManager am, ProcessModel model){

        long memory = 0L;
        int pidCount = model.getPids().size();
        int[] pids = new int[pidCount];
        for(int i = 0; i < pidCount; i++){
            pids[i] = model.getPids().get(i);
        }
        try{
            MemoryInfo[] infos = getMemoryInfosByPids(am, pids);
            // If the lookup throws, the loop stops and the sum reached so far is returned.
            for(int i = 0; i < pidCount; i++){
                memory += getTotalPssMemory(infos[i]);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
            
        // Total PSS is reported in kB, so the sum is scaled to bytes.
        return memory * 1024;
    }

    private static int getTotalPssMemory(Debug.MemoryInfo mi){
        int totalPss = 0;
        try {
            if(sMethodGetTotalPss == null){
                 sMethodGetTotalPss = mi.getClass().getMethod("getTotalPss");
            }
            // Any reflection failure leaves this at 0, so that pid adds nothing to the sum.
            totalPss = (Integer)sMethodGetTotalPss.invoke(mi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalPss;
    }

    private static MemoryInfo[] getMemoryInfosByPids(ActivityManager am, int[] pids){
        MemoryInfo infos[] = null;
        try {
            if(sMethodGetProcessMemoryInfo == null){
                sMethodGetProcessMemoryInfo = ActivityManager.class.getMethod("getProcessMemoryInfo", int[].class);
            }
            infos = (MemoryInfo[])sMethodGetProcessMemoryInfo.invoke(am, (Object)pids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
    
    public static long[] getDetailMem(int[] pids){
        if(pids == null || pids.length <= 0){
            return null;
        }
        
        // Slot 0 sums native PSS, slot 1 Dalvik PSS and slot 2 total PSS over all given pids, in
        // kB.
        long detailMem[] = new long[3];
        ActivityManager activityMgr = (ActivityManager) SecurityApplication.getInstance().getApplicationContext()
                .getSystemService(Activity.ACTIVITY_SERVICE);
        MemoryInfo mems[] = ProcessHelper.getMemoryInfosByPids(activityMgr, pids);
        
        for(MemoryInfo mi : mems){
            detailMem[0] += mi.nativePss;
            detailMem[1] += mi.dalvikPss;
            detailMem[2] += mi.getTotalPss();
        }
        
        return detailMem;
    }
}
