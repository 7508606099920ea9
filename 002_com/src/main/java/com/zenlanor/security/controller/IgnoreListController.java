/*
 * Declares the ways to add an ignore-list entry: a whole junk item, one sdcard cache item with its
 * package and label, several cache items of one junk item, or a process.
 */
package com.zenlanor.security.controller;

import android.content.Context;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.process.ProcessModel;

import java.util.List;

public interface IgnoreListController {
    void addToIgnoreList(Context mContext, JunkBase junkBase);

    void addToIgnoreList(Context context, String pkgName, String label, SdcardCacheJunk.CacheItem cacheItem);

    void addToIgnoreList(Context context, List<SdcardCacheJunk.CacheItem> cacheList, JunkBase junkBase);

    void addToIgnoreList(Context context, ProcessModel processModel);
}
