/*
 * Lists storage volume paths and tests whether they are mounted. It calls StorageManager's
 * getVolumePaths and getVolumeState through reflection, looking them up once in the constructor
 * and keeping them in fields. getVolumePaths and checkSDCardMount back the public queries. When
 * those methods or the context are missing, the fields stay null and results fall back to
 * Environment's primary external storage state.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.zenlanor.security.SecurityApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageList {

    private Context mCtx = null;
    private StorageManager mStorageManager = null;
    private Method mMethodGetVolumeList = null;
    private Method mMethodGetPaths = null;
    private Method mMethodGetVolumeState = null;

    public StorageList() {

        // If the application instance is null, every field stays null, so the volume queries give
        // null paths or false.
        mCtx = SecurityApplication.getInstance();
        if (mCtx == null)
            return;

        if (Build.VERSION.SDK_INT >= 14) {
            // 通过反射获取StorageManager的隐藏方法
            mStorageManager = (StorageManager) mCtx.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getMethod throws on the first missing name, so the lookups after it are skipped
                // and stay null too.
                mMethodGetVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
                mMethodGetVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    public static boolean hasSdCard() {
        String sdState = Environment.getExternalStorageState();
        return "mounted".equals(sdState);
    }

    /**
     * 检查外置SD卡(第二个存储卷)是否已挂载
     */
    public boolean checkExternalSDCardMount() {
        boolean hasSDCard;
        // From API 14 the mounted state of the second listed path is checked; with fewer than two
        // paths that path is null and the result is false. API 10 and below use the primary
        // storage state, while API 11–13 always answer false.
        if (Build.VERSION.SDK_INT >= 14) {
            String mSDCard1Path = null;
            String mSDCard2Path = null;
            String[] volumePaths = getVolumePaths();
            if (volumePaths == null) {

            } else if (volumePaths.length >= 2) {
                mSDCard1Path = volumePaths[0];
                mSDCard2Path = volumePaths[1];
            } else if (volumePaths.length == 1) {
                mSDCard1Path = volumePaths[0];
            }
            hasSDCard = checkSDCardMount(mSDCard2Path);
        }else if(Build.VERSION.SDK_INT <= 10){
        	hasSDCard = hasSdCard();
        } else {
            hasSDCard = false;
        }
        return hasSDCard;
    }

    /**
     * 检查sd卡是否为"mounted"状态
     *
     * @param sdCardPath sd卡的路径,可以通过调用getVolumePaths()得到
     * @return true表示是"mounted"状态，反之不是
     */
    private boolean checkSDCardMount(String sdCardPath) {
        boolean result = false;
        if (sdCardPath != null) {
            String state = null;
            try {
                // Any failure, including a null mMethodGetVolumeState, is caught and leaves state
                // null, which counts as not mounted.
                state = (String) mMethodGetVolumeState.invoke(mStorageManager, sdCardPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = Environment.MEDIA_MOUNTED.equals(state);
        }
        return result;
    }

    /**
     * 获得手机内所有SD卡的路径
     *
     * @return
     */
    private String[] getVolumePaths() {
        String[] paths = null;
        // Null here means reflection was never set up, and callers treat it as "no volume list".
        if (mMethodGetPaths == null || mStorageManager == null) {
            return null;
        }

        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        for (String ssp : paths) {
        }

        return paths;
    }

    /**
     * 已挂载存储卷的路径; 取不到卷列表时用主存储卡的路径
     */
    public ArrayList<String> getMountedVolumePaths() {
        ArrayList<String> result = new ArrayList<String>();
        String[] volumePaths = null;
        try {
            // Any exception from getVolumePaths is caught and leaves volumePaths null, so the
            // fallback below applies.
            volumePaths = getVolumePaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (volumePaths != null) {
            for (String path : volumePaths) {
                // The contains check keeps a path listed twice from being added twice.
                if (checkSDCardMount(path) && !result.contains(path)) {
                    result.add(path);
                }
            }
        }
        // Only when no volume qualified does the primary external directory stand in, and only if
        // it is mounted.
        if (result.isEmpty() && hasSdCard()) {
            result.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return result;
    }

    /**
     * 同上, 但去掉位于另一个卷之下的卷
     */
    public ArrayList<String> getMountedVolumePathsWithoutSubFolders() {
        ArrayList<String> paths = getMountedVolumePaths();
        ArrayList<String> result = new ArrayList<String>();
        for (String path : paths) {
            boolean isSub = false;
            for (String other : paths) {
                // A path is dropped when it begins with FileUtil.addSlash of some other distinct
                // path. Each pair is compared, so the cost grows with the square of the path
                // count.
                if (!other.equals(path) && path.startsWith(FileUtil.addSlash(other))) {
                    isSub = true;
                    break;
                }
            }
            if (!isSub) {
                result.add(path);
            }
        }
        return result;
    }
}
