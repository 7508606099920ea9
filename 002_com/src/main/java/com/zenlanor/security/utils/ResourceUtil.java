/*
 * Copies bundled data out of the app package onto the file system, either a raw resource into a
 * given file or an asset into a path. copyFileFromRaw asks getRawResourceFileLength for the
 * resource size so it can skip copying when an existing target already has that length.
 * copyFileFromApk writes into a ".bak" sibling and renames it into place only at the end. If the
 * plain asset cannot be opened, it falls back to a ".zip" asset and extracts that archive's first
 * entry. Both copy methods report the outcome as a boolean and swallow exceptions rather than
 * throwing.
 */
package com.zenlanor.security.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.zenlanor.security.SecurityApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用来实现资源文件的读取和文件的拷贝
 */

public class ResourceUtil {
    /**
     * Marks the partly written file; it is renamed to the final name only after its content is
     * complete.
     */
    private static final String SUFFIX_BAK = ".bak";
    /**
     * Appended to both the asset name and the destination path when copyFileFromApk falls back to
     * a compressed asset.
     */
    private static final String SUFFIX_ZIP = ".zip";

    /**
     * 从raw资源拷贝一个文件到目标路径
     * 
     * @param resId
     *            资源文件ID
     * @param target
     *            目标文件
     * @param context
     *            上下文
     * @return 拷贝是否成功
     */
    public static boolean copyFileFromRaw(int resId, final File target, final Context context, boolean overwrites) {
        final long filesize = getRawResourceFileLength(resId, context);
        // The copy is skipped only when overwrites is false and the target already matches the
        // resource length. For example, a 2048-byte resource and a 2048-byte target return false
        // with no write, so false means either skipped or failed.
        if (!overwrites && (target.exists() && target.length() == filesize)) {
            return false;
        }

        boolean ret = false;
        FileOutputStream os = null;
        InputStream is = null;
        try {
            // Append mode is off, so an existing target is truncated and a shorter resource leaves
            // no old tail bytes behind.
            os = new FileOutputStream(target, false);
            is = context.getResources().openRawResource(resId);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }

    /**
     * 获取raw资源文件的长度
     * 
     * @param resId
     * @param context
     * @return
     */
    public static long getRawResourceFileLength(int resId, Context context) {
        final Resources rs = context.getResources();
        if (rs == null) {
            return 0;
        }
        long lFileSize = 0;
        try {
            // A missing resource gives 0, the same as a null Resources.
            AssetFileDescriptor afd = rs.openRawResourceFd(resId);
            lFileSize = afd.getLength();
            afd.close();
        } catch (Resources.NotFoundException e) {
        } catch (IOException e) {
        }
        return lFileSize;
    }

    /**
     * 将一个asset目录下的文件拷贝到另一个目录下
     * 
     * @param srcPath
     *            源路径
     * @param dstPath
     *            目标路径
     * @return 是否拷贝成功
     */
    public static boolean copyFileFromApk(String srcPath, String dstPath) {
        InputStream is = null;
        FileOutputStream os = null;
        ZipFile zipFile = null;
        FileOutputStream fos = null;
        boolean retVal = false;
        boolean bZip = false;
        try {
            AssetManager assertManager = SecurityApplication.getInstance().getAssets();

            // first: try to copy original file
            try {
                is = assertManager.open(srcPath);
                os = new FileOutputStream(dstPath + SUFFIX_BAK);
            } catch (IOException e) {
            }

            // The fallback runs when either the plain asset or its .bak output failed to open. An
            // input that did open is closed first so it is not lost when is is reassigned.
            if (is == null || os == null) {
                // second: try to copy zip file
                try {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    is = assertManager.open(srcPath + SUFFIX_ZIP);
                    os = new FileOutputStream(dstPath + SUFFIX_ZIP + SUFFIX_BAK);
                    bZip = true;
                } catch (IOException e) {
                }
            }

            byte[] b = new byte[4096];
            int len;
            // If no usable pair of streams was opened, is or os is null here. The resulting
            // NullPointerException is caught below, and the method returns false.
            while ((len = is.read(b)) > 0) {
                os.write(b, 0, len);
            }
            os.flush();
            os.close();
            // Nulled so the finally block does not close it a second time.
            os = null;

            // if the stored file is zip
            if (bZip) {
                // Example with srcPath "a.db" and dstPath "/x/a.db": asset "a.db.zip" is copied to
                // "/x/a.db.zip.bak" and renamed to "/x/a.db.zip". Its first entry is extracted to
                // "/x/a.db.bak", the zip is deleted, and the final rename produces "/x/a.db". The
                // value stored here is overwritten by that final rename.
                retVal = new File(dstPath + SUFFIX_ZIP + SUFFIX_BAK).renameTo(new File(dstPath + SUFFIX_ZIP));

                zipFile = new ZipFile(dstPath + SUFFIX_ZIP);
                Enumeration<? extends ZipEntry> e = zipFile.entries();
                // only the first entry of the archive is extracted
                if (e.hasMoreElements()) {
                    ZipEntry zipEntry = e.nextElement();
                    InputStream content = zipFile.getInputStream(zipEntry);
                    BufferedInputStream bis = new BufferedInputStream(content);

                    File outputFile = new File(dstPath + SUFFIX_BAK);
                    fos = new FileOutputStream(outputFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                    int bos_size = 4096;
                    byte[] buffer = new byte[bos_size];
                    int bytes_read = 0;
                    while ((bytes_read = bis.read(buffer, 0, bos_size)) != -1) {
                        bos.write(buffer, 0, bytes_read);
                    }
                    bos.flush();

                    bos.close();
                    bis.close();

                    fos.close();
                }
                zipFile.close();

                new File(dstPath + SUFFIX_ZIP).delete();
            }

            // The result of this rename becomes the method's result.
            retVal = new File(dstPath + SUFFIX_BAK).renameTo(new File(dstPath));

        } catch (Exception e) {
            // Returns whatever retVal held when the failure happened, which is true if the zip
            // rename had already succeeded.
            return retVal;
        } finally {
            try {
                if (is != null)
                    is.close();

                if (os != null)
                    os.close();

                if (fos != null)
                    fos.close();

                if (zipFile != null)
                    zipFile.close();
            } catch (Exception e) {
            }
        }
        return retVal;
    }
}
