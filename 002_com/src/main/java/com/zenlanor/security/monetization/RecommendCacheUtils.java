/*
 * Caches icon bitmaps as PNG files on external storage and loads them back, either from those
 * files or from a URL. The constructor measures free external space once and keeps it in mSize.
 * saveIconToFile checks only that snapshot, so a change in free space is not seen by an existing
 * instance. Every read and write swallows exceptions and errors, so a caller learns of failure
 * only from a null bitmap or a file that was never written.
 */
package com.zenlanor.security.monetization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.zenlanor.security.utils.SdcardUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

public class RecommendCacheUtils {
    /**
     * Free external storage in bytes, captured by the constructor and not refreshed afterwards; it
     * is 0 when the storage directory is missing.
     */
    public long mSize;

    public RecommendCacheUtils() {
        this.mSize = -1;
        this.mSize = availableSize();
    }

    /**
     * Multiplies the count of free blocks by the block size, e.g. 1,000 available blocks of 4,096
     * bytes give 4,096,000 bytes; returns 0 if the external storage directory is null or absent.
     */
    public long availableSize() {

        long available_size = 0;

        File storage = Environment.getExternalStorageDirectory();

        if (storage != null && storage.exists()) {

            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

            long blockSize = stat.getBlockSize();

            long availableBlocks = stat.getAvailableBlocks();

            // Both operands are long locals, so the product is computed in 64 bits and large
            // volumes do not overflow an int.
            available_size = (availableBlocks * blockSize);

        }

        return available_size;

    }

    /**
     * Save icon image as PNG
     *
     * @param bitmap   - icon image
     * @param filePath - save path
     * @param fileName - file name
     */

    public void saveIconToFile(Bitmap bitmap, String filePath, String fileName) {

        if (!SdcardUtil.isValidExternalStorage()) {
            return;
        }

        // 10 MiB is 10,485,760 bytes; an instance that measured 8,000,000 free bytes at
        // construction skips every save.
        int limiteSpace = 1024 * 1024 * 10;

        if (bitmap == null || mSize < limiteSpace) {
            return;
        }

        OutputStream os = null;

        try {
            File pathDir = new File(filePath);

            File file = new File(filePath, fileName);

            if (!pathDir.exists()) {
                // Missing parent directories are created first so that the FileOutputStream below
                // can open the file.
                pathDir.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            os = new FileOutputStream(file);

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

        } catch (Exception e) {

        } catch (Error e) {

        } finally {
            // Flushing and closing in finally releases the file handle even when compress throws.
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (Exception e) {
                }
            }
        }

    }

    public Bitmap loadIconFromFile(String filePath, String fileName) {

        if (!SdcardUtil.isValidExternalStorage()) {
            return null;
        }

        Bitmap result = null;
        BufferedInputStream bis = null;
        try {
            File file = new File(filePath, fileName);
            // A missing or unreadable file throws here, which is caught, so the method returns
            // null.
            bis = new BufferedInputStream(new FileInputStream(file), 8 * 1024);
            result = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {

        } catch (Error e) {

        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * download icon image
     *
     * @param filePath icon link
     * @return icon bitmap
     */
    public Bitmap loadIconFromURL(String filePath) {
        Bitmap result = null;
        BufferedInputStream bis = null;
        try {
            URL url = new URL(filePath);
            // This call blocks on the network; on Android's main thread it throws, which is caught
            // here, and the method returns null.
            bis = new BufferedInputStream(url.openConnection().getInputStream(), 8 * 1024);
            result = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {

        } catch (Error e) {

        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {

                }
            }
        }

        return result;
    }

}
