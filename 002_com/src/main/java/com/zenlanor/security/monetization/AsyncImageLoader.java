/*
 * Loads bitmaps by URL through three tiers: a soft-reference memory map, a file cache under a
 * caller-given directory keyed by the URL's MD5, and a network download through
 * RecommendCacheUtils. loadDrawable answers at once from memory; otherwise it starts a thread that
 * calls loadImage, stores the result in the map, posts it back through a Handler to the callback,
 * and writes it to disk only when it came from the network. The map is shared between callers and
 * worker threads, and every access locks on it, while clear recycles the bitmaps that remain and
 * empties it.
 */
package com.zenlanor.security.monetization;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.SdcardUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    private HashMap<String, SoftReference<Bitmap>> mSoftImageCache = new HashMap<String, SoftReference<Bitmap>>();
    private RecommendCacheUtils mCacheUtils = new RecommendCacheUtils();
    /**
     * loadImage sets this per-thread flag when a bitmap came from the network. Each load runs on a
     * fresh thread, so the flag starts unset there and tells that worker whether to save a disk
     * copy.
     */
    private final ThreadLocal<Boolean> mLoadedFromUrl = new ThreadLocal<Boolean>();
    public interface ImageCallback {
        public void imageLoaded(Bitmap bitmap, String imageUrl);
    }

    /*
     * 先查内存缓存，未命中时在后台线程加载图片并通过回调返回
     */
    public Bitmap loadDrawable(final String imageUrl, final String path, final String imageName,
            final ImageCallback imageCallback) {
        Bitmap bitmap = null;
        synchronized (mSoftImageCache) {
            // If the garbage collector has reclaimed an entry's bitmap, this yields null and the
            // entry is handled as a miss.
            if (mSoftImageCache.containsKey(imageUrl)) {
                SoftReference<Bitmap> softReference = mSoftImageCache.get(imageUrl);
                bitmap = softReference.get();
            }
        }
        if (bitmap == null) {
            // The Handler is created on the calling thread, so that thread needs a Looper, and the
            // callback then runs on it rather than on the worker.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {

                    Bitmap bitmap = (Bitmap) message.obj;
                    if (imageCallback != null) {
                        imageCallback.imageLoaded(bitmap, imageUrl);
                    }

                }
            };
            new Thread() {
                @Override
                public void run() {

                    Bitmap bitmap = loadImage(imageUrl,path, imageName); //这里从网上加载或者从磁盘加载
                    // A failed load sends no message, so the callback is never called for it.
                    if (bitmap != null) {
                        synchronized (mSoftImageCache) {
                            mSoftImageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));//写入内存缓存
                        }
                        Message message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);
                        if (Boolean.TRUE.equals(mLoadedFromUrl.get())) {
                            mCacheUtils.saveIconToFile(bitmap,path,MD5Util.getStringMd5(imageUrl));//写入本地文件缓存
                        }

                    }

                };
            }.start();
        }

        // Returns null on a miss, and the bitmap then arrives later through the callback.
        return bitmap;
    }
    
    /*
     * 从本地文件缓存或网络加载图片
     */
    public Bitmap loadImage(String imageUrl,String path,String imageName){
        Bitmap bitmap = null;
        if (SdcardUtil.isValidExternalStorage()) {
            if (!TextUtils.isEmpty(imageUrl)) {
                // path is prefixed directly to the hash, so it must end with a separator. A file
                // found here is returned even if decoding gives null, and the network is not
                // tried.
                String filepath = path + MD5Util.getStringMd5(imageUrl);
                if (new File(filepath).exists()) {
                    bitmap = mCacheUtils.loadIconFromFile(path,MD5Util.getStringMd5(imageUrl));
                    return bitmap;
                }
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmap = mCacheUtils.loadIconFromURL(imageUrl);
                if (bitmap != null) {
                    mLoadedFromUrl.set(true);
                }
                return bitmap;
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                bitmap = mCacheUtils.loadIconFromURL(imageUrl);
                if (bitmap != null) {
                    mLoadedFromUrl.set(true);
                }
                return bitmap;
            }
        }
        return null;
    }
    /*
     * 清除图片缓存
     */
    public void clear(){
        if (mSoftImageCache != null) {
          synchronized (mSoftImageCache) {
            for (Map.Entry<String, SoftReference<Bitmap>> entry : mSoftImageCache.entrySet()) {
                SoftReference<Bitmap> softReference = entry.getValue();
                Bitmap bitmap = softReference.get();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            mSoftImageCache.clear();
          }
        }
    }
}
