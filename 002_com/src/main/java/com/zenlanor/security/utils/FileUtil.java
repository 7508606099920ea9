package com.zenlanor.security.utils;

import android.content.Context;
import android.os.Environment;

import com.zenlanor.security.SecurityApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * File helpers shared by the scan and clean tasks, the data-library update and the ad caches.
 */
public class FileUtil {

    private static final String TMP_DIR = "tmp";

    public static String addSlash(String path) {
        if (path == null) {
            return File.separator;
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String removeSlash(String path) {
        if (path != null && path.length() > 1 && path.endsWith(File.separator)) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** The size of a file, or of everything below a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFileWithFolder(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFileWithFolder(child.getPath());
            }
        }
        return file.delete();
    }

    /**
     * Looks into path down to depth levels. Folders that hold nothing but empty folders go to
     * emptyFolders (the outermost one only); folders below the depth limit go to uncheckedFolders
     * for a later pass. Returns whether path itself is empty.
     */
    public static boolean isEmptyFolder(String path, int depth, LinkedList<String> emptyFolders,
            LinkedList<String> uncheckedFolders) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return false;
        }
        int found = emptyFolders.size();
        boolean empty = true;
        for (File child : children) {
            if (!child.isDirectory()) {
                empty = false;
            } else if (depth > 1) {
                if (!isEmptyFolder(child.getPath(), depth - 1, emptyFolders, uncheckedFolders)) {
                    empty = false;
                }
            } else {
                uncheckedFolders.add(child.getPath());
                empty = false;
            }
        }
        if (empty) {
            while (emptyFolders.size() > found) {
                emptyFolders.removeLast();
            }
            emptyFolders.add(path);
        }
        return empty;
    }

    public static void chmodFile(String path, String mode) {
        try {
            Runtime.getRuntime().exec(new String[] {"chmod", mode, path}).waitFor();
        } catch (Exception e) {
            Logger.exceptionPrint("FileUtil", e);
        }
    }

    /** Copies an asset to target + ".tmp". */
    public static boolean exportAssetFileAsTmp(Context context, String asset, String target) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(asset);
            out = new FileOutputStream(target + ".tmp");
            IOUtilities.copy(in, out);
            return true;
        } catch (Exception e) {
            Logger.exceptionPrint("FileUtil", e);
            return false;
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.closeStream(out);
        }
    }

    public static String getInternalTmpDir() {
        File dir = new File(SecurityApplication.getInstance().getFilesDir(), TMP_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getSdcardTmpDir() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                SecurityApplication.getInstance().getPackageName() + File.separator + TMP_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean saveJson2File(JSONObject json, String path) {
        if (json == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            out.write(json.toString().getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            Logger.exceptionPrint("FileUtil", e);
            return false;
        } finally {
            IOUtilities.closeStream(out);
        }
    }

    /** Where PathDatabase opens the junk path library. */
    public static String getCleanDbPath() {
        return addSlash(SecurityApplication.getInstance().getFilesDir().getAbsolutePath())
                + "cycleanbases.db";
    }
}
