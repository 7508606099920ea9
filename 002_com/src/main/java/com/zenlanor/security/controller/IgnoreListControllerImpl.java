/*
 * Writes ignore-list entries into two database singletons: process models go to MemoryWhiteListDb,
 * and junk items or sdcard cache items go to JunkWhiteListDb. Each method gets the instance,
 * inserts, then calls closeDb before it returns.
 */
package com.zenlanor.security.controller;

import android.content.Context;

import com.zenlanor.security.databases.whiteList.JunkWhiteListDb;
import com.zenlanor.security.databases.whiteList.MemoryWhiteListDb;
import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.sdcache.SdcardCacheJunk;
import com.zenlanor.security.process.ProcessModel;

import java.util.List;

public class IgnoreListControllerImpl implements IgnoreListController {

    @Override
    public void addToIgnoreList(Context context, ProcessModel processModel) {
        // A null process model writes nothing and never opens the database.
        if (processModel != null) {
            MemoryWhiteListDb memoryWhiteListDb = MemoryWhiteListDb.getInstance(context);
            memoryWhiteListDb.insertDb(processModel);
            memoryWhiteListDb.closeDb();
        }
    }

    @Override
    public void addToIgnoreList(Context context, JunkBase junkBase) {
        JunkWhiteListDb whiteListDb = JunkWhiteListDb.getInstance(context);
        whiteListDb.insertDb(junkBase);
        whiteListDb.closeDb();
    }

    @Override
    public void addToIgnoreList(Context context, List<SdcardCacheJunk.CacheItem> cacheList, JunkBase junkBase) {
        // A null or empty list returns before the database is opened; otherwise junkBase must be
        // an SdcardCacheJunk, whose package name and label are stored with every item in one
        // open-close cycle.
        if (cacheList == null || cacheList.size() == 0) {
            return;
        }
        JunkWhiteListDb whiteListDb = JunkWhiteListDb.getInstance(context);
        for (SdcardCacheJunk.CacheItem cacheItem : cacheList) {
            whiteListDb.insertDb(((SdcardCacheJunk) junkBase).getPkgName(), ((SdcardCacheJunk) junkBase).getLable(), cacheItem);
        }
        whiteListDb.closeDb();
    }

    @Override
    public void addToIgnoreList(Context context, String pkgName, String label, SdcardCacheJunk.CacheItem cacheItem) {
        JunkWhiteListDb whiteListDb = JunkWhiteListDb.getInstance(context);
        whiteListDb.insertDb(pkgName, label, cacheItem);
        whiteListDb.closeDb();
    }

}
