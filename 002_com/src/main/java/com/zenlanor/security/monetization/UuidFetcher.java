/*
 * Keeps one random UUID string, stored in a file of the same name under an internal temp directory
 * and under an external-storage temp directory, so either copy can restore the other. getUuid
 * reads the internal copy first and falls back to the external one. It creates a new UUID only
 * when neither copy gives a non-empty first line. Every path ends by writing the chosen value back
 * through saveToFile. getUuid is synchronized on the class, and saveToFile is called only from it,
 * so concurrent callers cannot interleave their reads and writes.
 */
package com.zenlanor.security.monetization;

import android.text.TextUtils;

import com.zenlanor.security.utils.FileUtil;
import com.zenlanor.security.utils.SdcardUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.UUID;

public class UuidFetcher {
    /**
     * Both copies share this name; if it changes, the stored files are no longer found and a new
     * UUID is issued.
     */
    public static final String UUID_FILE_NAME = "93EE7384CC3CB15C";

    /**
     * Each return path gives a non-empty value: a stored first line, or a fresh random UUID.
     */
    public synchronized static String getUuid() {
        String ret = "";
        String filePath = FileUtil.getInternalTmpDir();
        filePath = FileUtil.addSlash(filePath);
        File internalDir = new File(filePath);
        if (!internalDir.exists()) {
            internalDir.mkdirs();
        }
        filePath += UUID_FILE_NAME;
        File internalFile = new File(filePath);
        // The internal copy is missing, so the external copy is tried before a new value is
        // generated.
        if (!internalFile.exists()) {
            filePath = FileUtil.addSlash(FileUtil.getSdcardTmpDir());
            File sdcardDir = new File(filePath);
            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }
            filePath += UUID_FILE_NAME;
            File sdcardFile = new File(filePath);
            // Neither copy exists, so a fresh UUID is generated and written to both locations.
            if (!sdcardFile.exists()) {
                ret = UUID.randomUUID().toString();
                saveToFile(ret);
            } else {
                FileInputStream fis = null;
                InputStreamReader isr = null;
                BufferedReader br = null;
                try {
                    fis = new FileInputStream(sdcardFile);
                    isr = new InputStreamReader(fis, Charset.forName("utf8"));
                    br = new BufferedReader(isr, 2048);
                    // Only the first line is used; saveToFile writes the value without a trailing
                    // newline.
                    String tempStr = br.readLine();
                    if (tempStr != null) {
                        ret = tempStr;
                    }
                } catch (Exception e) {

                } finally {
                    try {
                        isr.close();
                        fis.close();
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                    }

                }
                // An empty or unreadable file is treated as absent and gets a fresh UUID.
                if (TextUtils.isEmpty(ret)) {
                    ret = UUID.randomUUID().toString();
                }
                // Writing the recovered value back recreates the internal copy, so the next call
                // takes the faster internal branch.
                saveToFile(ret);
            }
        } else {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(internalFile);
                isr = new InputStreamReader(fis, Charset.forName("utf8"));
                br = new BufferedReader(isr, 2048);
                String tempStr = br.readLine();
                if (tempStr != null) {
                    ret = tempStr;
                }
            } catch (Exception e) {

            } finally {
                try {
                    isr.close();
                    fis.close();
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }

            }
            if (TextUtils.isEmpty(ret)) {
                ret = UUID.randomUUID().toString();
            }
            // Writing back on every call also restores the external copy if it was removed.
            saveToFile(ret);
        }

        return ret;
    }

    /**
     * Writes uuid to the internal file first and then to the external file. Each file is deleted
     * and recreated, so no longer, older content remains. Failures in either part are swallowed.
     * The external part is skipped when the free-space figure from SdcardUtil is 1,024 or less.
     */
    private static void saveToFile(String uuid) {
        FileOutputStream internalFos = null;
        File internalDir = new File(FileUtil.addSlash(FileUtil.getInternalTmpDir()));
        if (!internalDir.exists()) {
            internalDir.mkdirs();
        }
        try {
            File internalFile = new File(FileUtil.addSlash(FileUtil.getInternalTmpDir()) + UUID_FILE_NAME);
            if (internalFile.exists()) {
                internalFile.delete();
            }
            internalFile.createNewFile();
            internalFos = new FileOutputStream(internalFile);
            OutputStreamWriter osw = new OutputStreamWriter(internalFos, Charset.forName("utf8"));
            BufferedWriter writer = new BufferedWriter(osw, 2048);
            // Closing the writer flushes its 2,048-char buffer and closes the underlying streams,
            // so the value reaches the file only at this point.
            writer.write(uuid);
            if (writer != null) {
                writer.close();
            }
            internalFos.close();
            osw.close();
        } catch (Exception e) {

        } finally {
            try {
                if (internalFos != null) {
                    internalFos.close();
                }
            } catch (Exception e) {
            }
        }

        // With this threshold, a reported free figure of 1,024 skips the external copy and 1,025
        // writes it.
        if (SdcardUtil.getAvailableExternalMemorySize() <= 1024) {
            return;
        }

        File sdcardDir = new File(FileUtil.addSlash(FileUtil.getSdcardTmpDir()));
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }

        FileOutputStream sdcardFos = null;
        try {
            File sdcardFile = new File(FileUtil.addSlash(FileUtil.getSdcardTmpDir()) + UUID_FILE_NAME);
            if (sdcardFile.exists()) {
                sdcardFile.delete();
            }
            sdcardFile.createNewFile();
            sdcardFos = new FileOutputStream(sdcardFile);
            OutputStreamWriter osw = new OutputStreamWriter(sdcardFos, Charset.forName("utf8"));
            BufferedWriter writer = new BufferedWriter(osw, 2048);
            writer.write(uuid);
            if (writer != null) {
                writer.close();
            }
            sdcardFos.close();
            osw.close();
        } catch (Exception e) {

        } finally {
            try {
                if (sdcardFos != null) {
                    sdcardFos.close();
                }
            } catch (Exception e) {
            }
        }

    }

}
