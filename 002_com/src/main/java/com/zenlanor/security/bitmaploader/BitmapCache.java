/*
 * Caches bitmaps in memory by string key, holding each through a weak reference so the garbage
 * collector may reclaim a bitmap while its key stays in the map.
 */
package com.zenlanor.security.bitmaploader;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BitmapCache implements MemoryCache<String, Bitmap> {

    private Map<String, Reference<Bitmap>> mImageCache = new HashMap<String, Reference<Bitmap>>();

    public BitmapCache(int capacity) {
    }

    @Override
    public boolean put(String key, Bitmap value) {
        mImageCache.put(key, createReference(value));
        return true;
    }

    /**
     * Subclasses can override this to choose another reference type; put stores whatever it
     * returns.
     */
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }

    @Override
    public Bitmap get(String key) {
        Reference<Bitmap> reference = mImageCache.get(key);
        // A key whose bitmap was already collected returns null, the same as a missing key.
        return reference != null ? reference.get() : null;
    }

    @Override
    public void remove(String key) {
        mImageCache.remove(key);
    }

    @Override
    public Collection<String> keys() {
        // This is the map's live key set, so it can list keys whose bitmaps are gone.
        return mImageCache.keySet();
    }

    @Override
    public void clear() {
        if (mImageCache != null){
            mImageCache.clear();
            Log.i("BitmapCache","clear has called");
        }
    }

}
