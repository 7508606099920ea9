/*
 * Holds one app's cache hits on external storage: a package name and a list of CacheItem entries.
 * Each entry carries a path, a size, a description and a checked flag. The group's size is the sum
 * of its items, and its checked flag can be pushed down to every item.
 */
package com.zenlanor.security.junk.sdcache;

import com.zenlanor.security.junk.JunkBase;
import com.zenlanor.security.junk.datamanager.JunkStandardDataManager;

import java.util.Iterator;
import java.util.List;

/**
 * sdcard上缓存对象
 * 
 */
public class SdcardCacheJunk extends JunkBase {

	/**
	 *缓存的包名
	 */
	private String mPkgName;

	/**
	 * 文件列表
	 */
	private List<CacheItem> mCacheList;

	public SdcardCacheJunk() {
		super();
		setType(JUNKTYPE.JUNK_TYPE_SDCACHE);
	}

	public List<CacheItem> getCacheList() {
		return mCacheList;
	}

	public void setCacheList(List<CacheItem> cacheList) {
		mCacheList = cacheList;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public void setPkgName(String pkgName) {
		mPkgName = pkgName;
	}
	

	
	/**
	 * Copies cacheModel's checked flag, not this object's, onto every item of cacheModel's list,
	 * then passes that list to JunkStandardDataManager.checkedCategroyItem with the argument 7.
	 */
	public void setCacheListIsChecked(SdcardCacheJunk cacheModel){
		List<CacheItem> list = cacheModel.getCacheList();
		if (cacheModel.isChecked()){
			Iterator<CacheItem> it = list.iterator();
			while (it.hasNext()){
				it.next().isChecked =true;
			}
		}else{
			Iterator<CacheItem> it = list.iterator();
			while (it.hasNext()){
				it.next().isChecked =false;
			}
		}
		JunkStandardDataManager.checkedCategroyItem(list, 7);
	}

	@Override
	public long getSize() {

		long result = 0;
		if (this != null) {
			// Sums item sizes, for example 100 and 250 give 350; the cache list must already be
			// set, since it is iterated without a null check.
			Iterator iterator = getCacheList().iterator();
			while (iterator.hasNext()) {
				CacheItem item = (CacheItem) iterator.next();
				result = result + item.size;
			}
		}

		return result;

	}
	
	/**
	 * Same sum as getSize; the scan task stores its result with setSize once the list is set.
	 */
	public long calcuSize() {
		
		long result = 0;
		if (this != null) {
			Iterator iterator = getCacheList().iterator();
			while (iterator.hasNext()) {
				CacheItem item = (CacheItem) iterator.next();
				result = result + item.size;
			}
		}

		return result;

	}

	public static class CacheItem extends JunkBase implements Comparable<CacheItem>{
		private static final long serialVersionUID = 1L;
		/**
		 * 文件名
		 */
		public String name;
		/**
		 * 文件路径
		 */
		public String path;

		/**
		 * 描述，例如：缓存，浏览器缓存
		 */
		public String desc;

		/**
		 * 描述id
		 */
		public int descId;

		/**
		 * 类型
		 */
		public int type;
		
		/**
		 * 是否被选中
		 */
		public boolean isChecked;
		
		public long size;

		@Override
		public int compareTo(CacheItem another) {
		    // Orders by descending size: with sizes 5 and 3 the larger item returns -1, so
		    // Collections.sort puts it first.
		    return this.size < another.size ? 1 : (this.size == another.size ? 0 : -1);
		}
		
		@Override
		public long getSize() {
			return size;
		}

		@Override
		public void setSize(long l) {
			size = l;
		}

		@Override
		public boolean isChecked() {
			return isChecked;
		}

		@Override
		public void setChecked(boolean l) {
			isChecked = l;
		}
		/**
		 * Equality rests on path alone; an item whose path is null never equals anything.
		 */
		public boolean equals(Object o){
			if(o!=null && o instanceof CacheItem){
				CacheItem c = (CacheItem)o;
				if(c!=null && c.path!=null && c.path.equals(path)){
					return true;
				}
			}
			return false;
		}
	}

}
