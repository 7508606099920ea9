/*
 * Collects the running apps as one ProcessModel per package, and keeps the static state that
 * collection depends on. getRunningList reads running processes from ActivityManager before API 21
 * or from RunningProcessManager from API 21 on, and drops this app, launchers, input methods,
 * white-listed packages and packages on the ignore list. It merges the rest per package and orders
 * them user apps first. initRunningAppsInfoInThread fills an ApplicationInfo cache in the
 * background, which getRunningList checks before asking PackageManager. setIgnoreList and the
 * stored clean time set a 60-second window that decides which packages are skipped, and
 * processSort later reorders a list by size.
 */
package com.zenlanor.security.process;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.ScanEng.ScanengDatabase;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.utils.Logger;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessScanner {

    /**
     * Worked out once when the class loads, and used to pick which process source and which cache
     * builder is used.
     */
    private static final boolean IS_API_21_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Holds packages to skip, keyed by package name; the AppModel sizes of skipped running apps
     * are summed into sIgnoreAppMem.
     */
    private static HashMap<String, AppModel> sIgnoreList = new HashMap<String, AppModel>();
    /**
     * Holds cached ApplicationInfo values that getRunningList reads first; on a miss it falls back
     * to PackageManager.getPackageInfo.
     */
    private static HashMap<String, ApplicationInfo> sRunningApplictionInfoMap = new HashMap<String, ApplicationInfo>();
    private static final String TAG = ProcessScanner.class.getSimpleName();
    /**
     * Gives the length of the ignore window in milliseconds (60 000).
     */
    private static final long INTERVAL_TIME = 60 * 1000;
    /**
     * Reset to 0 at the start of each getRunningList call, then raised by the size of each running
     * app skipped through the ignore list.
     */
    public static long sIgnoreAppMem = 0;
    /**
     * Only incremented in this class, by getRunningList and getProcessModelByPkgName; nothing here
     * resets it, so it adds up across calls.
     */
    public static int sUserAppsCount = 0;
    public  static  int sSysAppsCount = 0;
    private static Object sLock = new Object();

    public static List<ProcessModel> getRunningList(Context c) {
        // System services come from the application instance; the parameter c is used only to open
        // the two white-list databases.
        Context context = SecurityApplication.getInstance();

        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityMgr.getRunningAppProcesses();
        // Returns at most 256 running services; setupRunningServicesInfo searches only these.
        List<ActivityManager.RunningServiceInfo> serviceList = activityMgr.getRunningServices(256);
        List<RunningProcessManager.Process> runningAppList = null;
        if (IS_API_21_AND_ABOVE) {
            runningAppList = RunningProcessManager.getRunningApps();
        }

        Map<String, ProcessModel> map = new HashMap<String, ProcessModel>();
        Map<String, Integer> typeMap = new HashMap<String, Integer>();
        ProcessFilter pf = new ProcessFilter();
        HashMap<String, AppModel> ignoreListMap = getIgnoreList();

        ScanengDatabase scanengDatabase = ScanengDatabase.getInstance(c.getApplicationContext());
        List<AppModel> apps = scanengDatabase.getAllWhiteApp();
        // The database is closed right after reading; the list it returned is then extended in
        // place below.
        scanengDatabase.closeDb();
        // The whitelist the user keeps (memory ignore list) counts as user whitelist entries.
        MemoryWhiteListDb memoryWhiteListDb = MemoryWhiteListDb.getInstance(c.getApplicationContext());
        List<JunkBase> whiteList = memoryWhiteListDb.getIngoreListInDb();
        memoryWhiteListDb.closeDb();
        if (whiteList != null) {
            for (JunkBase base : whiteList) {
                AppModel app = new AppModel();
                // Assumes every stored entry is a ProcessModel; any other JunkBase subtype would
                // throw ClassCastException here, outside any try.
                app.setPkgName(((ProcessModel) base).getPkgName());
                // Marks these entries PROCESS_WHITE_USER so isInWhiteList skips them as running
                // apps, yet they never enter typeMap.
                app.setAppType(IniManager.PROCESS_WHITE_USER);
                apps.add(app);
            }
        }
        for (AppModel appModel : apps) {
            // Only PROCESS_SYS_UNCHECKED and PROCESS_USER_UNCHECKED white-list entries change the
            // ordering below.
            if (appModel.getAppType() == IniManager.PROCESS_SYS_UNCHECKED || appModel.getAppType() == IniManager.PROCESS_USER_UNCHECKED) {
                typeMap.put(appModel.getPkgName(), appModel.getAppType());
            }
        }

        boolean isIgnore = false;
        long lastCleanTime = SharedPreferenceUtil.getAppCleanTime();
        long currentTime = System.currentTimeMillis();
        // For example, a clean stored 45 s ago gives 45 000 <= 60 000, so isIgnore is true and the
        // filter may skip ignore-list packages; after 61 s it is false.
        if (currentTime - lastCleanTime <= INTERVAL_TIME) {
            isIgnore = true;
        }

        sIgnoreAppMem = 0l;
        if (!IS_API_21_AND_ABOVE) {
            for (ActivityManager.RunningAppProcessInfo item : processList) {
                if (item == null) {
                    continue;
                }
                String[] pkgs = item.pkgList;
                // Each process is counted under the first package in its pkgList.
                String packageName = pkgs[0];

                // Keeps this app out of its own list.
                if (packageName.equalsIgnoreCase(context.getPackageName())){
                    continue;
                }
                if (pf.isIn20sIgnoreList(ignoreListMap, packageName, isIgnore)) {
                    // Counts only skipped apps, so sIgnoreAppMem is the size hidden by the ignore
                    // list.
                    sIgnoreAppMem += ignoreListMap.get(packageName).getSize();
                    continue;
                }
                try {
                    // The cache is keyed by process name in this branch.
                    ApplicationInfo appInfo = sRunningApplictionInfoMap.get(item.processName);
                    if (appInfo == null) {
                        PackageManager packageMgr = context.getPackageManager();
                        PackageInfo packageInfo = packageMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        appInfo = packageInfo.applicationInfo;
                    }
                    if (pf.isLauncher(packageName) || pf.isInputMethod(packageName) || pf.isInWhiteList(apps, packageName)) {
                        continue;
                    }
                    ProcessModel pm = null;
                    // Several processes of one package merge into one model: label and package
                    // name are overwritten, and process names and pids add up.
                    if (map.containsKey(packageName)) {
                        pm = map.get(packageName);
                    }
                    if (pm == null) {
                        pm = new ProcessModel();
                    }
                    pm.setLabel(appInfo.loadLabel(context.getPackageManager()).toString());
                    pm.setPkgName(packageName);
                    pm.addProcessName(item.processName);
                    pm.addPid(item.pid);
                    // Service pids and the system/user classification are set only for the first
                    // process seen of each package, so counters go up once per package.
                    if (!map.containsKey(packageName)) {
                        setupRunningServicesInfo(pm, item, serviceList);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                            sSysAppsCount++;
                            pm.setIsSystem(true);
                        } else {
                            sUserAppsCount++;
                            pm.setIsSystem(false);
                        }
                        map.put(packageName, pm);
                    }
                }catch (Exception e){

                }

            }
        } else if (runningAppList != null) {
            for (RunningProcessManager.Process item : runningAppList) {
                if (item == null) {
                    continue;
                }
                // From API 21 on, each entry already carries its package name, so no pkgList
                // lookup is needed.
                String packageName = item.getPackageName();
                if (packageName.equalsIgnoreCase(context.getPackageName())){
                    continue;
                }
                if (pf.isIn20sIgnoreList(ignoreListMap, packageName, isIgnore)) {
                    sIgnoreAppMem += ignoreListMap.get(packageName).getSize();
                    continue;
                }
                try {
                    // Looked up by the process's name, while initRunningAppsInfoForAndroidM stores
                    // entries by package name.
                    ApplicationInfo appInfo = sRunningApplictionInfoMap.get(item.name);
                    if (appInfo == null) {
                        PackageManager packageMgr = context.getPackageManager();
                        PackageInfo packageInfo = packageMgr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        appInfo = packageInfo.applicationInfo;
                    }
                    if (pf.isLauncher(packageName) || pf.isInputMethod(packageName) || pf.isInWhiteList(apps, packageName)) {
                        continue;
                    }
                    ProcessModel pm = null;

                    if (map.containsKey(packageName)) {
                        pm = map.get(packageName);
                    }
                    if (pm == null) {
                        pm = new ProcessModel();
                    }
                    pm.setLabel(appInfo.loadLabel(context.getPackageManager()).toString());
                    pm.setPkgName(packageName);
                    pm.addProcessName(item.name);
                    pm.addPid(item.pid);
                    if (!map.containsKey(packageName)) {
                        // Uses the overload taking a RunningProcessManager.Process, which keeps
                        // only the first matching service.
                        setupRunningServicesInfo(pm, item, serviceList);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                            sSysAppsCount++;
                            pm.setIsSystem(true);
                        } else {
                            sUserAppsCount++;
                            pm.setIsSystem(false);
                        }
                        map.put(packageName, pm);
                    }
                } catch (Exception e) {
                    // Unlike the older branch, failures here are logged before the process is
                    // dropped.
                    Log.e(TAG, e.toString());
                }

            }
        }

        List<ProcessModel> ret = new ArrayList<>();
        List<ProcessModel> tempList = new ArrayList<>();
        List<ProcessModel> tempSysList = new ArrayList<>();

        boolean isEmpty = typeMap.isEmpty();
        // HashMap iteration order is unspecified, so order within each group is unspecified too.
        // With no typed entries, user apps go to the front and system apps to the end. With typed
        // entries, untyped apps are put at the front of their list and typed ones at the back.
        // Each app joins the list its system flag gives, as the user and system counters do.
        for (String pkg : map.keySet()) {
            if (isEmpty) {
                if (map.get(pkg).isSystem()) {
                    ret.add(map.get(pkg));
                } else {
                    ret.add(0, map.get(pkg));
                }
            } else {
                if (typeMap.containsKey(pkg)) {
                    // Packages typed SYS_UNCHECKED or USER_UNCHECKED start unchecked; all others
                    // keep the ProcessModel default.
                    map.get(pkg).setChecked(false);
                    if (map.get(pkg).isSystem()) {
                        tempSysList.add(map.get(pkg));
                    } else {
                        tempList.add(map.get(pkg));
                    }
                } else {
                    if (map.get(pkg).isSystem()) {
                        tempSysList.add(0, map.get(pkg));
                    } else {
                        tempList.add(0, map.get(pkg));
                    }
                }
            }
        }
        if (!isEmpty) {
            // User apps come before system apps, and within each group untyped packages come
            // before typed ones.
            ret.addAll(tempList);
            ret.addAll(tempSysList);
        }

        if (processList != null) {
            // These lists are only needed while building the models, so they are emptied once the
            // result is ready.
            processList.clear();
        }
        if (serviceList != null) {
            serviceList.clear();
        }
        // Only the map is cleared; the models it held live on in ret.
        map.clear();
        return ret;
    }


    /**
     * Reorders appList in place into four groups, in this order: user untyped, user typed, system
     * untyped, system typed. Each group is sorted largest size first, with type taken from the
     * scan database's SYS_UNCHECKED and USER_UNCHECKED entries. Unlike getRunningList, it does not
     * add the memory white list.
     */
    public static void processSort(Context c, List<ProcessModel> appList) {
        List<ProcessModel> tempList = new ArrayList<>();
        List<ProcessModel> tempList2 = new ArrayList<>();
        List<ProcessModel> tempSysList = new ArrayList<>();
        List<ProcessModel> tempSysList2 = new ArrayList<>();
        Map<String, Integer> typeMap = new HashMap<String, Integer>();

        ScanengDatabase scanengDatabase = ScanengDatabase.getInstance(c.getApplicationContext());
        List<AppModel> apps = scanengDatabase.getAllWhiteApp();
        scanengDatabase.closeDb();

        for (AppModel appModel : apps) {
            if (appModel.getAppType() == IniManager.PROCESS_SYS_UNCHECKED || appModel.getAppType() == IniManager.PROCESS_USER_UNCHECKED) {
                typeMap.put(appModel.getPkgName(), appModel.getAppType());
            }
        }
        String pkgName = "";
        for (ProcessModel processModel : appList) {
            pkgName = processModel.getPkgName();
            // The four branches cover every pair of system flag and typeMap membership, so each
            // model goes into exactly one group and none is lost by appList.clear().
            if (!processModel.isSystem() && !typeMap.containsKey(pkgName)) {
                tempList.add(processModel);
            } else if (typeMap.containsKey(pkgName) && !processModel.isSystem()) {
                tempList2.add(processModel);
            } else if (!typeMap.containsKey(pkgName) && processModel.isSystem()) {
                tempSysList.add(processModel);
            } else if (typeMap.containsKey(pkgName) && processModel.isSystem()) {
                tempSysList2.add(processModel);
            }
        }
        sortProcess(tempList);
        sortProcess(tempList2);
        sortProcess(tempSysList);
        sortProcess(tempSysList2);
        appList.clear();
        appList.addAll(tempList);
        appList.addAll(tempList2);
        appList.addAll(tempSysList);
        appList.addAll(tempSysList2);
    }


    /**
     * Uses an exchange sort that runs in O(n²) and orders by getSize, largest first; equal sizes
     * may change order. For example, sizes [3,5,4] become [5,3,4] at i=0, then 3<4 swaps them at
     * i=1, giving [5,4,3]. An empty or null list is left as it is.
     */
    private static void sortProcess(List<ProcessModel> processList) {
        if (processList != null && !processList.isEmpty()) {
            int size = processList.size();
            for (int i = 0; i < size; i++) {
                for (int j = i + 1; j < size; j++) {
                    if (processList.get(i).getSize() < processList.get(j).getSize()) {
                        ProcessModel temp = processList.get(i);
                        processList.set(i, processList.get(j));
                        processList.set(j, temp);
                    }
                }
            }
        }
    }

    /**
     * Finds the first running service whose package matches the process's package, ignoring case,
     * and adds that service's pid. The component is added only if the service is foreground and
     * exported with no permission set. Because of the break, any later services of the same
     * package are not looked at.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void setupRunningServicesInfo(ProcessModel model, RunningProcessManager.Process item, List<ActivityManager.RunningServiceInfo> runningServiceList) {
        for(int j=0;j<runningServiceList.size();j++) {
            String pkgName = item.getPackageName();
            ActivityManager.RunningServiceInfo serviceInfo = runningServiceList.get(j);
            if (!pkgName.equalsIgnoreCase(serviceInfo.service.getPackageName())) {
                continue;
            }

            model.addPid(serviceInfo.pid);

            ServiceInfo sinfo = null;
            try {
                sinfo = SecurityApplication.getInstance().getPackageManager().getServiceInfo(serviceInfo.service, 0);
            } catch (Exception e) {
            }
            if (serviceInfo.foreground && sinfo != null && sinfo.exported) {
                if (TextUtils.isEmpty(sinfo.permission)) {
                    model.addService(serviceInfo.service);
                }
            }
            break;
        }
    }

    /**
     * For each running service, looks through every package of the process and stops at the first
     * package that matches. The break only leaves the inner loop, so every service owned by any of
     * the process's packages adds its pid, unlike the RunningProcessManager.Process overload.
     */
    private static void setupRunningServicesInfo(ProcessModel model, ActivityManager.RunningAppProcessInfo item, List<ActivityManager.RunningServiceInfo> runningServiceList) {
        for (int j = 0; j < runningServiceList.size(); j++) {
            String[] pkgNameList = item.pkgList;

            for(int i=0;i<pkgNameList.length;i++) {
                ActivityManager.RunningServiceInfo serviceInfo = runningServiceList.get(j);
                if (!pkgNameList[i].equalsIgnoreCase(serviceInfo.service.getPackageName())) {
                    continue;
                }

                model.addPid(serviceInfo.pid);

                ServiceInfo sinfo = null;
                try {
                    sinfo = SecurityApplication.getInstance().getPackageManager().getServiceInfo(serviceInfo.service, 0);
                } catch (Exception e) {
                }
                if (serviceInfo.foreground && sinfo != null && sinfo.exported) {
                    if (TextUtils.isEmpty(sinfo.permission)) {
                        model.addService(serviceInfo.service);
                    }
                }
                break;
            }
        }
    }

    /**
     * Does nothing if either map is null. Before any clean time is stored (0) or once 60 s have
     * passed since the last one, the given map replaces the current one and the time is stored
     * again. Inside the window, only keys not yet present are added and the time is kept. For
     * example, a replace at T, a merge at T+30 s and a replace at T+61 s.
     */
    public static void setIgnoreList(HashMap<String, AppModel> ignoreList) {
        if (ignoreList != null && sIgnoreList != null) {
            long lastCleanTime = SharedPreferenceUtil.getAppCleanTime();
            if (lastCleanTime == 0) {
                // Empties the old map object itself, so a reference to it taken earlier from
                // getIgnoreList also becomes empty.
                sIgnoreList.clear();
                // Keeps the caller's map as the live ignore list, so the caller's later changes to
                // it take effect here.
                sIgnoreList = ignoreList;
                SharedPreferenceUtil.setAppCleanTime(System.currentTimeMillis());
                return;
            }

            if (System.currentTimeMillis() - lastCleanTime <= INTERVAL_TIME) {
                for (Map.Entry<String, AppModel> entry : ignoreList.entrySet()) {
                    if (!sIgnoreList.containsKey(entry.getKey())) {
                        sIgnoreList.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                sIgnoreList.clear();
                sIgnoreList = ignoreList;
                SharedPreferenceUtil.setAppCleanTime(System.currentTimeMillis());
            }

        }
    }

    public static HashMap<String, AppModel> getIgnoreList() {
        // Returns the live static map, not a copy.
        return sIgnoreList;
    }

    /**
     * Refreshes the ApplicationInfo cache on a new thread and returns at once; getRunningList uses
     * whatever the cache holds when it runs, and falls back to PackageManager on a miss.
     */
    public static void initRunningAppsInfoInThread() {
        new Thread() {

            @Override
            public void run() {

                try {
                    if (IS_API_21_AND_ABOVE) {
                        initRunningAppsInfoForAndroidM();
                    } else {
                        initRunningAppsInfo();
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }
        }.start();
    }


    @TargetApi(Build.VERSION_CODES.M)
    private static void initRunningAppsInfoForAndroidM() {
        Context context = SecurityApplication.getInstance();
        List<RunningProcessManager.Process> listProcess = RunningProcessManager.getRunningProcesses();
        // Emptied first so packages no longer running do not stay cached.
        if (sRunningApplictionInfoMap != null && sRunningApplictionInfoMap.size() > 0) {
            sRunningApplictionInfoMap.clear();
        }
        for (RunningProcessManager.Process process : listProcess) {
            PackageManager packageManager = context.getPackageManager();
            String packageName = process.getPackageName();
            try {
                // Packages that cannot be resolved are skipped without logging, so the cache may
                // hold fewer entries than there are processes.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                sRunningApplictionInfoMap.put(packageName, applicationInfo);
            } catch (Exception e) {
            }
        }
    }

    private static void initRunningAppsInfo() {
        Context context = SecurityApplication.getInstance();
        if(context!=null) {
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = activityMgr.getRunningAppProcesses();
            // The whole clear-and-refill happens under sLock; this method is the only place in the
            // class that takes the lock.
            synchronized (sLock) {
                sRunningApplictionInfoMap.clear();
                // get RunningApplictionInfo
                for (ActivityManager.RunningAppProcessInfo item : processList) {
                    if (item == null) {
                        continue;
                    }
                    // Keyed by process name but resolved through the first package in pkgList,
                    // matching the lookup in getRunningList's pre-API-21 branch.
                    String packageName = item.pkgList[0];
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        sRunningApplictionInfoMap.put(item.processName, appInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public static void initWhiteData(Context context){
        MemoryWhiteListDb.initWhiteData(context);
    }

    /**
     * Builds a model with label, package and system flag only, with no pids, process names or
     * services, and bumps the user or system counter. Returns null if the package is not
     * installed.
     */
    public static  ProcessModel getProcessModelByPkgName(Context context, String pkgName){
        ProcessModel pm = null;
        PackageManager packageMgr = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageMgr.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            pm = new ProcessModel();
            pm.setLabel(appInfo.loadLabel(context.getPackageManager()).toString());
            pm.setPkgName(pkgName);
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                sSysAppsCount++;
                pm.setIsSystem(true);
            } else {
                sUserAppsCount++;
                pm.setIsSystem(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pm;
    }
}
