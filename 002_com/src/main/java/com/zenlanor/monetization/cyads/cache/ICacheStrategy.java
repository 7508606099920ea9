/*
 * Names one cache entry's folder and file and judges its freshness.
 */
package com.zenlanor.monetization.cyads.cache;

public interface ICacheStrategy {
    public String getCacheFileName();

    public String getCacheDirName();

    /**
     * 判断缓存是否有效
     */
    public boolean bCacheValid(long updateTime);
}
