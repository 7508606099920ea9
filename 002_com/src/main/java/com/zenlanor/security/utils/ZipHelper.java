package com.zenlanor.security.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the data libraries, which are shipped as a zip holding one file.
 */
public class ZipHelper {

    /**
     * Extracts the first file of the zip to dst. The bytes go to dst + ".tmp" first and replace
     * dst only when complete, so a reader never sees half a file. Returns false if the zip can't
     * be read or holds no file.
     */
    public static boolean unzip(String zip, String dst) {
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        File tmp = new File(dst + ".tmp");
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                in = zipFile.getInputStream(entry);
                out = new FileOutputStream(tmp);
                IOUtilities.copy(in, out);
                out.close();
                out = null;
                return tmp.renameTo(new File(dst));
            }
            return false;
        } catch (Exception e) {
            Logger.exceptionPrint("ZipHelper", e);
            return false;
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.closeStream(out);
            IOUtilities.closeStream(zipFile);
            tmp.delete();
        }
    }
}
